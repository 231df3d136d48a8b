/*
 * Shows the user's progress toward a level as a popup panel and lets them share it to social
 * platforms through the ShareSDK one-key share dialog. setVariable must run first, because it
 * stores the controller, current count, total and level title. On the first layout pass onLayout
 * uses those values to fill the texts, choose the percentage and level icon, build shareText and
 * wire the buttons. Each platform button passes its platform name to shareLevel, which reads
 * shareText. Cancel, and the Back key, close the panel through the controller.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.text.NumberFormat;

import net.valvizo.Activity.MainActivity;
import net.valvizo.Activity.R;
import net.valvizo.Activity.plugin.ActivityPlugin;
import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ActivityController.ActivityLoader;
import net.valvizo.app.MainApplication;
import net.valvizo.user.ui.widget.InViteButton;

public class GettingLevelLayout extends RelativeLayout implements ActivityPlugin {
	Context context;
	Handler handler;
	String userId;
	ActivityControllerHost controller;

	private InViteButton weChatFriendsButton,weChatMomentsButton,
    qqZoneButton, sinaWeiboButton,
    tencentWeiboButton,renrenButton;	//分享按钮
	private Button percentButton,percentContentButton;
	private ImageView levelIcon;
	private TextView levelName;
	private TextView cancelText;
	/**
	 * True means setup is still pending. onLayout clears it on the first pass, so later layouts
	 * never rebind the views or recompute the texts from newer counts.
	 */
	private boolean initialized = true;
    /**
     * Until setVariable runs these hold 0, 0 and empty, and the first layout displays those values
     * if it comes first.
     */
    private int totalCount = 0;
    private int currentCount = 0;
    private String levelTitle = "";
    /**
     * Built once in onLayout and read by shareLevel and by its Sina Weibo callback.
     */
    String shareText = "";
	public GettingLevelLayout(Context context) {
		super(context);
		this.context = context;
		handler = new Handler();
		// Read once, under the key "ValvizoUserId", with an empty string when the key is absent;
		// later changes to the preference are not picked up.
		userId = MainApplication.preferences.getString("ValvizoUserId", "");
	}

	public GettingLevelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		handler =new Handler();
		userId = MainApplication.preferences.getString("ValvizoUserId", "");
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The one-time setup runs after super has laid out the children, so findViewById below can
		// reach the inflated views.
		if (initialized) {
			initialized = false;
			
			@SuppressWarnings("unused")
			ActivityLoader loader = new ActivityLoader(context, null);
			levelName = (TextView)findViewById(R.id.level_name);
			//加下划线
			 levelName.getPaint().setFlags(levelName.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); 
			levelIcon = (ImageView)findViewById(R.id.level_icon);
			percentButton = (Button)findViewById(R.id.btnpercent);
			percentContentButton = (Button)findViewById(R.id.percent_content);
			levelName.setText(levelTitle);
			// For example, a current count of 5 and a total of 10 give share_gettinglevel1 + "5" +
			// share_gettinglevel2 + "10" + share_gettinglevel3.
			percentContentButton.setText(context.getString(R.string.share_gettinglevel1)+currentCount +
					context.getString(R.string.share_gettinglevel2)+totalCount+context.getString(R.string.share_gettinglevel3));
			//设置进度
			if(currentCount>totalCount){
				percentButton.setText("100%");//设置进度
				//设置图片
				if(currentCount<=7){
					levelIcon.setImageResource(R.drawable.level1);
				}else if(currentCount<=21){
					levelIcon.setImageResource(R.drawable.level2);
				}else if(currentCount<=42){
					levelIcon.setImageResource(R.drawable.level3);
				}else if(currentCount<=70){
					levelIcon.setImageResource(R.drawable.level4);
				}else if(currentCount<=105){
					levelIcon.setImageResource(R.drawable.level5);
				}else if(currentCount<=147){
					levelIcon.setImageResource(R.drawable.level6);
				}else if(currentCount<=196){
					levelIcon.setImageResource(R.drawable.level7);
				}else if(currentCount<=280){
					levelIcon.setImageResource(R.drawable.level8);
				}
			}else{
				//设置进度
				percentButton.setText(formatPercent(currentCount,(double)totalCount));
				//设置图片
				if(currentCount<=7){
					levelIcon.setImageResource(R.drawable.level1);
				}else if(currentCount<=21){
					levelIcon.setImageResource(R.drawable.level2);
				}else if(currentCount<=42){
					levelIcon.setImageResource(R.drawable.level3);
				}else if(currentCount<=70){
					levelIcon.setImageResource(R.drawable.level4);
				}else if(currentCount<=105){
					levelIcon.setImageResource(R.drawable.level5);
				}else if(currentCount<=147){
					levelIcon.setImageResource(R.drawable.level6);
				}else if(currentCount<=196){
					levelIcon.setImageResource(R.drawable.level7);
				}else if(currentCount<=280){
					levelIcon.setImageResource(R.drawable.level8);
				}
			}

			// The remaining amount is total minus current; for example, 10 and 4 put 6 in the
			// text. When the count exceeds the total this becomes negative, even though the
			// percent shows 100%.
			shareText =context.getString(R.string.share_gettinglevel4)+levelTitle+context.getString(R.string.share_gettinglevel5)+
					(totalCount-currentCount)+context.getString(R.string.share_gettinglevel6) + userId +
					context.getString(R.string.share_url_suffix);
			weChatFriendsButton = (InViteButton) findViewById(R.id.btnweixinfriends1);
			qqZoneButton = (InViteButton) findViewById(R.id.btnqqzone1);
			weChatMomentsButton = (InViteButton) findViewById(R.id.btnweixinquan1);
			sinaWeiboButton = (InViteButton) findViewById(R.id.btnsinaweibo1);
			tencentWeiboButton = (InViteButton) findViewById(R.id.btntencentweibo1);
			renrenButton = (InViteButton) findViewById(R.id.btnrenren1);
			cancelText = (TextView) findViewById(R.id.btncancel1);
			//分享到微信好友(Wechat)
			weChatFriendsButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareLevel(false,Wechat.NAME);
				}
			});
			//分享到微信朋友圈(WechatMoments)
			weChatMomentsButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareLevel(false,WechatMoments.NAME);
				}
			});
			//分享到qq空间(qzone)
			qqZoneButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareLevel(false,QZone.NAME);
				}
			});
			// 分享SinaWeibo
			sinaWeiboButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					shareLevel(false,SinaWeibo.NAME);
				}
			});
			//分享TencentWeibo
			tencentWeiboButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareLevel(false,TencentWeibo.NAME);
				}
			});
			//分享Renren
			renrenButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareLevel(false,Renren.NAME);
				}
			});
			
			// Closing goes through the controller stored by setVariable.
			cancelText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					controller.ClearView();
				}
			});
		}

	}

	
	// 分享
    private void shareLevel(boolean silent, String platform) {
		// Builds the share from fixed string resources plus shareText, and passes
		// MainActivity.shareImagePath as both the image path and the file path.
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		// title标题
		oks.setTitle(context.getString(R.string.share_leve_title));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(context.getString(R.string.commen_share_url));
		// text是分享文本
		oks.setText(shareText);
		// url链接
		oks.setUrl(context.getString(R.string.commen_share_url));
		// imagePath是图片的本地路径
		oks.setImagePath(MainActivity.shareImagePath);
		oks.setFilePath(MainActivity.shareImagePath);
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(context.getString(R.string.commen_share_url));
		oks.setSilent(silent);
		// The target platform is only set when a name is given; every caller in this class passes
		// one.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

					@Override
					public void onShare(Platform platform,
							ShareParams paramsToShare) {
						// Only Sina Weibo gets its text changed: share_url_suffix is appended to
						// shareText, which already ends with that suffix, so the suffix appears
						// twice.
						if (SinaWeibo.NAME.equals(platform.getName())) {
							paramsToShare.setText(shareText
									+  context.getString(R.string.share_url_suffix));
						}
					}
				});
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * var must hold an Integer current count at index 0, an Integer total at 1 and a String title
	 * at 2. A different type fails the cast, a null Integer fails unboxing, and a shorter array
	 * fails indexing.
	 */
	@Override
	public void setVariable(Context context,ActivityControllerHost controller, RelativeLayout mainLayout, Object... var) {
		this.context = context;
		this.controller = controller;
		currentCount = (Integer)var[0];
		totalCount = (Integer)var[1];
		levelTitle = (String)var[2];
	}

	/**
	 * Returns true for every key, so no key reaches other handlers; only Back does anything, and
	 * it closes the panel.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			controller.ClearView();
		}
		return true;
	}

	/**
	 * Consuming every touch keeps taps from reaching views under the panel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void clearData() {

	}
	/**
	 * Divides as doubles and formats with the default-locale percent instance; for example, 1 and
	 * 4 give 0.25, shown as "25%".
	 */
	private String formatPercent(double number1, double number2) {
		double r = number1 / (double) number2;
		NumberFormat nt = NumberFormat.getPercentInstance();
		String nu = nt.format(r);
		return nu;
	}
}
