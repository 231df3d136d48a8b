/*
 * Gson holder for one weather report, in which every value arrives as a string except updatetime,
 * which is a long.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

public class Weather {
	@Expose
	public String city;

	@Expose
	public String weather;

	@Expose
	public String winddir;

	@Expose
	public String windpower;

	@Expose
	public String temperature;

	@Expose
	public String icon;

	@Expose
	public String pm25;

	@Expose
	public String pm25level;

	@Expose
	public String bgimg;

	@Expose
	public long updatetime;
}
