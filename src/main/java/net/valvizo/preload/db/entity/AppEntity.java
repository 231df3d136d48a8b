/*
 * DroidParts row in the app table that Gson also fills from JSON, with @SerializedName mapping
 * short server keys to readable fields. creatTime has no @Expose, so it is not read from JSON when
 * Gson requires that annotation.
 */
package net.valvizo.preload.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = AppEntity.TABLE_NAME)
public class AppEntity extends Entity {

	private static final long serialVersionUID = 1L;

	static public final int APP_SHOW = 1;
	static public final int APP_HIDDEN = 0;

	static public final int APP_STATUS_NEW = 0;
	static public final int APP_STATUS_RUN = 1;
	static public final int APP_STATUS_DEL = 9;
	static public final int APP_STATUS_PAUSE = 10;

	static public final String TABLE_NAME = "app";

	/**
	 * Values of type, kept as strings because type is a String column.
	 */
	static public final String APP_TYPE_SNS = "1";
	static public final String APP_TYPE_NEWS = "2";
	static public final String APP_TYPE_VEDIO = "3";
	static public final String APP_TYPE_SOFT = "6";

	@Expose
	@Column
	public String type;
	
	@Expose
	@Column
	public String aid;

	@Expose
	@Column
	public String name;

	@Expose
	@Column
	public String icon;

	@Expose
	@Column
	public String show;

	@Expose
	@SerializedName(value = "oorder")
	@Column
	public int displayOrder;

	@Expose
	@SerializedName(value = "unicode")
	@Column
	public String packageName;

	@Expose
	@SerializedName(value = "tlinestyle")
	@Column
	public String timelineStyle;

	@Expose
	@SerializedName(value = "appmainstyle")
	@Column
	public String appMainStyle;

	@Expose
	@SerializedName(value = "contentstyle")
	@Column
	public String detailStyle;

	@Expose
	@SerializedName(value = "incdcate")
	@Column
	public String hasChannel;

	@Expose
	@SerializedName(value = "incdctmcate")
	@Column
	public String hasCtmChannel;

	@Expose
	@Column
	public int status;

	/**
	 * These empty-string defaults remain when a JSON object lacks the keys, because Gson builds
	 * the object through the no-argument constructor and overwrites only the fields it finds.
	 */
	@SerializedName(value = "tlinehandle")
	@Expose
	@Column
	public String timelineHandle = "";

	@Expose
	@Column
	@SerializedName(value = "appmainhandle")
	public String appMainHandle = "";

	@Expose
	@SerializedName(value = "contenthandle")
	@Column
	public String detailHandle = "";

	@Column
	public long creatTime;

	/**
	 * True when hasChannel is set and is not "0": "1" gives true, while null or "0" gives false.
	 */
	public boolean showChancel(){
		return hasChannel!=null && !"0".equals(hasChannel);
	}
}
