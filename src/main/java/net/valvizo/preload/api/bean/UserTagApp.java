/*
 * Gson holder pairing an aid with an array of cid strings.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

public class UserTagApp {
	@Expose
	public String aid;
	@Expose
	public String[] cids;
}
