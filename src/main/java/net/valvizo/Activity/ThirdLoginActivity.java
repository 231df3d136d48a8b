/*
 * Offers four third-party login choices through ShareSDK platforms and starts the chosen
 * platform's login via ThirdLoginUtils, but only when MainApplication reports a network
 * connection. While a login runs, alertLayout acts as a loading overlay with loadingTextView as
 * its message. LoginResultCallback handles outcomes: each failure method hides the overlay and
 * toasts the message it receives. On success it also writes the returned UserInfo fields into
 * CacheUtils, may open ModifyPasswordActivity, and finishes this screen. onCreate must find the
 * views before the helpers and listeners are created, because the listeners are attached to those
 * views.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import net.valvizo.util.CacheUtils;
import net.valvizo.util.ThirdLoginUtils;
import net.valvizo.api.AccountApi;
import net.valvizo.app.MainApplication;
import net.valvizo.bean.UserInfo;
import net.valvizo.callback.LoginCallback;

public class ThirdLoginActivity extends Activity {

	private TextView sinaTextView, qqTextView, tencentWeiboTextView,
			renrenTextView;
	private ImageButton backButton;
	/**
	 * Loading overlay: ClickHandler makes it visible before a platform login starts, and every
	 * LoginResultCallback method hides it again.
	 */
	LinearLayout alertLayout;
	TextView loadingTextView;

	private ClickHandler clickHandler;
	private TouchHandler touchHandler;

	AccountApi loginManager;
	LoginResultCallback loginResultCallback;

	private ThirdLoginUtils loginUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdlogin);
		// The order matters: initListeners attaches handlers to the views that initViews looks up,
		// so reversing them would throw a NullPointerException.
		initViews();
		initHelpers();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initHelpers() {
		loginManager = new AccountApi();
		loginResultCallback = new LoginResultCallback();
		// ThirdLoginUtils is given a ThirdLoginListener bound to this activity; loginUtils.login
		// in ClickHandler depends on this being set first.
		loginUtils = new ThirdLoginUtils(new ThirdLoginListener(this));
	}

	private void initListeners() {
		clickHandler = new ClickHandler();
		touchHandler = new TouchHandler();
		sinaTextView.setOnTouchListener(touchHandler);
		sinaTextView.setOnClickListener(clickHandler);
		sinaTextView.setOnTouchListener(touchHandler);
		qqTextView.setOnClickListener(clickHandler);
		qqTextView.setOnTouchListener(touchHandler);
		tencentWeiboTextView.setOnClickListener(clickHandler);
		tencentWeiboTextView.setOnTouchListener(touchHandler);
		renrenTextView.setOnClickListener(clickHandler);
		renrenTextView.setOnTouchListener(touchHandler);
		backButton.setOnClickListener(clickHandler);
	}

	private void initViews() {
		sinaTextView = (TextView) findViewById(R.id.txt_sina);
		qqTextView = (TextView) findViewById(R.id.txt_tengxunqq);
		tencentWeiboTextView = (TextView) findViewById(R.id.txt_tengweibo);
		renrenTextView = (TextView) findViewById(R.id.txt_renren);
		alertLayout = (LinearLayout) findViewById(R.id.llt_show_alert);
		backButton = (ImageButton) findViewById(R.id.btnback);
		loadingTextView = (TextView) findViewById(R.id.txt_loading);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the back key, so the default back handling never runs and this
		// finish with the right-push animation is the only exit path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * All four overrides hide alertLayout first, so the overlay never stays up after an error, a
	 * lost connection or a timeout.
	 */
	class LoginResultCallback extends LoginCallback {

		private LoginResultCallback() {
		}

		@Override
		public void error(String msg) {
			alertLayout.setVisibility(View.GONE);
			Toast.makeText(ThirdLoginActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void abortInternet(String msg) {
			alertLayout.setVisibility(View.GONE);
			Toast.makeText(ThirdLoginActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void connecttime(String msg) {
			alertLayout.setVisibility(View.GONE);
			Toast.makeText(ThirdLoginActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void thirdLoginCallBackData(UserInfo info) {
			alertLayout.setVisibility(View.GONE);
			// When info is null the overlay is hidden but nothing is stored, no toast is shown and
			// the activity stays open.
			if (info != null) {
				Toast.makeText(ThirdLoginActivity.this, "登录成功~",
						Toast.LENGTH_SHORT).show();
				String account = info.getAccount();

				CacheUtils.setBindNess(info.getBindness());

				CacheUtils.setAccount(account);
				// Fuss and uuid are saved only as a pair, when both are non-empty; if either is
				// empty, whatever CacheUtils held before is left unchanged.
				if (!TextUtils.isEmpty(info.getFuss())
						&& !TextUtils.isEmpty(info.getUuid())) {
					CacheUtils.setFuss(info.getFuss());
					CacheUtils.setLoginUuid(info.getUuid());
				}

				CacheUtils.setThirdLoginInfo(info);

				// The device-login flag is set only for a non-empty account, whereas setAccount
				// above runs even with an empty or null account.
				if (!TextUtils.isEmpty(account)) {
					CacheUtils.setJiaSuBaoIsLogininInDevice(true);
				}
				
				//第三方登录，flag=1，跳转到设置密码界面
				if(info.getFlag() == 1){
					// When flag is 1, the password screen is started first; this activity then
					// finishes in every non-null case, whatever the flag.
					Intent intent = new Intent(ThirdLoginActivity.this, ModifyPasswordActivity.class);
					startActivity(intent);
				}

				ThirdLoginActivity.this.finish();
			}
		}

	}

	/**
	 * Each platform branch follows the same pattern: check the network, show the overlay with its
	 * loading text, then log in with that platform's NAME. Without a network only a long toast
	 * appears.
	 */
	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.txt_sina) {
				if (MainApplication.isNetworkAvailable()) {
					alertLayout.setVisibility(View.VISIBLE);
					loadingTextView.setText("正在请求数据");
					loginUtils.login(ThirdLoginActivity.this, SinaWeibo.NAME);
				} else {
					Toast.makeText(ThirdLoginActivity.this, "请检查您的网络连接~",
							Toast.LENGTH_LONG).show();
				}
			} else if (view.getId() == R.id.txt_tengxunqq) {
				if (MainApplication.isNetworkAvailable()) {
					alertLayout.setVisibility(View.VISIBLE);
					loadingTextView.setText("正在请求数据");
					loginUtils.login(ThirdLoginActivity.this, QZone.NAME);
				} else {
					Toast.makeText(ThirdLoginActivity.this, "请检查您的网络连接~",
							Toast.LENGTH_LONG).show();
				}
			} else if (view.getId() == R.id.txt_tengweibo) {
				if (MainApplication.isNetworkAvailable()) {
					alertLayout.setVisibility(View.VISIBLE);
					loadingTextView.setText("正在请求数据");
					loginUtils
							.login(ThirdLoginActivity.this, TencentWeibo.NAME);
				} else {
					Toast.makeText(ThirdLoginActivity.this, "请检查您的网络连接~",
							Toast.LENGTH_LONG).show();
				}
			} else if (view.getId() == R.id.txt_renren) {
				if (MainApplication.isNetworkAvailable()) {
					alertLayout.setVisibility(View.VISIBLE);
					loadingTextView.setText("正在请求数据");
					loginUtils.login(ThirdLoginActivity.this, Renren.NAME);
				} else {
					Toast.makeText(ThirdLoginActivity.this, "请检查您的网络连接~",
							Toast.LENGTH_LONG).show();
				}
			} else if (view.getId() == R.id.btnback) {
				// The on-screen back button exits with the push-up animations, while the hardware
				// back key in onKeyDown uses the push-right ones.
				ThirdLoginActivity.this.finish();
				ThirdLoginActivity.this.overridePendingTransition(
						R.anim.push_up_in, R.anim.push_up_out);

			}
		}

	}

	/**
	 * Gives each platform label a darker text colour on ACTION_DOWN and restores its normal colour
	 * on ACTION_UP; views with any other id are left untouched.
	 */
	private class TouchHandler implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.txt_sina) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((TextView) v).setTextColor(Color.parseColor("#c02323"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((TextView) v).setTextColor(Color.parseColor("#f24444"));
				}
			} else if (v.getId() == R.id.txt_tengxunqq) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((TextView) v).setTextColor(Color.parseColor("#177ca7"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((TextView) v).setTextColor(Color.parseColor("#2a9df6"));
				}
			} else if (v.getId() == R.id.txt_tengweibo) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((TextView) v).setTextColor(Color.parseColor("#0d92be"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((TextView) v).setTextColor(Color.parseColor("#0cbaf3"));
				}
			} else if (v.getId() == R.id.txt_renren) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((TextView) v).setTextColor(Color.parseColor("#313e9e"));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((TextView) v).setTextColor(Color.parseColor("#5663c2"));
				}
			}
			// Returning false leaves the event unconsumed, so the view still runs its click
			// handling and ClickHandler receives the tap.
			return false;
		}

	}

}
