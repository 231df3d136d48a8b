// Stand-in for the ShareSDK class of the same name (no jar is served): the activity WeChat calls
// back into. Without the SDK nothing comes from WeChat, so the two hooks are never called.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
