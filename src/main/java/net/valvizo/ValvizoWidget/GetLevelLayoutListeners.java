package net.valvizo.ValvizoWidget;

import android.view.View;
import android.view.View.OnClickListener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import net.valvizo.Activity.R;

/*
 * GetLevelLayout 的分享按钮：和 GettingLevelLayout 一样，每个按钮把等级分享到自己的平台（非静默），
 * 取消按钮关掉弹出的界面。
 */

/** 分享到 platform 平台（非静默） */
class PlatformShareClickListener implements OnClickListener {
	private GetLevelLayout layout;
	private String platform;

	protected PlatformShareClickListener(GetLevelLayout layout, String platform) {
		this.layout = layout;
		this.platform = platform;
	}

	@Override
	public void onClick(View v) {
		layout.share(false, platform);
	}
}

/** 分享到微信好友 */
class WeixinFriendsClickListener extends PlatformShareClickListener {
	protected WeixinFriendsClickListener(GetLevelLayout layout) {
		super(layout, Wechat.NAME);
	}
}

/** 分享到微信朋友圈 */
class WeixinMomentsClickListener extends PlatformShareClickListener {
	protected WeixinMomentsClickListener(GetLevelLayout layout) {
		super(layout, WechatMoments.NAME);
	}
}

/** 分享到 QQ 空间 */
class QqZoneClickListener extends PlatformShareClickListener {
	protected QqZoneClickListener(GetLevelLayout layout) {
		super(layout, QZone.NAME);
	}
}

/** 分享到新浪微博 */
class SinaWeiboClickListener extends PlatformShareClickListener {
	protected SinaWeiboClickListener(GetLevelLayout layout) {
		super(layout, SinaWeibo.NAME);
	}
}

/** 分享到腾讯微博 */
class TencentWeiboClickListener extends PlatformShareClickListener {
	protected TencentWeiboClickListener(GetLevelLayout layout) {
		super(layout, TencentWeibo.NAME);
	}
}

/** 分享到人人网 */
class RenrenClickListener extends PlatformShareClickListener {
	protected RenrenClickListener(GetLevelLayout layout) {
		super(layout, Renren.NAME);
	}
}

/** 取消：关掉弹出的界面 */
class CancelClickListener2 implements OnClickListener {
	private GetLevelLayout layout;

	protected CancelClickListener2(GetLevelLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.controller.ClearView();
	}
}

/** 只对新浪微博，在分享文字后再加一次链接后缀 */
class ShareCustomizeCallback implements ShareContentCustomizeCallback {
	private GetLevelLayout layout;

	protected ShareCustomizeCallback(GetLevelLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onShare(Platform platform, ShareParams paramsToShare) {
		if (SinaWeibo.NAME.equals(platform.getName())) {
			paramsToShare.setText(layout.shareText + layout.context.getString(R.string.share_url_suffix));
		}
	}
}
