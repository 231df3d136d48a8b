package net.valvizo.preload.db.entity;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

/**
 * 时间线：每条预加载内容（新闻、视频、微博...）下载后记一行，首页按创建时间倒序展示
 */
@Table(name = TimeLineEntity.TABLE_NAME)
public class TimeLineEntity extends Entity {
	public static final String TABLE_NAME = "time_line";
	private static final long serialVersionUID = 1L;

	@Column public String appId;

	@Column public String taskId;

	@Column public String contentId;

	@Column public int styleType;

	@Column public long creatTime;
}
