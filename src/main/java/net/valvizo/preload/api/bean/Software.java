/*
 * Gson holder pairing an aid with its software entity items.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

import net.valvizo.preload.db.entity.SoftwareEntity;

public class Software {
	@Expose
	public String aid;
	@Expose
	public SoftwareEntity[] items;
}
