/*
 * Shares text and images to social platforms through ShareSDK, either directly to a WeChat
 * platform that is already authorised or through the OnekeyShare picker. The two direct methods
 * attach the same listener logic, which turns each completion, error or cancel callback into a
 * Message on the shared handler; the two share overloads only fill an OnekeyShare and show it on
 * the application context.
 */
package net.valvizo.flashsdk;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.common.utils.StringUtils;

public class ShareUtil {

	private static final int MSG_ACTION_CCALLBACK = 2;
	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * builds this object, and that thread must have one.
	 */
	private Handler handler = new Handler();

	/**
	 * Shares only when WechatMoments is already authorised; otherwise a long toast with the
	 * login_valid text is shown and nothing is sent.
	 */
	public void shareWechat(String content, String imgpath) {
		Platform plat = ShareSDK.getPlatform(MainApplication.mContext,
				WechatMoments.NAME);
		if (plat.isAuthValid()) {
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.text = content;
			sp.shareType = 1;
			// Every callback posts a message with what MSG_ACTION_CCALLBACK, arg1 1 for complete,
			// 2 for error and 3 for cancel, arg2 the action and obj the platform; errors are also
			// logged with event 4 through logDemoEvent.
			plat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message msg = new Message();
					msg.what = MSG_ACTION_CCALLBACK;
					msg.arg1 = 2;
					msg.arg2 = action;
					msg.obj = platform;
					handler.sendMessage(msg);
					ShareSDK.logDemoEvent(4, platform);
				}

				@Override
				public void onComplete(Platform plat, int action,
						HashMap<String, Object> res) {
					Message msg = new Message();
					msg.what = MSG_ACTION_CCALLBACK;
					msg.arg1 = 1;
					msg.arg2 = action;
					msg.obj = plat;
					handler.sendMessage(msg);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message msg = new Message();
					msg.what = MSG_ACTION_CCALLBACK;
					msg.arg1 = 3;
					msg.arg2 = action;
					msg.obj = platform;
					handler.sendMessage(msg);

				}
			});
			plat.share(sp);
		} else {
			Toast.makeText(MainApplication.mContext,
					MainApplication.mContext.getString(R.string.login_valid),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same flow as shareWechat but targets the Wechat platform with its own ShareParams; the
	 * listener encodes results identically.
	 */
	public void shareWechatFriends(String content, String imgpath) {
		Platform plat = ShareSDK.getPlatform(MainApplication.mContext,
				Wechat.NAME);
		if (plat.isAuthValid()) {
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.text = content;
			sp.shareType = 1;

			plat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action,
						Throwable throwable) {
					Message msg = new Message();
					msg.what = MSG_ACTION_CCALLBACK;
					msg.arg1 = 2;
					msg.arg2 = action;
					msg.obj = platform;
					handler.sendMessage(msg);
					ShareSDK.logDemoEvent(4, platform);
				}

				@Override
				public void onComplete(Platform plat, int action,
						HashMap<String, Object> res) {
					Message msg = new Message();
					msg.what = MSG_ACTION_CCALLBACK;
					msg.arg1 = 1;
					msg.arg2 = action;
					msg.obj = plat;
					handler.sendMessage(msg);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Message msg = new Message();
					msg.what = MSG_ACTION_CCALLBACK;
					msg.arg1 = 3;
					msg.arg2 = action;
					msg.obj = platform;
					handler.sendMessage(msg);
				}
			});
			plat.share(sp);
		} else {
			Toast.makeText(MainApplication.mContext,
					MainApplication.mContext.getString(R.string.login_valid),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 调用onkeyshare分享
	 * 
	 * @param content
	 *            分享文字
	 * @param imgpath
	 *            分享图片
	 * @param platform
	 *            One of WechatMoments.NAME, WechatFavorite.NAME ,
	 *            SinaWeibo.NAME, Wechat.NAME,QQ.NAME etc.
	 */
	public void share(String content, String imgpath, String platform) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(MainApplication.mContext.getString(R.string.share));
		oks.setTitleUrl(MainApplication.mContext
				.getString(R.string.commen_share_url));
		oks.setText(content);
		oks.setUrl(MainApplication.mContext
				.getString(R.string.commen_share_url));
		// The image is set as both file path and image path only when imgpath is non-empty, so a
		// text-only share works with null or empty.
		if (!TextUtils.isEmpty(imgpath)) {
			oks.setFilePath(imgpath);
			oks.setImagePath(imgpath);
		}
		oks.setComment(MainApplication.mContext.getString(R.string.share));
		oks.setSite(MainApplication.mContext.getString(R.string.app_name));
		oks.setSiteUrl(MainApplication.mContext
				.getString(R.string.commen_share_url));
		oks.setSilent(false);
		// A null platform skips setPlatform, so no single platform is preset.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform,
					cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
			}

		});
		oks.show(MainApplication.mContext);
	}

	/**
	 * 调用onkeyshare分享
	 * 
	 * @param content
	 *            分享文字
	 * @param imgpath
	 *            分享图片
	 * @param htmlUrl
	 *            分享Url
	 * @param platform
	 *            One of WechatMoments.NAME, WechatFavorite.NAME ,
	 *            SinaWeibo.NAME, Wechat.NAME,QQ.NAME etc.
	 */
	public void share(String content, String imgpath, String htmlUrl,
			String platform) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// WeChat targets get the content as both title and text; all others get the share string
		// as title and the URL appended to the text, so content "Hi" and htmlUrl "u" give text "Hi
		// u".
		if (Wechat.NAME.equals(platform)
				|| WechatMoments.NAME.equals(platform)) {
			oks.setTitle(content);
			oks.setText(content);
		} else {
			oks.setTitle(MainApplication.mContext.getString(R.string.share));
			oks.setText(content + " " + htmlUrl);
		}

		if (StringUtils.isNotEmpty(imgpath)) {
			oks.setFilePath(imgpath);
			oks.setImagePath(imgpath);
		}
		// A non-empty htmlUrl becomes the link, title link and site link; without it, only QQ and
		// QZone get a fixed title link, and other platforms get no link.
		if (StringUtils.isNotEmpty(htmlUrl)) {
			oks.setUrl(htmlUrl);
			oks.setTitleUrl(htmlUrl);
			oks.setSiteUrl(htmlUrl);
		} else {
			if (QQ.NAME.equals(platform) || QZone.NAME.equals(platform)) {
				oks.setTitleUrl("http://www.accel.example/jiasu.shtml");
			}
		}

		oks.setComment(MainApplication.mContext.getString(R.string.share));
		oks.setSite(MainApplication.mContext.getString(R.string.app_name));
		oks.setSilent(false);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.show(MainApplication.mContext);
	}
}
