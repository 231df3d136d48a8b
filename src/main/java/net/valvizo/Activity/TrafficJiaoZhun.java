/*
 * Shows the traffic plan settings screen. It reads the stored total and used traffic from
 * MainApplication.sharedPreferences into a ComboInfo and shows them as formatted text. It sets the
 * reminder switch from the tip_set key and stores default tip_percent and tip_angel values when no
 * percent is saved. Clicks go to separate listener classes that each receive this activity. When
 * the back key is pressed with no intent extras, the displayed totals are parsed back into bytes
 * and saved through TrafficUtils before MainActivity is started. With extras,
 * AppUtils.startAnotherApp is called instead.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.service.JiaSuBaoTrafficService;
import net.valvizo.task.SyncTask;
import net.valvizo.task.TaskCallback;
import net.valvizo.util.AppUtils;
import net.valvizo.util.StrUtil;
import net.valvizo.util.Utils;
import net.valvizo.app.MainApplication;
import net.valvizo.bean.ComboInfo;
import net.valvizo.traffic.utils.TrafficUtils;

public class TrafficJiaoZhun extends Activity {

	private RelativeLayout usedLayout, sendMsgLayout, remainLayout;
	private RelativeLayout totalLayout;
	RelativeLayout tipSetLayout;
	TextView usedTxt, totalTxt;
	private ImageButton backButton;

	private View.OnClickListener backClickListener;
	private View.OnClickListener usedClickListener;
	private View.OnClickListener totalClickListener;
	private View.OnClickListener sendMsgClickListener;
	private View.OnClickListener tipSetClickListener;
	private View.OnClickListener remainClickListener;
	private View.OnClickListener switchClickListener;
	private TextView groundthPercentTxt;
	private ComboInfo comboInfo;
	TextView totalUnit;
	TextView usedUnit;
	private RelativeLayout taocanJiaozhunLayoutView;

	SyncTask task;
	ActivityControllerHost loadingController;

	CheckBox switchBtn;
	/**
	 * Created when the instance is constructed, before onCreate runs, with a reference to this
	 * activity.
	 */
	TaskCallback taskCallback = new TrafficTaskCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trafficjiaozhun);
		findViews();

		// Needs taocanJiaozhunLayoutView, so findViews must already have run.
		loadingController = new ActivityControllerHost(
				taocanJiaozhunLayoutView, this, new TrafficBackListener(this));

		initClickListeners();
		backButton.setOnClickListener(backClickListener);
		totalLayout.setOnClickListener(totalClickListener);
		usedLayout.setOnClickListener(usedClickListener);
		sendMsgLayout.setOnClickListener(sendMsgClickListener);
		tipSetLayout.setOnClickListener(tipSetClickListener);
		remainLayout.setOnClickListener(remainClickListener);
		switchBtn.setOnClickListener(switchClickListener);

		// The traffic values are shown first, then the reminder state is set up, and postInit
		// queues InitRunnable to run after onCreate returns.
		showTrafficInfo();
		initTipState();
		postInit();

	}

	private void initTipState() {
		// A missing tip_set key counts as true, so the reminder switch starts checked, the tip
		// layout is visible and the push service is started.
		boolean state = MainApplication.sharedPreferences.getBoolean("tip_set", true);
		switchBtn.setChecked(state);
		if (switchBtn.isChecked()) {
			tipSetLayout.setVisibility(View.VISIBLE);
			PushManager.startWork(this, 0,
					"YOUR_BAIDU_PUSH_API_KEY");
		} else {
			tipSetLayout.setVisibility(View.GONE);
		}
		String temp = MainApplication.sharedPreferences.getString("tip_percent", "");
		// If no percent is stored, the default resource is shown and then saved together with a
		// fixed tip_angel value; commit writes synchronously, so later reads see both values.
		if (!Utils.isEmpty(temp)) {
			groundthPercentTxt.setText(temp);
		} else {
			groundthPercentTxt.setText(R.string.tips_percent);

			SharedPreferences.Editor edit = MainApplication.sharedPreferences.edit();
			edit.putString("tip_percent",
					getResources().getString(R.string.tips_percent));
			edit.putFloat("tip_angel", -0.27625683F);
			edit.commit();
		}
	}

	/**
	 * The Handler is created on the calling thread's Looper, which is the main thread in onCreate
	 * and onKeyDown, so InitRunnable runs only after the current callback has finished.
	 */
	final void postInit() {
		Handler h = new Handler();
		h.post(new InitRunnable(this));
	}

	private void showTrafficInfo() {
		// When a key is absent, the defaults come from the JiaSuBaoTrafficService constants.
		long totalTraffic = MainApplication.sharedPreferences.getLong(
				"trafficPackageTotal", JiaSuBaoTrafficService.TRAFFIC_PACKAGE);
		long usedTraffic = MainApplication.sharedPreferences.getLong(
				"trafficPackageUsedTotal",
				JiaSuBaoTrafficService.TRAFFIC_PACKAGE_USED);
		comboInfo = new ComboInfo(totalTraffic, usedTraffic);
		// The test compares the float's string form to "0.0". For example, a total of 0f gives
		// "0.0", so totalTxt keeps its layout text and totalUnit is shown; 0.5f gives "0.5", so
		// the total is formatted by StrUtil.
		if (String.valueOf(comboInfo.getDivTrafficPackage().floatValue())
				.equals("0.0")) {
			totalUnit.setVisibility(View.VISIBLE);
		} else {
			totalTxt.setText(StrUtil.getTrafficStr(comboInfo
					.getDivTrafficPackage().doubleValue()));

		}
		usedTxt.setText(StrUtil.getTrafficStr(comboInfo
				.getDivTrafficPackageUsed().doubleValue()));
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

	private void initClickListeners() {
		backClickListener = new BackClickListener(this);
		usedClickListener = new UsedClickListener(this);
		totalClickListener = new TotalClickListener(this);
		sendMsgClickListener = new SendMsgClickListener(this);
		tipSetClickListener = new TipSetClickListener(this);
		switchClickListener = new SwitchClickListener(this);

	}

	/**
	 * Reverses showTrafficInfo by parsing the displayed text. An empty total, or the text 未设置,
	 * counts as 0, and an empty used value counts as 0. Any other text must parse as a float, or
	 * Float.parseFloat throws NumberFormatException, before convertByte turns it into a byte
	 * count.
	 */
	final void saveTrafficInfo() {
		long total, used;
		if (totalTxt.getText().toString().equals("未设置")
				|| Utils.isEmpty(totalTxt.getText().toString())) {
			total = 0;
		} else {
			String totalStr = totalTxt.getText().toString();
			total = ComboInfo.convertByte(Float.parseFloat(totalStr));
		}
		String usedStr = usedTxt.getText().toString();
		used = Utils.isEmpty(usedStr) ? 0 : ComboInfo.convertByte(Float
				.parseFloat(usedStr));

		// The current time in milliseconds is passed along with the parsed total and used byte
		// counts.
		TrafficUtils.setTrafficInfo(0L, total, used, new Date().getTime(),
				-1);
	}

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.btnback);
		totalLayout = (RelativeLayout) findViewById(R.id.layouttotal);
		usedLayout = (RelativeLayout) findViewById(R.id.layoutused);
		sendMsgLayout = (RelativeLayout) findViewById(R.id.layoutsendmsg);
		tipSetLayout = (RelativeLayout) findViewById(R.id.layouttipset);
		remainLayout = (RelativeLayout) findViewById(R.id.layoutremain);
		totalTxt = (TextView) findViewById(R.id.txttotal);
		usedTxt = (TextView) findViewById(R.id.txtused);
		groundthPercentTxt = (TextView) findViewById(R.id.tv_remain_percent);
		totalUnit = (TextView) findViewById(R.id.tv_unit_total);
		usedUnit = (TextView) findViewById(R.id.tv_unit_used);
		switchBtn = (CheckBox) findViewById(R.id.rbSetOpen);
		taocanJiaozhunLayoutView = (RelativeLayout) findViewById(R.id.taocanJiaozhunLayoutView);

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With any intent extras, the other app is started and nothing is saved; this activity
			// is not finished on that path.
			if (getIntent().getExtras() != null) {
				AppUtils.startAnotherApp(this, "net.valvizo.Activity");
			} else {
				// InitRunnable is posted again here, but it runs only after this key handler
				// returns, which is after saveTrafficInfo and finish have been called.
				postInit();

				saveTrafficInfo();
				Intent intent = new Intent(TrafficJiaoZhun.this,
						MainActivity.class);

				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
