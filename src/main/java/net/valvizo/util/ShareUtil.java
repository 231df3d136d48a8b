/*
 * Implements ShareHandler by sending text through ShareSDK. Two methods post plain text straight
 * to WeChat Moments or to WeChat chat. A third opens the OnekeyShare dialog with the text, an
 * image path and the app's share link. The direct shares register a listener that turns each
 * complete, error or cancel callback into a Message sent to one static Handler. The constructor
 * creates that Handler, so an instance must exist before any direct share reports back.
 */
package net.valvizo.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.veltaZa.share.ShareHandler;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

import java.util.HashMap;

public class ShareUtil implements ShareHandler {

	private static final int MSG_ACTION_CCALLBACK = 2;
	/**
	 * Static and shared by all instances: each constructor call replaces it, so results from every
	 * instance go to the Handler created most recently.
	 */
	static    Handler handler;
	public  ShareUtil(){

		// The no-argument Handler binds to the calling thread's Looper, so this class must be
		// constructed on a thread that has one, such as the main thread; elsewhere the constructor
		// throws.
		handler=new Handler();
	}
	
	@Override
	public void shareWechat(String text, String imgPath) {
		Platform plat = ShareSDK.getPlatform(MainApplication.app, WechatMoments.NAME);
		// When isValid() is false, nothing is shared and a long toast with the login_valid string
		// is shown instead.
		if(plat.isValid()){
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
	        sp.text = text;
	        sp.shareType = Platform.SHARE_TEXT;
	        // Callbacks become Messages with what = 2; arg1 = 1 means complete, 2 error, 3 cancel.
	        // arg2 holds the SDK action code and obj the Platform. Sending them through the
	        // Handler delivers them on that Handler's thread.
	        plat.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(final Platform arg0, int arg1, final Throwable arg2) {
					Message msg = new Message();
					msg.what = MSG_ACTION_CCALLBACK;
					msg.arg1 = 2;
					msg.arg2 = arg1;
					msg.obj = arg0;
					handler.sendMessage(msg);	
					ShareSDK.logDemoEvent(4, arg0);
					
				}
				
				@Override
				public void onComplete(final Platform arg0, int arg1, HashMap<String, Object> arg2) {
					Message msg = new Message();
					msg.what = MSG_ACTION_CCALLBACK;
					msg.arg1 = 1;
					msg.arg2 = arg1;
					msg.obj = arg0;
					handler.sendMessage(msg);
					
					
				}
				
				@Override
				public void onCancel(final Platform arg0, int arg1) {
					Message msg = new Message();
					msg.what = MSG_ACTION_CCALLBACK;
					msg.arg1 = 3;
					msg.arg2 = arg1;
					msg.obj = arg0;
					handler.sendMessage(msg);					
					
				}
			});
	        plat.share(sp);
		} else{
			Toast.makeText(MainApplication.app, MainApplication.app.getString(R.string.login_valid), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void shareWechatFriends(String text, String imgPath) {
		// Same flow as shareWechat but for WeChat chat; the Message codes are identical, so only
		// obj, the Platform, tells the two apart.
		Platform plat = ShareSDK.getPlatform(MainApplication.app,  Wechat.NAME);
		if(plat.isValid()){
			Wechat.ShareParams sp = new Wechat.ShareParams();
	        sp.text = text;
	        sp.shareType = Platform.SHARE_TEXT;
	        plat.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(final Platform arg0, int arg1, final Throwable arg2) {
					Message msg = new Message();
					msg.what = MSG_ACTION_CCALLBACK;
					msg.arg1 = 2;
					msg.arg2 = arg1;
					msg.obj = arg0;
					handler.sendMessage(msg);	
					ShareSDK.logDemoEvent(4, arg0);
					
				}
				
				@Override
				public void onComplete(final Platform arg0, int arg1, HashMap<String, Object> arg2) {
					Message msg = new Message();
					msg.what = MSG_ACTION_CCALLBACK;
					msg.arg1 = 1;
					msg.arg2 = arg1;
					msg.obj = arg0;
					handler.sendMessage(msg);

					
				}
				
				@Override
				public void onCancel(final Platform arg0, int arg1) {
					Message msg = new Message();
					msg.what = MSG_ACTION_CCALLBACK;
					msg.arg1 = 3;
					msg.arg2 = arg1;
					msg.obj = arg0;
					handler.sendMessage(msg);								
				}
			});
	        plat.share(sp);
		} else{
			Toast.makeText(MainApplication.app, MainApplication.app.getString(R.string.login_valid), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void share(String content, String path,String platform) {
		OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, MainApplication.app.getString(R.string.app_name));
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(MainApplication.app.getString(R.string.share));
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(MainApplication.app.getString(R.string.commen_share_url));
		// text是分享文本，所有平台都需要这个字段
		oks.setText(content);
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(MainApplication.app.getString(R.string.commen_share_url));
		oks.setFilePath(path);
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		    oks.setImagePath(path);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(MainApplication.app.getString(R.string.share));
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(MainApplication.app.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(MainApplication.app.getString(R.string.commen_share_url));
		// With silent off, the dialog shows its edit screen before posting.
		oks.setSilent(false);
		Log.e("sssssssss", "======2222222222222222======"+platform);
		// A null platform skips setPlatform and leaves the choice to the dialog; a non-null name
		// targets that one platform.
		if(platform!=null){
			oks.setPlatform(platform);
			Log.e("sssssssss", "======22223333333322222======"+platform);
			
		}
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// 不对分享内容做定制
			}
		});
		
		// 启动分享GUI
		oks.show(MainApplication.app);
	}

}
