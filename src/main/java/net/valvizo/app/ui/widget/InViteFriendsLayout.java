/*
 * Presents an invite panel whose buttons send one fixed invite text through a share helper, SMS,
 * email or the system share chooser. The text is built in the constructor from string resources
 * and the stored user id. On the first onLayout pass the panel finds its child views, starts the
 * scaling_in animation on each one and attaches the click handlers. Most handlers, and any touch
 * that reaches the panel itself, dismiss it through the LayoutController that setVariable hands
 * in, so setVariable must run before the user can interact.
 */
package net.valvizo.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.flashsdk.ShareUtil;
import net.valvizo.user.ui.widget.InViteButton;

public class InViteFriendsLayout extends RelativeLayout implements BaseLayoutInterface {

	private Context               mContext;
	private LayoutController layoutcontroller;
	/**
	 * Guards the one-time setup in onLayout, which the framework may call many times; it is
	 * cleared on the first pass.
	 */
	private boolean  isNeedInit = true;
	private InViteButton  btnemail, btnqqzone, btnsinaweibo, btntencentweibo, btnrenren, btnweixinfriends, btnmessage,btnother;
	private TextView btncancel;  //取消菜单                         
	private RelativeLayout layout;		
	/**
	 * Invite text made of share_webchat_content, then the user id, then share_url_suffix; with no
	 * stored id the two resource strings are joined directly.
	 */
	private String share_content = "";
	private ShareUtil shareUtil;//分享
	String userId;


	public InViteFriendsLayout(Context context) {
		super(context);
		mContext = context;
		shareUtil = new ShareUtil();
		// Falls back to an empty string when nothing is stored under ValvizoUserId.
		userId=PreferencesUtils.getInstance().getString("ValvizoUserId", "");
		share_content=mContext.getResources().getString(R.string.share_webchat_content)+userId+mContext.getResources().getString(R.string.share_url_suffix);
	}

	/**
	 * Constructor used when the panel is inflated from XML; it sets up the same fields as the
	 * one-argument form.
	 */
	public InViteFriendsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		shareUtil = new ShareUtil();
		userId=PreferencesUtils.getInstance().getString("ValvizoUserId", "");
		share_content=mContext.getResources().getString(R.string.share_webchat_content)+userId+mContext.getResources().getString(R.string.share_url_suffix);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Children are looked up here rather than in a constructor because, during inflation, they
		// are only attached after construction finishes; by the first layout they exist.
		if (isNeedInit) {
			isNeedInit = false;
			new ActivityController(mContext, null);
			btnweixinfriends = (InViteButton) findViewById(R.id.btnweixinfriends);
			btnmessage = (InViteButton) findViewById(R.id.btnmessage);
			btnqqzone = (InViteButton) findViewById(R.id.btnqqzone);
			btnemail = (InViteButton) findViewById(R.id.btnemail);
			btnsinaweibo = (InViteButton) findViewById(R.id.btnsinaweibo);
			btntencentweibo = (InViteButton) findViewById(R.id.btntencentweibo);
			btnrenren = (InViteButton) findViewById(R.id.btnrenren);
			btnother = (InViteButton) findViewById(R.id.btnother);
			btncancel = (TextView) findViewById(R.id.btncancel);
			layout = (RelativeLayout) findViewById(R.id.lin1);

			//加入动画效果
			btnweixinfriends.mImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btnmessage.mImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btnemail.mImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btnqqzone.mImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btnsinaweibo.mImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btntencentweibo.mImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btnrenren.mImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btnother.mImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btncancel.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));

			// The image and the label of each button animate separately, and each call loads its
			// own Animation instance.
			btnweixinfriends.mText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btnmessage.mText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btnemail.mText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btnqqzone.mText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btnsinaweibo.mText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btntencentweibo.mText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btnrenren.mText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			btnother.mText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));

			// Tapping the background container lin1 dismisses the panel without sharing.
			layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					layoutcontroller.clearView();
				}
			});

			btnweixinfriends.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareUtil.shareWechatFriends(share_content,"");
				}
			});

			btnmessage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v){
					// smsto: with no number opens the messaging app and leaves the recipient for
					// the user to pick; sms_body prefills the invite text.
					Uri smsToUri = Uri.parse("smsto:");
					Intent mIntent = new Intent( Intent.ACTION_SENDTO, smsToUri );
					String sms=share_content;
					mIntent.putExtra( "sms_body",sms);
					mContext.startActivity( mIntent );
					layoutcontroller.clearView();
				}
			});
			btnqqzone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each ShareSDK button passes the same text and that platform's NAME constant
					// to ShareUtil.share, then dismisses the panel.
					shareUtil.share(share_content, null, QZone.NAME);
					layoutcontroller.clearView();
				}
			});
			
			btnemail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The email intent is built and started on a new thread, while clearView below
					// runs at once, not after the chooser opens.
					new Thread(){
						public void run() {
							Intent testintent=new Intent(android.content.Intent.ACTION_SEND);
							testintent.putExtra(android.content.Intent.EXTRA_TITLE, mContext.getString(R.string.share_email_title));
							String mail=share_content;
							testintent.putExtra(android.content.Intent.EXTRA_TEXT, mail);
							// message/rfc822 limits the chooser to email apps. Request code 1
							// returns to the host onActivityResult, and mContext must be an
							// Activity for the cast.
							testintent.setType("message/rfc822");
							((Activity)mContext).startActivityForResult(Intent.createChooser(testintent, mContext.getString(R.string.share_email_send)), 1);
						};
					}.start();
					layoutcontroller.clearView();
				}
			});
			
			btnsinaweibo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareUtil.share(share_content, null, SinaWeibo.NAME);
					layoutcontroller.clearView();
				}
			});

			btntencentweibo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					shareUtil.share(share_content, null, TencentWeibo.NAME);
					layoutcontroller.clearView();
				}
			});
			
			btnrenren.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareUtil.share(share_content, null, Renren.NAME);
					layoutcontroller.clearView();
				}
			});
			
			btnother.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Generic share to any app that accepts plain text, offered in a chooser with
					// request code 3; mContext must again be an Activity.
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mContext.getString(R.string.share));
					intent.putExtra(android.content.Intent.EXTRA_TEXT,  share_content); 
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					((Activity) mContext).startActivityForResult(Intent.createChooser(intent, mContext.getString(R.string.share_invite)), 3);
			        layoutcontroller.clearView();
				}
			});			
			
			btncancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					layoutcontroller.clearView();
				}
			});
		}
	}

	/**
	 * Only the controller is kept; the context, layout and extra objects are ignored.
	 */
	@Override
	public void setVariable(Context _context,
							LayoutController _layoutcontroller,
							RelativeLayout layout,
							Object... objects) {
		layoutcontroller = _layoutcontroller;
	}
	
	/**
	 * Consumes every touch that reaches the panel itself and dismisses it, so such touches never
	 * fall through to the views beneath.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		layoutcontroller.clearView();
		return true;
	}
	/**
	 * Nothing to reset; the invite text is fixed at construction.
	 */
	@Override
	public void clearData() {
	}
}
