/*
 * Gson holder for one channel, keyed by cid, and its video entity items.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

import net.valvizo.preload.db.entity.VideoEntity;

public class ChannelVideo {
	@Expose
	public String cid;
	@Expose
	public VideoEntity[] items;
}
