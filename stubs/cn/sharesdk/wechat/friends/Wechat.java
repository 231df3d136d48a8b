// Stand-in for the ShareSDK class of the same name (no jar is served): the platform name, which
// ShareSDK.getPlatform takes, and the platform's share parameters.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {

	public static final String NAME = "Wechat";

	private Wechat() {
	}

	public static class ShareParams extends Platform.ShareParams {
	}
}
