// Stand-in for the ShareSDK class of the same name (no jar is served): only the platform name,
// which ShareSDK.getPlatform takes.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {

	public static final String NAME = "TencentWeibo";

	private TencentWeibo() {
	}
}
