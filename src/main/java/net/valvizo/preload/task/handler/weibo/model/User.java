package net.valvizo.preload.task.handler.weibo.model;

import org.json.JSONObject;

/**
 * 微博的作者：昵称和头像
 */
public class User {
	public String screen_name;
	public String profile_image_url;

	public static User parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		User user = new User();
		user.screen_name = json.optString("screen_name");
		user.profile_image_url = json.optString("profile_image_url");
		return user;
	}
}
