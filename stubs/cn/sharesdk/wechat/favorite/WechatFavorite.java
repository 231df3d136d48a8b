// Stand-in for the ShareSDK class of the same name (no jar is served): only the platform name,
// which ShareSDK.getPlatform takes.
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {

	public static final String NAME = "WechatFavorite";

	private WechatFavorite() {
	}
}
