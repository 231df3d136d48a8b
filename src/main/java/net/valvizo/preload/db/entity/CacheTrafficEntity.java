/*
 * DroidParts row in cache_traffic that records a traffic amount with the title, app id and task id
 * it belongs to, plus a creation time.
 */
package net.valvizo.preload.db.entity;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = CacheTrafficEntity.TABLE_NAME)
public class CacheTrafficEntity extends Entity {

	private static final long serialVersionUID = 1L;

	public static final String TABLE_NAME = "cache_traffic";

	@Column
	public String title;

	@Column
	public String appId;

	@Column
	public String taskId;

	@Column
	public long traffic;

	@Column
	public long creatTime;
}
