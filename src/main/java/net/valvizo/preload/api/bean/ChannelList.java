/*
 * Gson holder wrapping the Channel records under the allcates key.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

public class ChannelList {
	@Expose
	public Channel[] allcates;
}
