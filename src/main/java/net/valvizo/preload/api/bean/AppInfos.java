/*
 * Gson holder pairing the stime value with an array of app entities.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

import net.valvizo.preload.db.entity.AppEntity;

public class AppInfos {
	@Expose
	public long stime;
	@Expose
	public AppEntity[] apps;
}
