/*
 * Carries a tagids string marked @Expose so that Gson serializes it when it is configured to
 * honour that annotation.
 */
package net.valvizo.app.db.entity;

import com.google.gson.annotations.Expose;

public class UserTadIds {
	
	@Expose
	public String tagids;
}
