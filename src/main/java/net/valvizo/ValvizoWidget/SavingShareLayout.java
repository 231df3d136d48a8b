/*
 * A full-screen overlay plugin that offers several share targets for one title and body text. The
 * host first passes the controller and the two strings through setVariable. The first layout pass
 * then finds the buttons, starts the scaling_in animation on every icon, label and the cancel
 * text, and wires the click handlers. Each share handler passes the current shareTitle and
 * shareContent to a ShareUtil method, casting the controller to Activity where the call takes one,
 * and cancel asks the controller to clear the overlay. The handlers read the fields at click time,
 * so a later setVariable changes what gets shared.
 */
package net.valvizo.ValvizoWidget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.valvizo.Activity.R;
import net.valvizo.Activity.plugin.ActivityPlugin;
import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ActivityController.ActivityLoader;
import net.valvizo.util.ShareUtil;
import net.valvizo.app.MainApplication;

public class SavingShareLayout extends RelativeLayout implements ActivityPlugin {
	/**
	 * onLayout runs on every layout pass, and this flag limits view lookup, animation and listener
	 * wiring to the first one, so relayouts neither restart the animations nor re-register
	 * handlers.
	 */
	private boolean firstLayout = true;
	private Context context;
	private InViteButton weixinFriendsButton;
	private InViteButton wechatButton;
	private InViteButton qqZoneButton;
	private InViteButton sinaWeiboButton;
	private InViteButton tencentWeiboButton;
	private InViteButton renrenButton;
	
	/**
	 * Created in both constructors, so it is non-null before any click handler can run.
	 */
	ShareUtil shareUtil;
	private TextView cancelText;
	private RelativeLayout contentLayout;
	ActivityControllerHost controller;
	
	/**
	 * Both default to empty, so if setVariable has not run, the concatenating handlers build an
	 * empty string rather than the text "null".
	 */
	String shareTitle = "";
	String shareContent = "";
	
	public SavingShareLayout(Context context) {
		super(context);
		this.context = context;
		shareUtil = new ShareUtil();
	}
	public SavingShareLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		shareUtil = new ShareUtil();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		super.onLayout(changed, left, top, right, bottom);
		// Children are looked up here rather than in a constructor because the child views are in
		// place by the time layout runs.
		if(firstLayout){
			firstLayout = false;
			@SuppressWarnings("unused")
			ActivityLoader loader = new ActivityLoader(context, null);
			
			// Each cast assumes the layout holds this id with this type; a missing id yields null,
			// and the animation calls below then throw NullPointerException.
			weixinFriendsButton = (InViteButton) findViewById(R.id.btnweixinfriends);
			wechatButton = (InViteButton) findViewById(R.id.btnwechat);
			qqZoneButton = (InViteButton) findViewById(R.id.btnqqzone);
			sinaWeiboButton = (InViteButton) findViewById(R.id.btnsinaweibo);
			tencentWeiboButton = (InViteButton) findViewById(R.id.btntencentweibo);
			renrenButton = (InViteButton) findViewById(R.id.btnrenren);
			cancelText = (TextView) findViewById(R.id.btncancel);
			contentLayout = (RelativeLayout) findViewById(R.id.lin1);
			
			// Every view gets its own loadAnimation result, so each runs a separate animation
			// instance.
			weixinFriendsButton.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			wechatButton.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			qqZoneButton.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			sinaWeiboButton.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			tencentWeiboButton.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			renrenButton.imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			cancelText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			
			weixinFriendsButton.labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			wechatButton.labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			qqZoneButton.labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			sinaWeiboButton.labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			tencentWeiboButton.labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
			renrenButton.labelView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scaling_in));
						
			// The empty listener makes the content panel clickable, so taps on its blank areas are
			// taken by the panel and do nothing.
			contentLayout.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {}
			});
			
			weixinFriendsButton.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					shareUtil.setWechatMoments(MainApplication.iwxapi,shareTitle,shareContent);
				}
			});
			
			wechatButton.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					shareUtil.setOnWechatMessage(MainApplication.iwxapi, shareTitle, shareContent);
				}
			});
			
			qqZoneButton.setOnClickListener(new OnClickListener() { //分享至QQ空间					
				@Override
				public void onClick(View v) {
					// The host passed to setVariable must also be an Activity; otherwise this cast
					// throws ClassCastException when the button is pressed.
					shareUtil.shareToQzone(MainApplication.tencent, shareTitle, shareContent, (Activity)controller);
				}
			});
			
			sinaWeiboButton.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Title and content are joined with no separator, so "A" and "B" are sent as
					// "AB".
					shareUtil.shareToXinlang(shareTitle + shareContent, (Activity)controller);
				}
			});
			
			tencentWeiboButton.setOnClickListener(new OnClickListener() { //分享至腾讯微博
				
				@Override
				public void onClick(View v) {
					shareUtil.oauthTencent(shareTitle + shareContent, (Activity)controller);
				}
			});
			
			renrenButton.setOnClickListener(new OnClickListener() { //分享至人人网					
				@Override
				public void onClick(View v) {
					// The two middle arguments are passed as empty strings.
					shareUtil.shareToRenren(shareTitle, shareContent, "", "", MainApplication.renren, (Activity)controller);
				}
			});
			
			cancelText.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					controller.ClearView();
				}
			});
		}
	}
	@Override
	public void setVariable(Context context,ActivityControllerHost controller,RelativeLayout container_parent,Object... object) {
		this.controller = controller;
		shareTitle = (String) object[0];
		shareContent = (String) object[1];
	}
	@Override
	public void clearData() {

	}
	@Override
	public boolean onTouchEvent(MotionEvent event){
		return true;
	}
}
