/*
 * DroidParts row in news_info for one news item. The JSON keys id, imgurl, srcurl and publishdate
 * map to camel-case fields, and channel, app, task, size and battery columns are kept beside them.
 */
package net.valvizo.preload.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = NewsEntity.TABLE_NAME)
public class NewsEntity extends Entity {

	private static final long serialVersionUID = 1L;
	
	static public final String TABLE_NAME ="news_info";

	/**
	 * Values for status; new rows start at STATUS_WAIT, which is below STATUS_NEW.
	 */
	public static final int STATUS_WAIT = -1;
	public static final int STATUS_NEW = 0;
	public static final int STATUS_BROWSE = 1;
	public static final int STATUS_READ = 2;

	/**
	 * Separate from the Entity row id.
	 */
	@Expose
	@SerializedName(value = "id")
	@Column
	public String newsId;

	@Expose
	@Column
	public String title;

	@Expose
	@Column
	public String url;

	@Expose
	@SerializedName(value = "imgurl")
	@Column
	public String imgUrl;

	@Expose
	@SerializedName(value = "srcurl")
	@Column
	public String htmlUrl;
	
	@Expose
	@Column
	public String brief;
	
	@Column
	public String channelId;
	
	@Column
	public String appId;
	
	public String channelName;
	
	@Column
	public int status = STATUS_WAIT;
	
	@Column
	public String author;
	
	@Column
	public String taskId;
	
	@Expose
	@SerializedName(value = "publishdate")
	@Column
	public long publishDate;
	
	@Column
	public long hitSize;

	@Column
	public long cacheSize;
	
	@Column
	public int battery;
}
