/*
 * A feedback form: the typed text, plus device model, OS version, saved user name and user id, is
 * posted to the feedback API on a background thread. The thread reports back to handler through a
 * Message. what 1 shows a toast and closes the page; anything else, while the page is open, offers
 * a dialog to send the same text by SMS to a fixed number, then closes through mUpdateResults. The
 * back button and back key hand navigation to activityController when one is set, and otherwise
 * finish. onPause and onResume forward to MobclickAgent.
 */
package net.valvizo.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.turbomanage.httpclient.HttpResponse;
import com.umeng.analytics.MobclickAgent;

import net.valvizo.Activity.BaseActivityInterface;
import net.valvizo.Activity.R;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.app.api.ValvizoHttpApi;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.NetUtils;

import org.json.JSONObject;

/**
 * Implementing BaseActivityInterface lets a controller be injected through setActivityController,
 * which changes how back navigation works.
 */
public class SuggestionMessage extends Activity implements BaseActivityInterface {
	private LinearLayout llSuggestion;
	private TextView content_sms;
	private Button btnSendMessage;
	private ImageButton btnBack;
	private EditText txt_content;
	private EditText txt_contact;
	/**
	 * The value is read from the "suggest" preference. Only "helpcontent" changes behaviour, in
	 * mUpdateResults.
	 */
	private String backflag = "";
	private String allcontent;
	public ProgressDialog pBar;
	/** Set only when an old-generation group shows this page through ActivityFactory. */
	private ActivityController activityController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion_message);
		findview();
		PreferencesUtils pre = PreferencesUtils.getInstance();
		backflag = pre.getString("suggest", "");
		// This must run before the listeners are attached below, since the listener fields stay
		// null until CreateListener assigns them.
		CreateListener();
		btnBack.setOnClickListener(on_back);
		btnSendMessage.setOnClickListener(on_sendmessage);
		txt_content.addTextChangedListener(on_text_change);
		llSuggestion.setOnClickListener(on_hideSoftInput);
	}

	private void findview() { // 初始化控件
		// This TextView is never added to a layout; only its text is set on failure.
		content_sms = new TextView(this);
		btnBack = (ImageButton) findViewById(R.id.btntjback);
		btnSendMessage = (Button) findViewById(R.id.btnSendMessage);
		txt_content = (EditText) findViewById(R.id.editCotent);
		txt_contact = (EditText) findViewById(R.id.editContactType);
		llSuggestion = (LinearLayout) findViewById(R.id.ll_suggestion);
	}

	private View.OnClickListener on_back;// 返回

	private View.OnClickListener on_sendmessage;// 发送反馈

	private TextWatcher on_text_change;

	private View.OnClickListener on_hideSoftInput;

	private void CreateListener() { // 创建监听器
		on_back = new View.OnClickListener() {
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);				
			    if(imm.isActive()){
			        imm.hideSoftInputFromWindow(txt_content.getWindowToken(), 0);
			    }
				// With a controller set, it handles going back, and finish and the animation are
				// skipped.
				if (activityController != null) {
					activityController.LoadPreviousAcitvity();
					return;
				}
				// Every branch calls finish, so backflag does not change the outcome here.
				if (backflag.equals("serivce")) {
					finish();
				} else if (backflag.equals("set")) {
					finish();
				} else {
					finish();
				}
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		};

		on_sendmessage = new View.OnClickListener() { // 点击后提交反馈，失败时改为发送短信
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);				
			    if(imm.isActive()){
			        imm.hideSoftInputFromWindow(txt_content.getWindowToken(), 0);
			    }
			
				String name = android.os.Build.MODEL;					
				String version= android.os.Build.VERSION.RELEASE;	
				
				// The format is "#" + model label + Build.MODEL + version label + release + "," +
				// user name + ",deviceid:" + user id + "#". For model X1 and release 9 this gives
				// "#<model label>X1<version label>9,<name>,deviceid:<id>#".
				allcontent ="#"+ getString(R.string.model) + name + getString(R.string.version)+version + 
						","+(PreferencesUtils.getInstance()).getString("UserName", "") +
						",deviceid:"+PreferencesUtils.getInstance().getString("ValvizoUserId", "")+"#";
				String into = txt_content.getText().toString();			
				// Empty content only shows a toast; no dialog or request is started.
				if (into.length() <= 0) {

					Toast.makeText(getApplicationContext(),R.string.content_isnotempty, Toast.LENGTH_SHORT).show();

				}else {
				pBar = new ProgressDialog(SuggestionMessage.this);
				pBar.setMessage(getResources().getString(
						R.string.sending_wait));
				pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pBar.show();
				// The message is obtained with what 0. Any exception in the thread leaves it at 0,
				// which counts as a failure and leads to the SMS dialog while the page is still open.
				final Message message = handler.obtainMessage();
				Thread t = new Thread() {
					public void run() {
						try {
							if (NetUtils.isNetContect()) {
								// 获取当前应用版本名
								PackageManager packageManager = SuggestionMessage.this
										.getPackageManager();
								PackageInfo packInfo = packageManager
										.getPackageInfo(getPackageName(), 0);
								String version = packInfo.versionName;
								// The body sent is allcontent, then the content label, then the
								// typed text. The contact field is passed separately, along with
								// the app versionName. Both fields are read from the EditTexts on
								// this worker thread.
								HttpResponse HttpResponse = ValvizoHttpApi
										.getInstance()
										.feedback(allcontent+ getString(R.string.content)
														+ txt_content.getText()
																.toString(),
												"1",
												txt_contact.getText()
														.toString(),
												"2",
												"android",
												"0",
												version);
								JSONObject JSON = new JSONObject(HttpResponse
										.getBodyAsString());
								boolean result = JSON.getBoolean("result");
								if (result) // 如果发送成功
									message.what = 1;
								else
									// 其他情况
									message.what = 0;
							} else {
								message.what = 0; // 网络未连接
							}
						} catch (Exception e) {
							Log.e("", "");
						}
						// This is sent after the try, so the handler gets exactly one message per
						// attempt, whether or not the request worked.
						handler.sendMessage(message);
					}
				};
				t.start();
				}
			}
		};

		on_text_change = new TextWatcher() { // 内容变化时切换发送按钮状态
			public void afterTextChanged(Editable s) {
				// Send is enabled exactly when the content field is non-empty after each edit.
				if (txt_content.getText().toString().length() > 0)
					btnSendMessage.setEnabled(true);
				else
					btnSendMessage.setEnabled(false);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		};

		on_hideSoftInput = new View.OnClickListener() { // 点击后隐藏软键盘
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				// The cursors are hidden here and are not turned back on in this class.
				txt_content.setCursorVisible(false);
				txt_contact.setCursorVisible(false);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		};
	}

	// 手机返回键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rules as the on-screen back button, and the event is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 是否按下的是后退键
			if (activityController != null) {
				activityController.LoadPreviousAcitvity();
				return true;
			}
			if (backflag.equals("serivce")) {
				finish();
			} else if (backflag.equals("set")) {
				finish();
			} else if (backflag.equals("helpcontent")) {
				finish();
			} else {
				finish();
			}
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;// 不将事件向下传递
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This is created when the activity is constructed, so it posts to the main thread.
	 */
	final Handler resultHandler = new Handler();

	/**
	 * Only the "helpcontent" path starts HelpContent before finishing; every other value just
	 * finishes.
	 */
	final Runnable mUpdateResults = new Runnable() { // 返回上一界面
		public void run() {
			Intent intent = null;
			if (backflag.equals("serivce")) {
			} else if (backflag.equals("set")) {
			} else if (backflag.equals("helpcontent")) { // 如果从帮助内容进入
				intent = new Intent(SuggestionMessage.this, HelpContent.class);
			}
			if(intent!=null){
				startActivity(intent);
			}
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) { // 如果发送成功
				if (pBar != null)
					pBar.cancel();
				Toast.makeText(getApplicationContext(), R.string.sended_success,
						Toast.LENGTH_LONG).show();
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else if (msg.what == 0 && !isFinishing()) { // 如果发送失败 (页面已离开时不再弹短信对话框)
				// allcontent is rebuilt on every send, so the typed text and contact are appended
				// once per failed attempt.
				allcontent = allcontent + getString(R.string.split_content)
						+ txt_content.getText().toString() + getString(R.string.email)
						+ txt_contact.getText().toString();
				if (pBar != null)
					pBar.cancel();
				content_sms.setText(allcontent);
				final Dialog dialog = new Dialog(SuggestionMessage.this,
						R.style.dialog);		 
				View v = (LayoutInflater.from(SuggestionMessage.this)).inflate(
						R.layout.dialog_suggestmessage, null);
				dialog.setContentView(v);
				dialog.show();

				Button btn_cancel = (Button) v.findViewById(R.id.btn_cancle);
				Button btn_save = (Button) v.findViewById(R.id.btn_save);

				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// mUpdateResults runs 500 ms after the dialog closes, and it finishes the
						// page.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								resultHandler.post(mUpdateResults);
							}
						}, 500);

					}
				});

				btn_save.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// This opens an SMS composer with the feedback number as "address" and the
						// collected text as "sms_body".
						Intent mIntent = new Intent("android.intent.action.VIEW");
						mIntent.putExtra("address", getString(R.string.feedbackphone));
						mIntent.setType("vnd.android-dir/mms-sms");
						mIntent.putExtra("sms_body", allcontent);
						startActivity(mIntent);
						dialog.dismiss();
						new Handler().postDelayed(new Runnable() {
							public void run() {
								resultHandler.post(mUpdateResults);
							}
						}, 500);
					}
				});			

				// -1 is MATCH_PARENT, so the dialog fills the window in both directions.
				dialog.getWindow().setLayout(-1, -1);
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		// Once set, both back paths hand navigation to this controller instead of finishing the
		// activity.
		this.activityController = _activitycontroller;
	}

	@Override
	public void exeAfterViewShow() {
	}

}
