// Stand-in for the ShareSDK class of the same name (no jar is served): the hook into the SDK's
// QZone web share page. The stand-in never shows that page, so it never creates an adapter and
// these getters have no page to return (null).
package cn.sharesdk.tencent.qzone;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

public class QZoneWebShareAdapter {

	public void onCreate() {
	}

	public Activity getActivity() {
		return null;
	}

	public TitleLayout getTitleLayout() {
		return null;
	}
}
