/*
 * Gson holder wrapping Software groups under the infos key.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

public class SoftwarelList {
	@Expose
	public Software[] infos;
}
