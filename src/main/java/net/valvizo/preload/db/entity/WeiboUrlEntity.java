/*
 * Persisted row in weibo_url that holds one picture URL for a post, keyed by wid, with its display
 * order, battery value and cache and hit byte counts.
 */
package net.valvizo.preload.db.entity;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = WeiboUrlEntity.TABLE_NAME)
public class WeiboUrlEntity extends Entity {
	private static final long serialVersionUID = 1L;
	
	public static final String TABLE_NAME = "weibo_url";
	
	@Column
	public String wid;
	@Column
	public String picUrl;
	@Column
	public int battery;
	@Column
	public int displayOrder;
	@Column
	public long cacheSize;
	@Column
	public long hitSize;
}
