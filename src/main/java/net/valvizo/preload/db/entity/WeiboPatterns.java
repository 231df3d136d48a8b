package net.valvizo.preload.db.entity;

import java.util.regex.Pattern;

/**
 * 微博正文里要变成链接的部分
 */
public class WeiboPatterns {
	// @昵称：字母、数字、下划线、中文和 "-"
	public static final Pattern MENTION_URL = Pattern.compile("@[\\w\\u4e00-\\u9fa5\\-]+");
}
