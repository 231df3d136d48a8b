// Stand-in for the Sina Weibo SDK class of the same name (no jar is served): web sign-in to
// Weibo. No sign-in page exists here, so anthorize (the SDK's spelling) tells the listener at
// once that sign-in was cancelled.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	public void anthorize(WeiboAuthListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
	}
}
