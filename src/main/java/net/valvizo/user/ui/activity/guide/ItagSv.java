/*
 * Gson container for an array of tag records; every field is a string marked Expose.
 */
package net.valvizo.user.ui.activity.guide;

import com.google.gson.annotations.Expose;

public class ItagSv {
	@Expose
	public itags[] itags;
	
	public class itags{
		
		@Expose
		String custom;
		@Expose
		String name;
		@Expose
		String cid;
		@Expose
		String tagid;
		@Expose
		String oorder;
		@Expose
		String aid;
		@Expose
		String pid;
		@Expose
		String selected;
	}
}
