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

/** 分享到微信好友 */
class WeixinFriendsClickListener implements OnClickListener {
	private GetLevelLayout layout;

	protected WeixinFriendsClickListener(GetLevelLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.share(false, Wechat.NAME);
	}
}

/** 分享到微信朋友圈 */
class WeixinMomentsClickListener implements OnClickListener {
	private GetLevelLayout layout;

	protected WeixinMomentsClickListener(GetLevelLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.share(false, WechatMoments.NAME);
	}
}

/** 分享到 QQ 空间 */
class QqZoneClickListener implements OnClickListener {
	private GetLevelLayout layout;

	protected QqZoneClickListener(GetLevelLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.share(false, QZone.NAME);
	}
}

/** 分享到新浪微博 */
class SinaWeiboClickListener implements OnClickListener {
	private GetLevelLayout layout;

	protected SinaWeiboClickListener(GetLevelLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.share(false, SinaWeibo.NAME);
	}
}

/** 分享到腾讯微博 */
class TencentWeiboClickListener implements OnClickListener {
	private GetLevelLayout layout;

	protected TencentWeiboClickListener(GetLevelLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.share(false, TencentWeibo.NAME);
	}
}

/** 分享到人人网 */
class RenrenClickListener implements OnClickListener {
	private GetLevelLayout layout;

	protected RenrenClickListener(GetLevelLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.share(false, Renren.NAME);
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
