/*
 * Persisted row in user_tag_app that links an app to a tag and a channel; type records whether the
 * link came from the server (0) or from the user (1).
 */
package net.valvizo.preload.db.entity;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = UserTagAppEntity.TABLE_NAME)
public class UserTagAppEntity extends Entity{
	public static final String TABLE_NAME = "user_tag_app";
	private static final long serialVersionUID = 1L;
	
	
	public static final int USERTAG_APP_TYPE_SERVER = 0;
	public static final int USERTAG_APP_TYPE_USER = 1;
	
	@Column 
	public String appId;
	
	@Column 
	public String tagId;
	
	@Column 
	public String channelId;
	
	@Column 
	public String channelName;
	
	@Column 
	public int type;

}
