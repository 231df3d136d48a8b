/*
 * Shows the login screen, where the user signs in with an account and password or through one of
 * four third-party platforms, and opens the password-recovery and registration screens. onCreate
 * binds the views, creates the API client, the result callback and the third-party helper, then
 * attaches one shared click listener to every button. Account login posts the trimmed credentials
 * to the login URL with LoginResultCallback, and each platform button hands that platform's name
 * to ThirdLoginUtils. Every login path first shows the loading overlay, and each
 * LoginResultCallback outcome hides it again. On success the returned values go into CacheUtils
 * and the screen closes, first opening ModifyPasswordActivity when the flag is 1.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.turbomanage.httpclient.ParameterMap;

import net.valvizo.user.ui.widget.InViteButton;
import net.valvizo.util.CacheUtils;
import net.valvizo.util.Config;
import net.valvizo.user.utils.ThirdLoginUtils;
import net.valvizo.app.MainApplication;
import net.valvizo.api.AccountApi;
import net.valvizo.bean.UserInfo;
import net.valvizo.callback.LoginCallback;

/**
 * 用户登录、第三方登录及注册账号的界面
 * 
 */
public class UserLoginActivity extends Activity {

	private ImageButton backButton;
	private InViteButton sinaButton, qqButton, renrenButton, qqWeiboButton;
	private EditText accountEdit, pwdEdit;
	private Button loginButton, forgetPwdButton;

	private LoginClickListener clickListener;
	private ThirdLoginUtils loginHelper;
	AccountApi accountApi;
	LoginResultCallback loginCallback;
	LinearLayout alertLayout;
	TextView loadingText;
	/**
	 * Starts true and is set false only by the account-login branch. The success callback reads it
	 * to choose which login flags CacheUtils records.
	 */
	boolean isThirdPartyLogin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must run before setClickListeners, because that method dereferences the view fields
		// these calls fill.
		findViews();
		initComponents();
		setClickListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initComponents() {
		accountApi = new AccountApi();
		loginCallback = new LoginResultCallback();
		// The helper receives a ThirdLoginListener2 bound to this activity, so third-party results
		// are handled through that listener, not this class.
		loginHelper = new ThirdLoginUtils(new ThirdLoginListener2(this));
	}

