/*
 * Shows a registration form with account, password and confirmation fields. onCreate binds the
 * views, builds a full-window loading dialog and the AccountApi client, then attaches one click
 * listener to three views. Pressing register validates the input in order and posts the account
 * and password to the registration URL with a new RegisterResultCallback. A password mismatch
 * instead opens an error dialog and clears the confirmation field. The Back key returns to the
 * login screen, while the on-screen back button only finishes.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.turbomanage.httpclient.ParameterMap;

import net.valvizo.util.Config;
import net.valvizo.util.Utils;
import net.valvizo.api.AccountApi;

/**注册界面
 * 
 *
 */
public class UserRegister extends Activity {

	private ImageButton backButton;
	private Button registerButton;
	private EditText accountEdit, pwdEdit, confirmEdit;
	private RegisterClickListener clickListener;
	private TextView bindLoginText;

	private AccountApi accountApi;
	Dialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findViews();
		// Also creates accountApi, which submitRegister needs, so it must run before any click can
		// arrive.
		initDialog();
		setListeners();
	}
		
	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.btnback);
		registerButton = (Button) findViewById(R.id.register);
		accountEdit = (EditText) findViewById(R.id.edit_account);
		pwdEdit = (EditText) findViewById(R.id.edit_pwd);
		confirmEdit = (EditText) findViewById(R.id.edit_confirm_account);
		bindLoginText = (TextView) findViewById(R.id.txt_bind_login);
	}
	
	private void initDialog() {
		loadingDialog = new Dialog(this, R.style.dialog);
		View loadingContent = LayoutInflater.from(this).inflate(
				R.layout.dialog_login, null);
		loadingDialog.setContentView(loadingContent);
		// 此处可以设置dialog显示的大小
		loadingDialog.getWindow().setLayout(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		accountApi = new AccountApi();
	}
	
	private void setListeners() {
		clickListener=new RegisterClickListener();
		backButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		bindLoginText.setOnClickListener(clickListener);
	}
	
	private void submitRegister() {
		//提交注册信息
		String accountString = accountEdit.getText().toString();
		String pwdString = pwdEdit.getText().toString();
		String confirmString = confirmEdit.getText().toString();
		// Checks run in order: account first, then both passwords. Input is not trimmed, unlike
		// the login screen.
		if (!Utils.isEmpty(accountString)) {
			if (!Utils.isEmpty(pwdString) && !Utils.isEmpty(confirmString)) {
				// An exact, case-sensitive comparison: "abc" and "abc " count as different.
				if (pwdString.equals(confirmString)) {
					ParameterMap params = new ParameterMap();
                    params.put("account", accountString);
					params.put("password", pwdString);
					// A new callback bound to this activity is created for each submit.
					accountApi.registerAccount(Config.urlregister, params,
									new RegisterResultCallback(UserRegister.this));
				} else {
					// 提示密码不一致
					showPwdDialog();
					// Only the confirmation field is cleared, and the first password is kept for
					// the next attempt.
					confirmEdit.setText("");
				}
			} else {
				Toast.makeText(UserRegister.this, "密码不能为空", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(UserRegister.this, "用户名不能为空", Toast.LENGTH_LONG)
					.show();
		}
	}
	
	/**
	 * Each mismatch builds a new dialog. The save button's listener receives both the activity and
	 * this dialog.
	 */
	private void showPwdDialog() {
		Dialog confirmPwdDialog = new Dialog(UserRegister.this,R.style.dialog);
		View confirmPwdView = LayoutInflater.from(UserRegister.this).inflate(R.layout.dialog_pwd, null);
		confirmPwdDialog.setContentView(confirmPwdView);
		confirmPwdDialog.show();
		Button saveButton=(Button)confirmPwdView.findViewById(R.id.btn_save);
		saveButton.setOnClickListener(new PwdSaveClickListener(UserRegister.this,confirmPwdDialog));
		// The full-window size is applied after show(), on the dialog's window.
		confirmPwdDialog.getWindow().setLayout(
				LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the back button, the Back key first starts the login screen, then finishes with
		// the push-right animation. Returning true stops default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(UserRegister.this, UserLoginActivity.class));
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private class RegisterClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// This only finishes, with no new screen and no custom animation.
			if (v.getId() == R.id.btnback){
				finish();
			} else if (v.getId() == R.id.register){
				submitRegister();
			} else if (v.getId() == R.id.txt_bind_login) {
				// 已有账号登录，暂无操作
			}
		}		
	}
}
