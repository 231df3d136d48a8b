// Stand-in for the ShareSDK class of the same name (no jar is served): a platform that can't be
// reached. It is never valid or authorized, and authorize, share and followFriend each report
// onError to the listener at once; so does showUser, unless the account store holds an account
// (a user id put in getDb()), which it then reports onComplete for.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int SHARE_TEXT = 1;

	private static final int ACTION_FOLLOWING_USER = 6;
	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Holds no account unless one was put in it. */
	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return false;
	}

	public boolean isAuthValid() {
		return false;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformActionListener getPlatformActionListener() {
		return listener;
	}

	public void authorize() {
		fail(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		if (db.getUserId() != null && listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
		} else {
			fail(ACTION_USER_INFOR);
		}
	}

	public void share(ShareParams params) {
		fail(ACTION_SHARE);
	}

	public void followFriend(String account) {
		fail(ACTION_FOLLOWING_USER);
	}

	public void removeAccount() {
		db.removeAccount();
	}

	private void fail(int action) {
		if (listener != null) {
			listener.onError(this, action,
					new IllegalStateException(name + " is not available: ShareSDK is not in this build"));
		}
	}

	public static class ShareParams {
		public String text;
		public int shareType;
		public Bitmap imageData;

		public void setText(String text) {
			this.text = text;
		}
	}
}
