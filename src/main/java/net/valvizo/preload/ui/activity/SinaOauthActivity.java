/*
 * Runs the Weibo web authorization as soon as the screen opens, and closes it whatever the
 * outcome. With a valid token, it stores the token, starts the Weibo download task for the app id
 * passed as the "aid" extra, and posts a share status when a user id is stored. An invalid token,
 * a cancel or an SDK error shows a toast and finishes.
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
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.log.MyLogger;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.preload.task.TaskCenterService;
import net.valvizo.preload.task.handler.weibo.AccessTokenKeeper;
import net.valvizo.preload.task.handler.weibo.StatusesAPI;

public class SinaOauthActivity extends Activity {

	private Oauth2AccessToken mAccessToken;
	private WeiboAuth mWeiboAuth;
	private String appId;
	private MyLogger logger = MyLogger.lLog();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.i("1");
		mWeiboAuth = new WeiboAuth(this, StatusesAPI.APP_KEY, StatusesAPI.REDIRECT_URL, StatusesAPI.SCOPE);
		mWeiboAuth.anthorize(new AuthListener());
		// appId is used only in onComplete, to find the task to start.
		appId = getIntent().getExtras().getString("aid");
	}

	class AuthListener implements WeiboAuthListener {

		public void onComplete(Bundle values) {
			// The token is parsed from the returned bundle, and isSessionValid chooses between the
			// success and failure branches.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(SinaOauthActivity.this, mAccessToken);
				Toast.makeText(SinaOauthActivity.this, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();

				TaskManager taskManager = TaskManager.getInstance();
				// Only the first matching task is started, and no command is sent when none match.
				// The intent uses the application context, so starting it does not depend on this
				// activity, which finishes right after.
				List<TaskEntity> entityList = taskManager.queryTaskByAid(appId);
				if(entityList!=null && entityList.size()>0){
                    Intent intent = new Intent(MainApplication.mContext, TaskCenterService.class).setAction("CMD_RUN_DOWNLOAD");
                    intent.putExtra("taskClassName","DownloadWeiboHandler");
                    intent.putExtra("taskId",entityList.get(0).taskId);
                    MainApplication.mContext.startService(intent);
                }

                String valviZoUId = PreferencesUtils.getInstance().getString("ValvizoUserId", "");
                // The status is posted only when a ValvizoUserId is stored, because the link is
                // built from that id.
                if(StringUtils.isNotEmpty(valviZoUId)){
                    String msg = "http://share.example/sms/"+valviZoUId+".html";
                    String content = "分享一款应用@示例助手 可以在没有信号的时候刷微博、读新闻、看视频，还能大量节省手机上网流量，体验猛戳 " + msg ;
                    StatusesAPI mStatusesAPI = new StatusesAPI(mAccessToken);
					// The post's result is not checked here, and the activity finishes without
					// waiting for it.
					mStatusesAPI.update(content, "", "", null);
                }
                finish();
			} else {
				// On failure, any "code" in the bundle is appended to the toast text.
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(SinaOauthActivity.this, message, Toast.LENGTH_LONG).show();
                finish();
			}
		}

		/**
		 * Cancelling and SDK errors both end the screen after a toast, without storing a token or
		 * starting a task.
		 */
		public void onCancel() {
			Toast.makeText(SinaOauthActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
			finish();
		}

		public void onWeiboException(WeiboException e) {
			Toast.makeText(SinaOauthActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
			finish();
		}

	}
}
