// Stand-in for the ShareSDK class of the same name (no jar is served): only the platform name,
// which ShareSDK.getPlatform takes.
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";

	private QQ() {
	}
}
