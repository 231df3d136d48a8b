/*
 * Registration screen: the intent extra isLoginOrRedPacket selects one of four layouts for the
 * back, skip or cancel controls and the title. submitRegister checks the account and the cached
 * fuss value, then the two password fields and their match, and sends account, password and fuss
 * through AccountApi to Config.urlregisterbind. A return code of 1 closes the screen; in mode 0 it
 * first marks the app as activated in MoreSettingsActivity and schedules the traffic service.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.turbomanage.httpclient.ParameterMap;

import net.valvizo.service.JiaSuBaoTrafficService;
import net.valvizo.util.CacheUtils;
import net.valvizo.util.Config;
import net.valvizo.util.Utils;
import net.valvizo.api.AccountApi;
import net.valvizo.bean.RegAccountReturnResult;

public class RegisterAndBindActivity extends Activity {

	private ButtonClickHandler clickListener;
	private ImageButton backButton;
	private Button registerButton;

	private EditText accountEdit, passwordEdit, confirmEdit;
	private TextView backText, bindLoginText, titleText;

	/**
	 * 0 unless the intent says otherwise; setupMode handles 0 to 3 and leaves the layout unchanged
	 * for any other value.
	 */
	private int mode = 0;

	private AccountApi accountClient;

	Dialog loginDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerandbind);
		bindViews();
		setupMode();
		setListeners();
	}

	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.btnback);
		registerButton = (Button) findViewById(R.id.register);

		accountEdit = (EditText) findViewById(R.id.edit_account);
		passwordEdit = (EditText) findViewById(R.id.edit_pwd);
		confirmEdit = (EditText) findViewById(R.id.edit_confirm_account);

		bindLoginText = (TextView) findViewById(R.id.txt_bind_login);
		backText = (TextView) findViewById(R.id.txt_back);
		titleText = (TextView) findViewById(R.id.txt_title);
	}

	/**
	 * 模式判断
	 */
	private void setupMode() {
		// Mode 0 shows a skip text, 1 a cancel text, 2 the back button, and 3 the back button with
		// the register title and button label.
		mode = getIntent().getIntExtra("isLoginOrRedPacket", 0);
		if (mode == 0) {
			backText.setVisibility(View.VISIBLE);
			backText.setText(R.string.register_bind_account_skip);
			backButton.setVisibility(View.GONE);
		} else if (mode == 2) {
			backText.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
		} else if (mode == 1) {
			backText.setVisibility(View.VISIBLE);
			backText.setText(R.string.register_bind_account_cancel);
			backButton.setVisibility(View.GONE);
		} else if (mode == 3) {
			backText.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			titleText.setText(R.string.register_jiasubao_account);
			registerButton.setText(R.string.register);
		}

		loginDialog = new Dialog(this, R.style.dialog);
		View loginView = LayoutInflater.from(this).inflate(R.layout.dialog_login, null);
		loginDialog.setContentView(loginView);
		// -1 by -1 is MATCH_PARENT in both directions, so the dialog window fills the screen.
		loginDialog.getWindow().setLayout(-1, -1);
		
		accountClient = new AccountApi();
	}

	private void setListeners() {
		clickListener = new ButtonClickHandler();
		backButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		bindLoginText.setOnClickListener(clickListener);
		backText.setOnClickListener(clickListener);
	}

	private class ButtonClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The back button and the back text both close the screen without submitting anything.
			if (v.getId() == R.id.btnback || v.getId() == R.id.txt_back) {
				RegisterAndBindActivity.this.finish();
			} else if (v.getId() == R.id.register) {
				submitRegister();
			} else if (v.getId() == R.id.txt_bind_login) {

			}
		}
	}

	/**
	 * 验证注册信息，提交给服务器
	 */
	private void submitRegister() {
		String account = accountEdit.getText().toString();
		String pwd = passwordEdit.getText().toString();
		String confirmAccount = confirmEdit.getText().toString();

		String fuss = CacheUtils.getFuss();
		// An empty fuss value also takes the "username empty" branch, so the request is never sent
		// without it.
		if (!Utils.isEmpty(account) && !Utils.isEmpty(fuss)) {
			if (!Utils.isEmpty(pwd) && !Utils.isEmpty(confirmAccount)) {
				// The confirmation field is compared with the password; on a mismatch only the
				// confirmation is cleared so the user can re-type it.
				if (pwd.equals(confirmAccount)) {
					ParameterMap param = new ParameterMap();
					param.put("account", account);
					param.put("password", pwd);
					param.put("fuss", fuss);
					accountClient.registerAccount(Config.urlregisterbind, param, new AccountApi.RegisterAccountResultHandler() {

						@Override
						public void onSuccess(int returnCode, RegAccountReturnResult result) {
							// Code 1 closes the screen whether or not result is null; the service
							// is only scheduled when result is non-null and the screen was opened
							// in mode 0.
							if (returnCode == 1) {
								if (result != null) {
									// 完成注册，首页状态下启动服务
									if (mode == 0) {
										MoreSettingsActivity.actived = MoreSettingsActivity.ACTIVED_YES;
										JiaSuBaoTrafficService.schedule(RegisterAndBindActivity.this);
									}
								}
								finish();
							} else {
								// Any other code shows the server's error message from the result.
								Toast.makeText(RegisterAndBindActivity.this, result.errorMsg, Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFailure(String errMsg) {
							// Transport or request failure shows a generic register-failed message
							// and leaves the form filled in.
							Toast.makeText(RegisterAndBindActivity.this, R.string.register_failed, Toast.LENGTH_LONG).show();
						}
					});

				} else {
					Toast.makeText(RegisterAndBindActivity.this, "两次密码不一样", Toast.LENGTH_LONG).show();
					confirmEdit.setText("");
				}
			} else {
				Toast.makeText(RegisterAndBindActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(RegisterAndBindActivity.this, "用户名不能为空", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes this screen with the slide-right transition and consumes the key.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
