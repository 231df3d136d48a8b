/*
 * Gson holder wrapping user tag entities under the itags key.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

import net.valvizo.preload.db.entity.UserTagEntity;

public class UserTagList {
	@Expose
	public UserTagEntity[] itags;
}
