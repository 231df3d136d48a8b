/*
 * Gson holder wrapping per-channel video groups under the infos key.
 */
package net.valvizo.preload.api.bean;

import com.google.gson.annotations.Expose;

public class VideoList {
	@Expose
	public ChannelVideo[] infos;
}
