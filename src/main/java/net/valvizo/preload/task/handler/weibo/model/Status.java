package net.valvizo.preload.task.handler.weibo.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 一条微博：created_at 形如 "Tue May 31 17:46:55 +0800 2011"，pic_urls 为配图的缩略图地址
 */
public class Status {
	public String id;
	public String created_at;
	public String text;
	public String source;
	public User user;
	public Status retweeted_status;
	public ArrayList<String> pic_urls;

	public static Status parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		Status status = new Status();
		status.id = json.optString("idstr", json.optString("id"));
		status.created_at = json.optString("created_at");
		status.text = json.optString("text");
		status.source = json.optString("source");
		status.user = User.parse(json.optJSONObject("user"));
		status.retweeted_status = parse(json.optJSONObject("retweeted_status"));
		JSONArray pics = json.optJSONArray("pic_urls");
		if (pics != null) {
			status.pic_urls = new ArrayList<String>();
			for (int i = 0; i < pics.length(); i++) {
				JSONObject pic = pics.optJSONObject(i);
				if (pic != null) {
					status.pic_urls.add(pic.optString("thumbnail_pic"));
				}
			}
		}
		return status;
	}
}
