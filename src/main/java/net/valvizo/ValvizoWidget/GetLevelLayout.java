/*
 * Full-screen plugin announcing a reached level and offering share buttons. setVariable must
 * supply the level and title before the first layout pass, because onLayout reads them only once
 * to set the underlined title, choose the icon and build the share text. Each share button and the
 * cancel text get a listener holding this layout, and share() builds an OnekeyShare dialog from
 * the stored text and the common URL. The back key asks the controller to clear the view, and all
 * touches are consumed.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ActivityController.ActivityLoader;
import net.valvizo.Activity.MainActivity;
import net.valvizo.Activity.R;
import net.valvizo.Activity.plugin.ActivityPlugin;
import net.valvizo.app.MainApplication;
import net.valvizo.user.ui.widget.InViteButton;

public class GetLevelLayout extends RelativeLayout implements ActivityPlugin {

	ActivityControllerHost controller;
	private boolean firstLayout = true;

	private TextView levelName;
	private ImageView levelIcon;

	private InViteButton weixinFriendsButton;
	private InViteButton weixinMomentsButton;
	private InViteButton qqZoneButton;
	private InViteButton sinaWeiboButton;
	private InViteButton tencentWeiboButton;
	private InViteButton renrenButton;
	private TextView cancelButton;

	/**
	 * These defaults remain if setVariable has not run by the first layout, leaving an empty title
	 * and the icon untouched.
	 */
	private int level = 0;
	private String levelTitle = "";

	Context context;
	Handler handler;
	String userId;
	String shareText = "";

	public GetLevelLayout(Context context) {
		super(context);
		this.context = context;
		handler = new Handler();
		// Read at construction and empty when no id is stored; it is placed into the share text.
		userId = MainApplication.preferences.getString("ValvizoUserId", "");
	}

	public GetLevelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		handler = new Handler();
		userId = MainApplication.preferences.getString("ValvizoUserId", "");
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (firstLayout) {
			firstLayout = false;
			new ActivityLoader(this.context, null);
			// 获取标志TextView
			levelName = (TextView) findViewById(R.id.level_name);
			levelName.getPaint().setAntiAlias(true);
			// Adding UNDERLINE_TEXT_FLAG to the existing flags keeps the anti-aliasing set on the
			// previous line.
			levelName.getPaint().setFlags(levelName.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			// 获取图标ImageView
			levelIcon = (ImageView) findViewById(R.id.level_icon);
			levelName.setText(levelTitle);

			// Only these exact level values pick an icon, from level1 for 7 to level8 for 280; any
			// other value leaves the layout's own image.
			if (level == 7)
				levelIcon.setImageResource(R.drawable.level1);
			else if (level == 21)
				levelIcon.setImageResource(R.drawable.level2);
			else if (level == 42)
				levelIcon.setImageResource(R.drawable.level3);
			else if (level == 70)
				levelIcon.setImageResource(R.drawable.level4);
			else if (level == 105)
				levelIcon.setImageResource(R.drawable.level5);
			else if (level == 147)
				levelIcon.setImageResource(R.drawable.level6);
			else if (level == 196)
				levelIcon.setImageResource(R.drawable.level7);
			else if (level == 280)
				levelIcon.setImageResource(R.drawable.level8);

			// Built from three string resources around the level, the title and the user id,
			// followed by the URL suffix resource; it is fixed at first layout, so later
			// setVariable calls do not change it.
			shareText = context.getString(R.string.share_getlevel1) + level + context.getString(R.string.share_getlevel2) + levelTitle + context.getString(R.string.share_getlevel3) + userId
					+ context.getString(R.string.share_url_suffix);

			weixinFriendsButton = (InViteButton) findViewById(R.id.btnweixinfriends);
			qqZoneButton = (InViteButton) findViewById(R.id.btnqqzone);
			weixinMomentsButton = (InViteButton) findViewById(R.id.btnweixinquan);

			sinaWeiboButton = (InViteButton) findViewById(R.id.btnsinaweibo);
			tencentWeiboButton = (InViteButton) findViewById(R.id.btntencentweibo);
			renrenButton = (InViteButton) findViewById(R.id.btnrenren);

			cancelButton = (TextView) findViewById(R.id.btncancel);

			weixinFriendsButton.setOnClickListener(new WeixinFriendsClickListener(this));
			weixinMomentsButton.setOnClickListener(new WeixinMomentsClickListener(this));
			qqZoneButton.setOnClickListener(new QqZoneClickListener(this));
			sinaWeiboButton.setOnClickListener(new SinaWeiboClickListener(this));
			tencentWeiboButton.setOnClickListener(new TencentWeiboClickListener(this));
			renrenButton.setOnClickListener(new RenrenClickListener(this));

			cancelButton.setOnClickListener(new CancelClickListener2(this));

		}
	}

	/**
	 * silent and the platform name go straight to OnekeyShare, and a null name leaves the platform
	 * unset; image and file path both come from MainActivity.shareImagePath.
	 */
	final void share(boolean silent, String Name) {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		oks.setTitle(context.getString(R.string.share_leve_title));
		oks.setTitleUrl(context.getString(R.string.commen_share_url));
		oks.setText(shareText);
		oks.setUrl(context.getString(R.string.commen_share_url));
		oks.setImagePath(MainActivity.shareImagePath);
		oks.setFilePath(MainActivity.shareImagePath);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl(context.getString(R.string.commen_share_url));
		oks.setSilent(silent);
		if (Name != null) {
			oks.setPlatform(Name);
		}
		oks.setShareContentCustomizeCallback(new ShareCustomizeCallback(this));
		oks.show(context);
	}

	@Override
	public void clearData() {

	}

	@Override
	public void setVariable(Context context, ActivityControllerHost c, RelativeLayout view, Object... params) {
		this.context = context;
		this.controller = c;

		// params must hold an Integer at index 0 and a String at index 1; otherwise the casts or
		// the indexing throw.
		level = ((Integer) params[0]).intValue();
		levelTitle = (String) params[1];
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断是否是返回键
			this.controller.ClearView();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
