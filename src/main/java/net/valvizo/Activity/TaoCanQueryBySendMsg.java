/*
 * Carrier plan query screen: shows the stored area and carrier plan names looked up in carrierDb.
 * Tapping either one opens the matching selection screen and closes this one. Send runs a
 * CarrierQueryTask when a SIM is present and no task is running. Task result codes decide whether
 * the layout controller is refreshed through uiHandler and whether the screen closes; back goes to
 * TrafficJiaoZhun.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ActivityController.ConfigurationListener;
import net.valvizo.task.CarrierQueryTask;
import net.valvizo.task.TaskCallback;
import net.valvizo.task.TaskEvent;
import net.valvizo.util.Utils;
import net.valvizo.app.MainApplication;

public class TaoCanQueryBySendMsg extends Activity {

	private RelativeLayout operatorLayout, areaLayout;
	private Button sendButton;
	private ImageButton backButton;

	TextView operatorText, areaText;

	/**
	 * Read once in onCreate; a SIM change while the screen is open is not seen by the send button.
	 */
	int simState;

	ActivityControllerHost layoutController;

	Animation pushDownAnimation;

	private CarrierQueryTask queryTask;

	boolean busy = false;

	final Handler uiHandler = new Handler();

	/**
	 * Refreshes the layout controller; posted to uiHandler so it runs on the UI thread.
	 */
	final Runnable uiRunnable = new Runnable() {
		@Override
		public void run() {
			layoutController.onConfigurationChanged();
		}
	};

	private TaskCallback queryListener = new TaskCallback() {

		@Override
		public void execute(TaskEvent event, Object result) {
			// Only the post-execute event with an Integer result is handled. Code 1 refreshes and
			// closes the screen; 2004 and 1000 only refresh; any other code except
			// TASK_RETURN_SUCCESS clears busy and refreshes. A code equal to TASK_RETURN_SUCCESS
			// that is none of 1, 2004 or 1000 does nothing.
			if (event == TaskEvent.POST_EXECUTED && result instanceof Integer) {
				Integer code = (Integer) result;
				if (code == 1) {
					uiHandler.post(uiRunnable);
					finish();
				} else if (code == 2004) {
					uiHandler.post(uiRunnable);
				} else if (code == 1000) {
					uiHandler.post(uiRunnable);
				} else if (code != MyConfiguration.TASK_RETURN_SUCCESS) {
					busy = false;
					uiHandler.post(uiRunnable);
				}
			}
		}
	};

	private View.OnClickListener operatorClickListener, areaClickListener, backClickListener, sendClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taocan_sendmsg);
		initViews();

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		// The SIM state decides later whether send starts a query or shows the no-SIM toast.
		simState = tm.getSimState();
		// 侦听用户输入
		initListeners();
		backButton.setOnClickListener(backClickListener);
		areaLayout.setOnClickListener(areaClickListener);
		operatorLayout.setOnClickListener(operatorClickListener);
		sendButton.setOnClickListener(sendClickListener);
		// Runs after initViews because it writes into areaText and operatorText.
		restoreCarrierInfo();
	}

	/**
	 * 恢复运营商信息
	 */
	private void restoreCarrierInfo() {
		// 初始化运营商信息
		String preArea = MainApplication.preferences.getString("trafficCarrierArea", "11");
		// Missing preferences fall back to area "11", code "46000" and ctp "000"; when a lookup
		// returns empty, the text keeps its layout value.
		String areaName = MainApplication.carrierDb.queryAreaName(preArea);
		if (!Utils.isEmpty(areaName)) {
			areaText.setText(areaName);
		}
		String preCode = MainApplication.preferences.getString("trafficCarrierCode", "46000");
		String preCtp = MainApplication.preferences.getString("trafficCarrierCtp", "000");
		String pp = MainApplication.carrierDb.queryCtpName(preCode, preCtp);
		if (!Utils.isEmpty(pp)) {
			operatorText.setText(pp);
		}
	}

	private void initListeners() {
		operatorClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen finishes when a selection screen opens, so it is not on the back
				// stack behind it.
				startActivity(new Intent(TaoCanQueryBySendMsg.this, TrafficOperatorSelect.class));
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		};

		areaClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TaoCanQueryBySendMsg.this, TrafficAreaSelect.class));
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		};

		backClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(TaoCanQueryBySendMsg.this, TrafficJiaoZhun.class));
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		};

		sendClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any SIM state other than absent, including locked or unknown, is allowed to
				// start a query.
				if (simState != TelephonyManager.SIM_STATE_ABSENT) {
					queryCarrier();
				} else {
					Toast.makeText(TaoCanQueryBySendMsg.this, R.string.no_simcard, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * 查询运营商流量
	 */
	public void queryCarrier() {
		// An AsyncTask instance runs only once, so each query gets a new task; a tap while one is
		// still running is ignored.
		if (queryTask == null || queryTask.getStatus() != AsyncTask.Status.RUNNING) {
			queryTask = new CarrierQueryTask();
			queryTask.setListener(queryListener);
			queryTask.execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btnback);
		operatorLayout = (RelativeLayout) findViewById(R.id.layoutoperator);
		areaLayout = (RelativeLayout) findViewById(R.id.layoutarea);
		areaText = (TextView) findViewById(R.id.text_area);
		operatorText = (TextView) findViewById(R.id.text_operator);

		sendButton = (Button) findViewById(R.id.btnsendmsg);

		pushDownAnimation = AnimationUtils.loadAnimation(TaoCanQueryBySendMsg.this, R.anim.push_down_in);

		RelativeLayout view = (RelativeLayout) findViewById(R.id.sendmsgLayoutView);
		// The listener does nothing, so configuration changes only go through the controller's own
		// handling.
		layoutController = new ActivityControllerHost(view, this, new ConfigurationListener() {
			@Override
			public void configurationReceiver() {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back does the same as the back button: open TrafficJiaoZhun, close this screen
		// and consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(TaoCanQueryBySendMsg.this, TrafficJiaoZhun.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
