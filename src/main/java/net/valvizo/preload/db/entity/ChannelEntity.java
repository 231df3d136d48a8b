/*
 * DroidParts row in app_channel for one channel of an app, filled either from server JSON or by
 * the convenience constructor for channels built locally.
 */
package net.valvizo.preload.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = ChannelEntity.TABLE_NAME)
public class ChannelEntity extends Entity {

	private static final long serialVersionUID = 1L;

	static public final String TABLE_NAME = "app_channel";

	/**
	 * Values for status.
	 */
	public static final int CHANNEL_STATUS_NEW = 1;
	public static final int CHANNEL_STATUS_DEL = 9;

	/**
	 * Values for type.
	 */
	public static final int CHANNEL_TYPE_SERVER = 0;
	public static final int CHANNEL_TYPE_USER = 1;
	public static final int CHANNEL_TYPE_LOCAL = 2;
	public static final int CHANNEL_TYPE_HOT = 3;

	/**
	 * Values for selected.
	 */
	public static final int CHANNEL_SELECT_NONE = 0;
	public static final int CHANNEL_SELECT_USER = 1;
	public static final int CHANNEL_SELECT_FIX = 2;
	
	@Expose
	@Column
	public String cid;

	@Expose
	@Column
	public String name;
	
	@Expose
	public int fix;

	@Expose
	@SerializedName(value="oorder")
	@Column
	public int displayOrder;

	@Column
	public int selected;
	@Column
	public int type;

	@Column
	public String appId;

	@Expose
	@Column
	public int status;

	@Column
	public long creatTime;

	/**
	 * Declared explicitly because the other constructor removes the implicit one, and Gson and
	 * DroidParts create instances without arguments.
	 */
	public ChannelEntity() {
	}

	/**
	 * Builds a row marked new: cid 5 becomes "5", status is CHANNEL_STATUS_NEW and creatTime is
	 * the current time, while fix is left at 0.
	 */
	public ChannelEntity(int cid, String name, int orderId, int selected,
			int type, String appId) {
		this.cid = String.valueOf(cid);
		this.name = name;
		this.displayOrder = orderId;
		this.selected = selected;
		this.type = type;
		this.appId = appId;
		this.status = CHANNEL_STATUS_NEW;
		this.creatTime = System.currentTimeMillis();
	}
}
