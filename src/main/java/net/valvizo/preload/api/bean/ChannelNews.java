/*
 * Gson holder for one channel's news: cid, the news items, image ads from the imgs key, and
 * weather.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

import net.valvizo.preload.db.entity.NewsAdEntity;
import net.valvizo.preload.db.entity.NewsEntity;

public class ChannelNews {
	@Expose
	public String cid;
	@Expose
	public NewsEntity[] items;
	@Expose
	public NewsAdEntity[] imgs;
	@Expose
	public Weather weather;
}
