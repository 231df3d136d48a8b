package net.valvizo.sharesdk;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 一键分享界面，分享内容可以用本包的 ShareContentCustomizeCallback 按平台修改
 */
public class keyShare extends OnekeyShare {

	public void setShareContentCustomizeCallback(final ShareContentCustomizeCallback callback) {
		super.setShareContentCustomizeCallback(new cn.sharesdk.onekeyshare.ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				callback.onShare(platform, paramsToShare);
			}
		});
	}
}
