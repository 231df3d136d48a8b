/*
 * Keeps the preload list and the refresh hint bar in step with a background task service. onCreate
 * restores the hint text stored under "refreshMessage" and registers a broadcast receiver. A pull
 * on the list starts a refresh, and the cancel button clears the stored text and sends CMD_WAIT.
 * Incoming TaskDataAdd broadcasts reload the list and update the bar. The isUnRegister flag lets
 * every lifecycle method call register or unregister without tracking what the others did, and
 * canRefresh is shared by the pull listener, the cancel button and the receiver.
 */
package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.ui.widget.PullToRefreshListView;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.task.TaskCenterService;
import net.valvizo.preload.task.handler.download.DownLoadBroadcast;
import net.valvizo.preload.ui.adapter.PreloadAdapter;

/**
 * Shows apps with status 1 and a refresh hint bar. A pull-to-refresh sends "DMD_REFRESH" to
 * TaskCenterService, and progress comes back as "net.valvizo.Activity.TaskDataAdd" broadcasts.
 */
public class PreloadActivity extends Activity {

	public PreloadAdapter offlineAdapter = null;
	/**
	 * True means no receiver is registered. Both helpers check it first, so the extra calls from
	 * onRefresh, onStop and onDestroy are no-ops instead of double registrations or unregistering
	 * a receiver that is not registered.
	 */
	private boolean isUnRegister = true;
	/**
	 * Set to false when a pull refresh starts. It goes back to true on cancel, on a broadcast
	 * without "broadcast_refresh", or on resume once the refresh has ended, which prevents a second
	 * DMD_REFRESH while one is running.
	 */
	private boolean canRefresh = true;
	private DataReceiver dataReceiver;
	private PreferencesUtils preferencesUtils;
	private boolean netUtils;
	@InjectView(R.id.refresh_rl) protected RelativeLayout refreshHint;
	@InjectView(R.id.offline_lv) protected PullToRefreshListView offlineLv;
	@InjectView(R.id.task_refresh_tv) protected TextView refreshTv;
	@InjectView(R.id.btn_refresh_cancel) protected RelativeLayout cancelBtn;

	public static final int REFRESH_HINT = 1;
	/**
	 * This is static, so a new instance of the activity inherits the last reload time for the
	 * two-second throttle in refreshView.
	 */
	private static long refreshTime = 0;

	private void setRefresh(boolean flag) {
		canRefresh = flag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preload);
		ButterKnife.inject(this);
		netUtils = NetUtils.initNetType(this);
		preferencesUtils = PreferencesUtils.getInstance();
		// These calls run after inject and after preferencesUtils is set, because they read
		// preferences and touch the injected views.
		initRefresh();
		initListener();
		registerDataReceiver();
	}

	private void initRefresh() {
		// A non-empty stored message reopens the bar with that text. An empty one leaves the bar
		// as the layout defines it.
		String refreshMessage = preferencesUtils.getString("refreshMessage", "");
		if (!StringUtils.isEmpty(refreshMessage)) {
			refreshHint.setVisibility(View.VISIBLE);
			refreshTv.setText(refreshMessage);
		}
	}

	private void initListener(){

		offlineLv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Cancel unregisters the receiver, so a new pull registers it again before
				// starting, to catch the coming progress broadcasts.
				registerDataReceiver();
				// A refresh command is sent only on Wi-Fi and when no refresh is running.
				// Otherwise the pull header is just closed.
				if (NetUtils.isWifiContected() && canRefresh) {
					canRefresh = false;
					Intent cmdIntent = new Intent(PreloadActivity.this, TaskCenterService.class).setAction("DMD_REFRESH");
					PreloadActivity.this.startService(cmdIntent);

					refreshHint.setVisibility(View.VISIBLE);
					// The pull header closes at once; from here on, progress is shown only in the
					// hint bar.
					offlineLv.onRefreshComplete();
				} else {
					offlineLv.onRefreshComplete();
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The receiver is removed first, so no TaskDataAdd broadcast updates the bar
					// until the next pull or resume. The stored message is cleared so initRefresh
					// will not reopen the bar.
					unregisterDataReceiver();
					PreloadActivity.this.preferencesUtils.putString("refreshMessage", "");
					Intent intent = new Intent(PreloadActivity.this, TaskCenterService.class).setAction("CMD_WAIT");
					DownLoadBroadcast.sendCompleteBroads("");
					PreloadActivity.this.startService(intent);
					refreshHint.setVisibility(View.GONE);
					setRefresh(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The forced call bypasses the throttle, so the list is reloaded on every resume.
		refreshView(true);
		registerDataReceiver();
		// The receiver is off while paused: a refresh that ended meanwhile shows only as the
		// stored message that its end cleared, so the end broadcast's branch runs here.
		if (!canRefresh && StringUtils.isEmpty(preferencesUtils.getString("refreshMessage", ""))) {
			dataReceiver.refreshHead(new Intent());
		}
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		// onStop and onDestroy repeat this call, but the isUnRegister guard turns those repeats
		// into no-ops.
		unregisterDataReceiver();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		unregisterDataReceiver();
		super.onDestroy();
	}

	private void registerDataReceiver(){
		if(!isUnRegister){
			return;
		}
		dataReceiver = new DataReceiver();
		IntentFilter miniFilter = new IntentFilter();
		miniFilter.addAction("net.valvizo.Activity.TaskDataAdd");
		registerReceiver(dataReceiver, miniFilter);
		isUnRegister = false;
	}

	private void unregisterDataReceiver(){
		if(isUnRegister){
			return;
		}
		if(dataReceiver != null){
			unregisterReceiver(dataReceiver);
		}
		isUnRegister = true;
	}

	public void refreshView(boolean forceRefresh) {
		// Example: if refreshTime is 10000, an unforced call at 11500 returns (1500 <= 2000),
		// while one at 12001 reloads the list.
		long curtime = System.currentTimeMillis();
		// Unforced refreshes are throttled to one every two seconds
		if (false == forceRefresh && (curtime - refreshTime) <= 2000) {
			return;
		}
		refreshTime = curtime;

		List<AppEntity> appList = AppManager.getInstance().queryAppByStatus(1);
		// A null or empty result changes nothing, so the list keeps its previous rows.
		if(appList != null && appList.size() > 0){
			// The first non-empty result creates the adapter and attaches it to the list view;
			// later results only replace its list.
			if(offlineAdapter != null) {
				offlineAdapter.setList(appList);
			}else{
				offlineAdapter = new PreloadAdapter(PreloadActivity.this, appList);
				offlineLv.setAdapter(offlineAdapter);
				offlineAdapter.setListView(offlineLv);
			}
		}
	}

	/**
	 * On each TaskDataAdd broadcast it reloads the list through the throttle, then updates the
	 * hint bar from the same intent.
	 */
	public class DataReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("net.valvizo.Activity.TaskDataAdd".equals(action)){
				refreshView(false);
				refreshHead(intent);
			}
		}

		private void refreshHead(Intent intent){
			// A true flag shows the bar with "broadcast_refresh_message". A false or missing flag,
			// as with the empty Intent sent from onResume, hides the bar, resets its fixed waiting
			// text and allows a new pull.
			final boolean isRefresh = intent.getBooleanExtra("broadcast_refresh",false);
			if(isRefresh){
				refreshHint.setVisibility(View.VISIBLE);
				String message = intent.getStringExtra("broadcast_refresh_message");
				refreshTv.setText(message);
			}else{
				refreshHint.setVisibility(View.GONE);
				refreshTv.setText("等待下载 ");
				PreloadActivity.this.setRefresh(true);
			}
		}
	}
}
