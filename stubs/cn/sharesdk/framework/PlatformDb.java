// Stand-in for the ShareSDK class of the same name (no jar is served): the account store of a
// platform. Nothing signs in here, so it holds only what put gave it (ShareSDK keeps a signed-in
// account in it); removeAccount empties it.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	private final HashMap<String, String> values = new HashMap<String, String>();

	PlatformDb() {
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void removeAccount() {
		values.clear();
	}

	public String getToken() {
		return values.get("token");
	}

	public String getUserId() {
		return values.get("userID");
	}

	public String getUserName() {
		return values.get("nickname");
	}

	public String getUserIcon() {
		return values.get("icon");
	}

	public long getExpiresTime() {
		return 0;
	}
}
