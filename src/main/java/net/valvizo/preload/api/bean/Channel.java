/*
 * Gson holder for one app's channel categories: aid, stime, num and the ChannelEntity array under
 * the cates key.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

import net.valvizo.preload.db.entity.ChannelEntity;

public class Channel {
	@Expose
	public String aid;
	@Expose
	public long stime;
	@Expose
	public int num;
	@Expose
	public ChannelEntity[] cates;
}
