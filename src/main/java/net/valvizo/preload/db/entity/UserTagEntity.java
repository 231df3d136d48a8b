/*
 * Stores a tag in user_tag. Only the @Column fields are saved. cid, cname, aid and custom exist
 * only for Gson, and appTagList is neither saved nor serialized; it holds the app links in memory.
 * isSelect is true only when selected equals 1, the value of TAG_SELECT_USER.
 */
package net.valvizo.preload.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.sql.Column;
import org.droidparts.annotation.sql.Table;
import org.droidparts.model.Entity;

@Table(name = UserTagEntity.TABLE_NAME)
public class UserTagEntity extends Entity{
	public static final String TABLE_NAME = "user_tag";
	private static final long serialVersionUID = 1L;
	
	public static final int TAG_SELECT_NONE = 0; 
	public static final int TAG_SELECT_USER = 1; 
	
	public static final String TAG_PID = "0";
	
	@Column @Expose @SerializedName("tagid")
	public String tagId;
	
	@Expose 
	public String cid;
	
	@Expose  
	public String cname;
	
	@Column @Expose @SerializedName("pid") 
	public String pid;
	
	@Column @Expose @SerializedName("name")
	public String tagName;
	
	@Column @Expose @SerializedName("img")
	public String icon;
	
	@Expose  
	public String aid;
	
	@Column @Expose @SerializedName("selected") 
	public int selected;
	
	@Column @Expose @SerializedName("oorder") 
	public int displayOrder;
	
	@Expose 
	public int custom;
	
	public List<UserTagAppEntity> appTagList = new ArrayList<UserTagAppEntity>();
	
	public boolean isSelect(){
		return this.selected == 1;
	}
}
