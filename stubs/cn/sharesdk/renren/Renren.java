// Stand-in for the ShareSDK class of the same name (no jar is served): only the platform name,
// which ShareSDK.getPlatform takes.
package cn.sharesdk.renren;

public class Renren {

	public static final String NAME = "Renren";

	private Renren() {
	}
}
