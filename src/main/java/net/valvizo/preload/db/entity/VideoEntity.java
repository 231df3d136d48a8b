/*
 * Stores a video record in the video table. The @Expose fields come through Gson, while appId,
 * channelId, taskId, created and status are local columns. status starts at STATUS_WAIT (-1). The
 * url array and the videoUrl list are kept in memory only and have no columns.
 */
package net.valvizo.preload.db.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = VideoEntity.TABLE_NAME)
public class VideoEntity extends Entity {
	private static final long serialVersionUID = 1L;
	
	public static final String TABLE_NAME = "video";
	
	public static final int STATUS_WAIT = -1;
	public static final int STATUS_NEW = 0;
	public static final int STATUS_BROWSE = 1;
	public static final int STATUS_READ= 2;
	
	@Column
	public String appId;
	
	@Column
	public String channelId;
	
	@Expose @Column
	public String vid;
  
	@Expose @Column
	public String title;
    
	@Expose @Column
	public String duration;
	
	@Expose @Column
	public String imgurl;
	
	@Expose @Column
	public String htmlurl;
	
	@Expose 
	public String[] url;
	
	@Column
	public int status = STATUS_WAIT;
	
	@Column 
	public String taskId;
	
	@Column 
	public long created;
	
	public List<VideoUrlEntity> videoUrl ;
	

}
