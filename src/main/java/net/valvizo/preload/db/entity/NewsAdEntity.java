/*
 * DroidParts row in news_ad for one image item of a channel. id, title, url and imgurl come from
 * JSON, and the other columns are set outside it.
 */
package net.valvizo.preload.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = NewsAdEntity.TABLE_NAME)
public class NewsAdEntity extends Entity {

	private static final long serialVersionUID = 1L;
	
	static public final String TABLE_NAME ="news_ad";
	
	@Column
	public int status;
	
	@Column
	public String channelId;
	
	@Column
	public long hitSize;

	/**
	 * The JSON id key maps here, not to the Entity's own row id.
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
	
	@Column
	public String appId;
	
	@Column
	public String taskId;
	
	@Expose
	@SerializedName(value = "imgurl")
	@Column
	public String imgUrl;
	
	@Column
	public int battery;

	@Column
	public long cacheSize;
}
