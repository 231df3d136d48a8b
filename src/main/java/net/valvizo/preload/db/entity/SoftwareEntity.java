/*
 * DroidParts row in software_info for one software item read from JSON, with the id and oorder
 * keys mapped to sid and displayOrder. The size, status, app and task columns are set outside the
 * JSON.
 */
package net.valvizo.preload.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = "software_info")
public class SoftwareEntity extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Values for status, matching ChannelEntity's new value of 1 and deleted value of 9.
	 */
	public static final int STATUS_DEL = 9;
	public static final int STATUS_NEW = 1;

	@Column
	public long hitSize;

	@Column
	public long cacheSize;

	@Column
	public int status;

	@Expose
	@SerializedName(value = "id")
	@Column
	public String sid;

	@Expose
	@Column
	public String name;

	@Expose
	@Column
	public int type;
	
	@Expose
	@Column
	public String url;
	
	@Expose
	@SerializedName(value="oorder")
	@Column
	public int displayOrder;
	
	@Expose
	@Column
	public String brief;
	
	@Expose
	@Column
	public String icon;
	
	@Column
	public String appId;
	
	@Column
	public String taskId;
}
