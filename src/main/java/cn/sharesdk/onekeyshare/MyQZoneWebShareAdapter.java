/*
 * Shows the QQ Zone web share page as a dialog with no window title, and puts an app string in
 * place of the page's title text.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.view.Window;
import android.widget.TextView;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

import net.valvizo.Activity.R;

/**
 * 自定义QQ空间分享页面
 */
public class MyQZoneWebShareAdapter extends QZoneWebShareAdapter {

	/** 以对话框样式显示分享页面并修改标题 */
	@Override
	public void onCreate() {
		Activity activity = getActivity();
		// The theme and window feature are set before super.onCreate() builds the page, because
		// Android accepts window feature requests only before content is added.
		activity.setTheme(android.R.style.Theme_Dialog);
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate();
		// 修改弹出窗口标题
		TextView tvTitle = getTitleLayout().getTvTitle();
		tvTitle.setText(R.string.qzone_customer_share_style);

	}

}
