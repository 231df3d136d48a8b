/*
 * Shows a popup for inviting friends, where each button sends inviteText or a ShareSDK share
 * through a different channel. The constructors build inviteText from string resources and the
 * stored user id. setVariable only stores the controller, which every dismiss path uses, so it
 * must run before any tap. On the first layout pass onLayout binds the buttons, starts a scale-in
 * animation on each icon, label and the cancel text, and attaches the listeners. WeChat, SMS and
 * email send inviteText directly; the other platforms hand off to ShareUtil.
 */
package net.valvizo.ValvizoWidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import net.valvizo.Activity.MainActivity;
import net.valvizo.Activity.R;
import net.valvizo.Activity.plugin.ActivityPlugin;
import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ActivityController.ActivityLoader;
import net.valvizo.util.ShareUtil;
import net.valvizo.app.MainApplication;

public class InViteFriendsLayout extends RelativeLayout implements ActivityPlugin {
	Context context;
	String userId;
	ShareUtil shareUtil;
	/**
	 * Fixed at construction; it is not rebuilt if the stored user id changes later.
	 */
	String inviteText = "";
	ActivityControllerHost controller;

	private InViteButton weChatFriendsButton, messageButton,
	qqZoneButton, emailButton, sinaWeiboButton,
	tencentWeiboButton,renrenButton, otherButton ;
	private TextView cancelText;

	private RelativeLayout contentLayout;

	/**
	 * True means the one-time binding in onLayout is still pending.
	 */
	private boolean initialized = true;

	public InViteFriendsLayout(Context context) {
		super(context);
		this.context = context;
		shareUtil = new ShareUtil();
		userId = MainApplication.preferences.getString("ValvizoUserId", "");
		// For example, user id 42 gives share_webchat_content + "42" + share_url_suffix; without a
		// stored id the id part is empty.
		inviteText = context.getResources().getString(R.string.share_webchat_content) +userId +
				context.getResources().getString(R.string.share_url_suffix);
	}

	public InViteFriendsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		shareUtil = new ShareUtil();
		userId = MainApplication.preferences.getString("ValvizoUserId", "");
		inviteText = context.getResources().getString(R.string.share_webchat_content) +userId +
				context.getResources().getString(R.string.share_url_suffix);
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Binding happens only on the first layout pass, so listeners and animations are not added
		// again on later layouts.
		if (initialized) {
			initialized = false;
			@SuppressWarnings("unused")
			ActivityLoader loader = new ActivityLoader(context, null);
			
			weChatFriendsButton = (InViteButton) findViewById(R.id.btnweixinfriends);
			messageButton = (InViteButton) findViewById(R.id.btnmessage);
			qqZoneButton = (InViteButton) findViewById(R.id.btnqqzone);
			emailButton = (InViteButton) findViewById(R.id.btnemail);
			sinaWeiboButton = (InViteButton) findViewById(R.id.btnsinaweibo);
			tencentWeiboButton = (InViteButton) findViewById(R.id.btntencentweibo);
			renrenButton = (InViteButton) findViewById(R.id.btnrenren);
			otherButton = (InViteButton) findViewById(R.id.btnother);
			cancelText = (TextView) findViewById(R.id.btncancel);
			contentLayout = (RelativeLayout) findViewById(R.id.lin1);
			//添加动画效果
			weChatFriendsButton.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in)); 
			messageButton.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in)); 
			emailButton.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in)); 
			qqZoneButton.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in)); 
			sinaWeiboButton.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in)); 
			tencentWeiboButton.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in)); 
			renrenButton.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			otherButton.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			cancelText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			weChatFriendsButton.labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in)); 
			messageButton.labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in)); 
			emailButton.labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in)); 
			qqZoneButton.labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in)); 
			sinaWeiboButton.labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in)); 
			tencentWeiboButton.labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in)); 
			renrenButton.labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			otherButton.labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			//单击外围界面，界面消失
			contentLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					controller.ClearView();
				}
			});

			//分享到微信好友(Wechat)
			weChatFriendsButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When WeChat is not available a short toast is shown and nothing is sent.
					if (shareUtil.isWeixinAvilible(context)) {
						shareUtil.sendWeiXinMessage(context,false, inviteText);
					}else {
						Toast.makeText(context,context.getString(R.string.commen_not_installed_wachat), Toast.LENGTH_SHORT).show();
					}
				}
			});

			//发送消息(ShortMessage)
			messageButton.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// "smsto:" without a number opens a compose screen with no recipient, and the
					// sms_body extra prefills it with inviteText.
					String smsToUri = "smsto:";
					Uri uri = Uri.parse(smsToUri);
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

					intent.putExtra("sms_body", inviteText);
					String defaultSmsPackageName = null;
					// Telephony.Sms.getDefaultSmsPackage exists only from API 19. On older
					// devices, or when it returns null, the package stays unset and the system
					// picks the app.
					if (Build.VERSION.SDK_INT >= 19) {  //KitKat (4.4) 
						defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
					}
					if (defaultSmsPackageName != null) {     //设置默认短信应用去发送短信
						intent.setPackage(defaultSmsPackageName);
					}

					context.startActivity(intent);
				}
			});


			//分享到qq空间(qzone)
			qqZoneButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// No invite text is passed here; the shared content comes from ShareUtil.
					shareUtil.shareLevel(false,QZone.NAME,context);

				}
			});
			//使用邮件(Email)
			emailButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// mailto: with no address leaves the recipient empty. The subject comes from
					// share_leve_title, the body is inviteText, and the stream is
					// MainActivity.shareImagePath parsed as a Uri.
					Intent data=new Intent(Intent.ACTION_SENDTO);
					data.setData(Uri.parse("mailto:"));
					data.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_leve_title));
					data.putExtra(Intent.EXTRA_TEXT, inviteText);
					data.putExtra(Intent.EXTRA_STREAM, Uri.parse(MainActivity.shareImagePath));
					context.startActivity(data);
				}
			});
			// 分享SinaWeibo
			sinaWeiboButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareUtil.shareLevel(false,SinaWeibo.NAME,context);
				}
			});
			//分享TencentWeibo
			tencentWeiboButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareUtil.shareLevel(false,TencentWeibo.NAME,context);					
				}
			});
			//分享renrenButton
			renrenButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareUtil.shareLevel(false,Renren.NAME,context);					

				}
			});
			//其他
			otherButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null platform is passed, unlike the platform-specific buttons above.
					shareUtil.showShare(false, null,context);					
				}
			});
			//取消
			cancelText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					controller.ClearView();
				}
			});

		}

	}

	/**
	 * Only the controller is kept; the context argument is ignored, so the constructor's context
	 * stays in use.
	 */
	@Override
	public void setVariable(Context context,ActivityControllerHost controller, RelativeLayout mainLayout, Object... var) {
		this.controller = controller;
	}

	/**
	 * Any touch that reaches this layout closes the popup and is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		controller.ClearView();
		return true;
	}
	@Override
	public void clearData() {

	}
}
