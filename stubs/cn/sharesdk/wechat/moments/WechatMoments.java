// Stand-in for the ShareSDK class of the same name (no jar is served): the platform name, which
// ShareSDK.getPlatform takes, and the platform's share parameters.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {

	public static final String NAME = "WechatMoments";

	private WechatMoments() {
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
