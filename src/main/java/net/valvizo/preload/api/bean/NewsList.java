/*
 * Gson holder wrapping per-channel news groups under the infos key.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

public class NewsList {
	@Expose
	public ChannelNews[] infos;
}
