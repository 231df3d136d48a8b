/*
 * Runs Weibo single sign-on through SsoHandler when the screen opens, and closes it whatever the
 * outcome. The result returns through onActivityResult, which forwards it to the handler, and the
 * handler then calls AuthListener. With a valid token, it stores the token, starts the Weibo
 * download task for the "aid" extra, and posts a share status when a user id is stored. Failure,
 * cancel or an SDK error shows a toast and finishes.
 */
package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.log.MyLogger;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.preload.task.TaskCenterService;
import net.valvizo.preload.task.handler.weibo.AccessTokenKeeper;
import net.valvizo.preload.task.handler.weibo.StatusesAPI;

public class SinaSsoActivity extends Activity {

	private WeiboAuth mWeiboAuth;
	private SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;
	private String appId;
	private MyLogger lLog = MyLogger.lLog();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeiboAuth = new WeiboAuth(this, StatusesAPI.APP_KEY, StatusesAPI.REDIRECT_URL, StatusesAPI.SCOPE);
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		mSsoHandler.authorize(new  AuthListener());
		// appId is used only in onComplete, to pick the task to start.
		appId = getIntent().getExtras().getString("aid");
		lLog.i("0");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The token is parsed from the returned bundle, and isSessionValid chooses between the
			// success and failure branches.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(SinaSsoActivity.this, mAccessToken);
				Toast.makeText(SinaSsoActivity.this, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
				TaskManager taskManager = TaskManager.getInstance();
				// Only the first task for appId is started, and nothing is sent when none match.
				// Unlike the web flow, the service is started from this activity's own context.
				List<TaskEntity> entityList = taskManager.queryTaskByAid(appId);
				if(entityList!=null && entityList.size()>0){
					Intent intent = new Intent(SinaSsoActivity.this, TaskCenterService.class).setAction("CMD_RUN_DOWNLOAD");
					intent.putExtra("taskClassName","DownloadWeiboHandler");
					intent.putExtra("taskId",entityList.get(0).taskId);
					SinaSsoActivity.this.startService(intent);
				}

				String valviZoUId = PreferencesUtils.getInstance().getString("ValvizoUserId", "");
				if(!TextUtils.isEmpty(valviZoUId)){
					String msg = "http://share.example/sms/"+valviZoUId+".html";
					String content = "分享一款应用 @示例助手 可以在没有信号的时候刷微博、读新闻、看视频，还能大量节省手机上网流量，体验猛戳 " + msg ;
					StatusesAPI mStatusesAPI = new StatusesAPI(mAccessToken);
					// The post's result is not checked, and the activity finishes right after.
					mStatusesAPI.update(content, "", "", null);
				}
				finish();
			} else {
				// On failure, any "code" from the bundle is appended to the toast text.
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(SinaSsoActivity.this, message, Toast.LENGTH_LONG).show();
				finish();
			}
		}

		@Override
		public void onCancel() {
			// Cancelling and SDK errors both close the screen after a toast, without storing a
			// token.
			Toast.makeText(SinaSsoActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(SinaSsoActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
