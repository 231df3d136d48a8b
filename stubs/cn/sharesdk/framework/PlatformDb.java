// Stand-in for the ShareSDK class of the same name (no jar is served): the account store of a
// platform. Nothing signs in, so it is always empty.
package cn.sharesdk.framework;

public class PlatformDb {

	PlatformDb() {
	}

	public String getToken() {
		return null;
	}

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public long getExpiresTime() {
		return 0;
	}
}
