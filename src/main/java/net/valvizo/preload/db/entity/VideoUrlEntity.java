/*
 * Persisted row in video_url that holds one playable URL for a video, with its play order, battery
 * value and cache and hit byte counts.
 */
package net.valvizo.preload.db.entity;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = VideoUrlEntity.TABLE_NAME)
public class VideoUrlEntity extends Entity {
	private static final long serialVersionUID = 1L;
	
	public static final String TABLE_NAME = "video_url";
	
	@Column
	public String vid;
	@Column
	public String videoUrl;
	@Column
	public int battery;
	@Column
	public int playOrder;
	@Column
	public long cacheSize;
	@Column
	public long hitSize;
	

}
