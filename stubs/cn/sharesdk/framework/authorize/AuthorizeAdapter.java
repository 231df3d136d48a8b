// Stand-in for the ShareSDK class of the same name (no jar is served): the hook into the SDK's
// authorize page. The stand-in never shows that page, so it never creates an adapter and these
// getters have no page to return (null).
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.view.ViewGroup;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

	public void onCreate() {
	}

	public void onResize(int w, int h, int oldw, int oldh) {
	}

	public Activity getActivity() {
		return null;
	}

	public TitleLayout getTitleLayout() {
		return null;
	}

	public ViewGroup getBodyView() {
		return null;
	}

	public String getPlatformName() {
		return null;
	}

	public void hideShareSDKLogo() {
	}

	public void disablePopUpAnimation() {
	}
}