	private void setClickListeners() {
		clickListener = new LoginClickListener();
		backButton.setOnClickListener(clickListener);
		sinaButton.setOnClickListener(clickListener);
		qqButton.setOnClickListener(clickListener);
		renrenButton.setOnClickListener(clickListener);
		qqWeiboButton.setOnClickListener(clickListener);

		loginButton.setOnClickListener(clickListener);
		forgetPwdButton.setOnClickListener(clickListener);
		// The register button is only looked up to attach the listener, so it gets no field.
		findViewById(R.id.btnregister).setOnClickListener(clickListener);
	}

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.btnback);

		sinaButton = (InViteButton) findViewById(R.id.btnOauthSina);
		qqButton = (InViteButton) findViewById(R.id.btnOauthQQ);
		renrenButton = (InViteButton) findViewById(R.id.btnOauthRenren);
		qqWeiboButton = (InViteButton) findViewById(R.id.btnOauthQQWeibo);
		accountEdit = (EditText) findViewById(R.id.edit_account);
		pwdEdit = (EditText) findViewById(R.id.edit_pwd);

		loginButton = (Button) findViewById(R.id.btnlogin);
		forgetPwdButton = (Button) findViewById(R.id.btnforgetpwd);
		alertLayout = (LinearLayout) findViewById(R.id.llt_show_alert);
		loadingText = (TextView) findViewById(R.id.txt_loading);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the on-screen back button, closing with the push-up animation.
		// Returning true consumes the event, so the default back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Used for account login. Its three failure methods all hide the overlay and toast the message
	 * they receive unchanged, so the user stays on the form and can retry.
	 */
	class LoginResultCallback extends LoginCallback {

		private LoginResultCallback() {
		}

		@Override
		public void error(String errorinfo) {
			alertLayout.setVisibility(View.GONE);
			Toast.makeText(UserLoginActivity.this, errorinfo,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void abortInternet(String errorInfo) {
			alertLayout.setVisibility(View.GONE);
			Toast.makeText(UserLoginActivity.this, errorInfo,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void connecttime(String errorInfo) {
			alertLayout.setVisibility(View.GONE);
			Toast.makeText(UserLoginActivity.this, errorInfo,
					Toast.LENGTH_SHORT).show();
		}

		/**
		 * A null response only hides the overlay: no toast, no caching, and the activity stays
		 * open.
		 */
		@Override
		public void thirdLoginCallBackData(UserInfo responseData) {
			alertLayout.setVisibility(View.GONE);
			if (responseData != null) {
				Toast.makeText(UserLoginActivity.this, "登录成功~",
						Toast.LENGTH_SHORT).show();
				String account = responseData.getAccount();
				Log.i("ApplicationApi", "ssf" + responseData.getFuss());
				// Both values must be non-empty. If either is empty, neither setter is called.
				if (!TextUtils.isEmpty(responseData.getFuss())
						&& !TextUtils.isEmpty(responseData.getUuid())) {
					CacheUtils.setFuss(responseData.getFuss());
					CacheUtils.setLoginUuid(responseData.getUuid());
				}
				CacheUtils.setBindNess(responseData.getBindness());

				CacheUtils.setThirdLoginInfo(responseData);
				// Example: after an account login (flag false) the device-logged-in and last-login
				// flags are both set true. On a third-party path only last-login is set, to false.
				if (!isThirdPartyLogin) {
					CacheUtils.setJiaSuBaoIsLogininInDevice(true);
					CacheUtils.setLastLoginisJiasubao(true);
				} else
					CacheUtils.setLastLoginisJiasubao(false);
				// A non-empty account also sets the device-logged-in flag, so a third-party
				// response that carries an account gets it too.
				if (!TextUtils.isEmpty(account)) {
					CacheUtils.setAccount(account);
					CacheUtils.setJiaSuBaoIsLogininInDevice(true);
				}
				// With flag 1 the password screen starts, and finish still runs afterwards, so
				// Back from that screen does not return here.
				if (responseData.getFlag() == 1) {
					Intent intent = new Intent(UserLoginActivity.this,
							ModifyPasswordActivity.class);
					startActivity(intent);
				}
				finish();
			}

		};
	}

	/**
	 * Dispatches on the clicked view's id. Every login branch checks
	 * MainApplication.isNetworkAvailable first and only toasts when it is false.
	 */
	private class LoginClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnback) {
				finish();
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			} else if (v.getId() == R.id.btnOauthSina) {
				// 新浪微博
				if (MainApplication.isNetworkAvailable()) {
					// 说明网络可用
					alertLayout.setVisibility(View.VISIBLE);
					loadingText.setText("正在请求数据");
					// The platform's NAME constant selects which provider ThirdLoginUtils signs in
					// with.
					loginHelper.login(UserLoginActivity.this, SinaWeibo.NAME);
				} else {
					// 说明网络不可用
					Toast.makeText(UserLoginActivity.this, "请检查您的网络连接~",
							Toast.LENGTH_LONG).show();
				}
			} else if (v.getId() == R.id.btnOauthQQ) {
				// 腾讯QQ
				if (MainApplication.isNetworkAvailable()) {
					// 说明网络可用
					alertLayout.setVisibility(View.VISIBLE);
					loadingText.setText("正在请求数据");
					loginHelper.login(UserLoginActivity.this, QZone.NAME);
				} else {
					// 说明网络不可用
					Toast.makeText(UserLoginActivity.this, "请检查您的网络连接~",
							Toast.LENGTH_LONG).show();
				}
			} else if (v.getId() == R.id.btnOauthRenren) {
				// 人人网
				if (MainApplication.isNetworkAvailable()) {
					// 说明网络可用
					alertLayout.setVisibility(View.VISIBLE);
					loadingText.setText("正在请求数据");
					loginHelper.login(UserLoginActivity.this, Renren.NAME);
				} else {
					// 说明网络不可用
					Toast.makeText(UserLoginActivity.this, "请检查您的网络连接~",
							Toast.LENGTH_LONG).show();
				}
			} else if (v.getId() == R.id.btnOauthQQWeibo) {
				// 腾讯微博
				if (MainApplication.isNetworkAvailable()) {
					// 说明网络可用
					alertLayout.setVisibility(View.VISIBLE);
					loadingText.setText("正在请求数据");
					loginHelper.login(UserLoginActivity.this,
							TencentWeibo.NAME);
				} else {
					// 说明网络不可用
					Toast.makeText(UserLoginActivity.this, "请检查您的网络连接~",
							Toast.LENGTH_LONG).show();
				}
			} else if (v.getId() == R.id.btnlogin) {
				// 点击登录button
				if (MainApplication.isNetworkAvailable()) {
					// Trimming makes whitespace-only input count as empty, so it is rejected
					// before any request is made.
					String accountString = accountEdit.getText().toString()
							.trim();
					String pwdString = pwdEdit.getText().toString().trim();
					if (!TextUtils.isEmpty(accountString)
							&& !TextUtils.isEmpty(pwdString)) {
						// Set before the request is sent, so the success callback sees an account
						// login.
						isThirdPartyLogin = false;
						// 用户名和密码不为空
						alertLayout.setVisibility(View.VISIBLE);
						loadingText.setText("正在登录");
						ParameterMap params = new ParameterMap();
						params.put("account", accountString);
						params.put("password", pwdString);
						// The account and password are sent under the keys "account" and
						// "password", and loginCallback receives the outcome.
						accountApi.loginAccount(Config.urlLogin, params,
								loginCallback);
					} else {
						// 用户名或密码是空的
						Toast.makeText(UserLoginActivity.this, "用户名或密码不能为空~",
								Toast.LENGTH_LONG).show();
					}
				} else {
					// 说明网络不可用
					Toast.makeText(UserLoginActivity.this, "请检查您的网络连接~",
							Toast.LENGTH_LONG).show();
				}
			} else if (v.getId() == R.id.btnforgetpwd) {
				// This screen stays open underneath, so returning from password recovery shows the
				// login form again.
				Intent intent = new Intent(UserLoginActivity.this,
						FindPwdActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.btnregister) {
				// The value 3 under "isLoginOrRedPacket" is read by RegisterAndBindActivity. This
				// activity is not finished here.
				Intent intent = new Intent(UserLoginActivity.this,
						RegisterAndBindActivity.class);
				// 传标志位 isLoginOrRedPacket
				intent.putExtra("isLoginOrRedPacket", 3);
				startActivity(intent);
			}
		}
	}

}
