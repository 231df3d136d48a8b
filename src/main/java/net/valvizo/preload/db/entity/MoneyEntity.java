/*
 * DroidParts row in the weibo table filled from JSON, where the author, mid and career keys map to
 * screenName, wid and source. status, taskId and appId have no @Expose and are set outside the
 * JSON.
 */
package net.valvizo.preload.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = "weibo")
public class MoneyEntity extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Values for status; rows start at STATUS_NEW.
	 */
	public static final int STATUS_NEW = 0;
	public static final int STATUS_BROWSE = 1;
	public static final int STATUS_READ = 2;

	@Expose
	@Column
	public String rwid;

	@Expose
	@Column
	public String text;

	@Expose
	@SerializedName(value = "author")
	@Column
	public String screenName;

	@Expose
	@SerializedName(value = "mid")
	@Column
	public String wid;

	@Column
	public int status = STATUS_NEW;

	@Column
	public String taskId;
	
	@Column
	public String appId;
	
	@Expose
	@SerializedName(value = "career")
	@Column
	public String source;
	
	/**
	 * Column added by PreloadDbHelper.onUpgrade when moving from version 7 to 8.
	 */
	@Expose
	@Column
	public String brief;
	
	@Expose
	@Column
	public String profileImageUrl;
	
	@Expose
	@Column
	public long created;
}
