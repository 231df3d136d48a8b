/*
 * Shows the user's traffic package as a dashboard. The stored package total and usage are read
 * from shared preferences and wrapped in a ComboInfo, then turned into a remaining (or exceeded)
 * amount, a formatted total and a percentage for the TrafficTongjiDashboard widget, plus a text
 * label. exeAfterViewShow does this synchronously on create and on each resume. doRetrieve runs a
 * TrafficRetrieveTask whose listener repeats the same rendering once the task reports OK. At most
 * one retrieve task runs at a time, tracked in mTrafficRetrieveTask, and both back paths lead to
 * MainActivityGroup.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ValvizoWidget.TrafficTongjiDashboard;
import net.valvizo.app.MainApplication;
import net.valvizo.bean.ComboInfo;
import net.valvizo.service.JiaSuBaoTrafficService;
import net.valvizo.traffic.task.GenericTask;
import net.valvizo.traffic.task.TaskAdapter;
import net.valvizo.traffic.task.TaskListener;
import net.valvizo.traffic.task.TaskResult;
import net.valvizo.traffic.task.TrafficRetrieveTask;

public class TaocanTongjiDashboard extends Activity implements
		BaseActivityInterface, Refreshable {
	private ImageButton btnBack;
	private Button btnCheckFlow;
	private TextView txtLeavesFlow;
	private TrafficTongjiDashboard taocanDashboard;
	private ComboInfo packageInfo;

	/**
	 * The pattern "##.##" keeps at most two fraction digits and drops trailing zeros, so 70.0
	 * prints as "70" and 12.5 prints as "12.5".
	 */
	private DecimalFormat mDecimalFormater;
	private ActivityController activityController;
	/**
	 * Shared by doRetrieve and the back listener. Both check its status before creating a new
	 * task, so a second task never starts while one is RUNNING.
	 */
	private TrafficRetrieveTask mTrafficRetrieveTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taocan_tongji_dashboard);

		mDecimalFormater = new DecimalFormat("##.##");
		btnBack = (ImageButton) findViewById(R.id.btntjback);
		btnCheckFlow = (Button) findViewById(R.id.btntcchecknetwork);
		txtLeavesFlow = (TextView) findViewById(R.id.txtttflow);
		taocanDashboard = (TrafficTongjiDashboard) findViewById(R.id.myflowChart);
		// 为button设置监听.
		CreateOnClickListener();
		// CreateOnClickListener must run before these calls; otherwise both fields are still null
		// here and the buttons would do nothing when clicked.
		btnBack.setOnClickListener(on_back);
		btnCheckFlow.setOnClickListener(on_checkflow);
		// Renders the stored values right away; onResume calls it again immediately after, so the
		// first display is drawn twice.
		exeAfterViewShow();
	}

	private View.OnClickListener on_checkflow, on_back;

	private void CreateOnClickListener() {

		on_checkflow = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the "trafficcheck" analytics event before opening TaocanJiaozhun.
				MobclickAgent.onEvent(TaocanTongjiDashboard.this,
						"trafficcheck");
				Intent intent = new Intent(TaocanTongjiDashboard.this,
						TaocanJiaozhun.class);
				startActivity(intent);
			}
		};
		on_back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaocanTongjiDashboard.this,
						MainActivityGroup.class);
				startActivity(intent);
				// The task and finish() only happen when no retrieve task is RUNNING; otherwise
				// MainActivityGroup is started but this activity stays open. This task gets no
				// listener, so its result does not redraw this screen.
				if (mTrafficRetrieveTask == null
						|| mTrafficRetrieveTask.getStatus() != AsyncTask.Status.RUNNING) {
					mTrafficRetrieveTask = new TrafficRetrieveTask();
					mTrafficRetrieveTask.execute();
					finish();
				}
			}
		};
	}

	/**
	 * Called when the task completes; any result other than OK leaves the screen unchanged. It
	 * re-reads preferences rather than taking data from the task, so it shows whatever totals
	 * preferences hold at completion.
	 */
	private TaskListener mTrafficRetrieveListener = new TaskAdapter() {

		@Override
		public String getName() {
			return "TrafficRetrieve";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result != TaskResult.OK) {
				return;
			}
			long package_total = MainApplication.mPref.getLong(
					"trafficPackageTotal",
					JiaSuBaoTrafficService.TRAFFIC_PACKAGE);
			long package_usage_total = MainApplication.mPref
					.getLong(
							"trafficPackageUsedTotal",
							JiaSuBaoTrafficService.TRAFFIC_PACKAGE_USED);
			ComboInfo packageInfo = new ComboInfo(package_total,
					package_usage_total);
			// Within the package, left = total - used and progress = used * 100 / total. For
			// example, total 100 and used 30 give left "70" and progress 30.0, and the label ends
			// as "30.0MB" because a later setText overwrites the remaining amount.
			if (package_total >= package_usage_total) {
				String leftFlow = mDecimalFormater.format(packageInfo
						.getDivTrafficPackage().floatValue()
						- packageInfo.getDivTrafficPackageUsed().floatValue());
				txtLeavesFlow.setText(leftFlow);
				double progress = ((packageInfo.getDivTrafficPackageUsed()
						.floatValue() * 100.0f) / (packageInfo
						.getDivTrafficPackage().floatValue()));
				taocanDashboard.InitData(leftFlow, mDecimalFormater
						.format(packageInfo.getDivTrafficPackage()
								.floatValue()), (float) (progress));
				taocanDashboard.postInvalidate();
				txtLeavesFlow.setText(packageInfo.getDivTrafficPackageUsed()
						.floatValue() + "MB");
			} else {
				// Usage exceeds the package here; on both sides of this check the label shows
				// formatted usage, e.g. "65MB".
				if ((float) packageInfo.getDivTrafficPackage().floatValue() >= 0.0f) {
					double progress = ((float) (packageInfo
							.getDivTrafficPackageUsed().floatValue() * 100.0f) / (float) (packageInfo
							.getDivTrafficPackage().floatValue()));
					txtLeavesFlow.setText(mDecimalFormater.format(packageInfo
							.getDivTrafficPackageUsed().floatValue())
							+ "MB");
				} else {
					txtLeavesFlow.setText(mDecimalFormater.format(packageInfo
							.getDivTrafficPackageUsed().floatValue())
							+ "MB");
				}

				// In this branch leftFlow is the overage, used - total. With total 50 and used 65
				// it is "15", and the gauge is pinned at 100.
				String leftFlow = mDecimalFormater.format(packageInfo
						.getDivTrafficPackageUsed().floatValue()
						- packageInfo.getDivTrafficPackage().floatValue());
				taocanDashboard.InitData(leftFlow, mDecimalFormater
						.format(packageInfo.getDivTrafficPackage()
								.floatValue()), 100.0f);
				taocanDashboard.postInvalidate();
			}
		}
	};

	@Override
	public void doRetrieve() {
		// Skips the request while a task is RUNNING. A finished or never-started task is replaced,
		// because an AsyncTask instance can execute only once.
		if (mTrafficRetrieveTask == null
				|| mTrafficRetrieveTask.getStatus() != AsyncTask.Status.RUNNING) {
			mTrafficRetrieveTask = new TrafficRetrieveTask();
			mTrafficRetrieveTask.setListener(mTrafficRetrieveListener);
			mTrafficRetrieveTask.execute();
		}
	}

	@Override
	public void exeAfterViewShow() {
		long package_total = MainApplication.mPref.getLong(
				"trafficPackageTotal", JiaSuBaoTrafficService.TRAFFIC_PACKAGE);
		long package_usage_total = MainApplication.mPref.getLong(
				"trafficPackageUsedTotal",
				JiaSuBaoTrafficService.TRAFFIC_PACKAGE_USED);
		packageInfo = new ComboInfo(package_total, package_usage_total);
		// Follows the same two cases as the listener: within the package the gauge gets the
		// remaining amount and a used percentage; over it, the gauge gets the overage and a fixed
		// 100.
		if (package_total >= package_usage_total) {
			txtLeavesFlow.setText(mDecimalFormater.format(packageInfo
					.getDivTrafficPackage().floatValue()
					- packageInfo.getDivTrafficPackageUsed().floatValue()));
			double progress = ((packageInfo.getDivTrafficPackageUsed()
					.floatValue() * 100.0f) / (packageInfo
					.getDivTrafficPackage().floatValue()));
			// Replaces the remaining amount set just above, so the label shows usage unformatted,
			// e.g. "30.0MB".
			txtLeavesFlow.setText(packageInfo.getDivTrafficPackageUsed()
					.floatValue() + "MB");
			String leftFlow = mDecimalFormater.format(packageInfo
					.getDivTrafficPackage().floatValue()
					- packageInfo.getDivTrafficPackageUsed().floatValue());
			txtLeavesFlow.setText(packageInfo.getDivTrafficPackageUsed()
					.floatValue() + "MB");
			taocanDashboard.InitData(leftFlow, mDecimalFormater
					.format(packageInfo.getDivTrafficPackage().floatValue()),
					(float) (progress));
			taocanDashboard.postInvalidate();
		} else {
			if ((float) packageInfo.getDivTrafficPackage().floatValue() >= 0.0f) {
				double progress = ((float) (packageInfo
						.getDivTrafficPackageUsed().floatValue() * 100.0f) / (float) (packageInfo
						.getDivTrafficPackage().floatValue()));

				txtLeavesFlow.setText(mDecimalFormater.format(packageInfo
						.getDivTrafficPackageUsed().floatValue())
						+ "MB");
			} else {
				txtLeavesFlow.setText(mDecimalFormater.format(packageInfo
						.getDivTrafficPackageUsed().floatValue())
						+ "MB");
			}
			String leftFlow = mDecimalFormater.format(packageInfo
					.getDivTrafficPackageUsed().floatValue()
					- packageInfo.getDivTrafficPackage().floatValue());
			taocanDashboard.InitData(leftFlow, mDecimalFormater
					.format(packageInfo.getDivTrafficPackage().floatValue()),
					100.0f);
			taocanDashboard.postInvalidate();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads preferences each time the activity comes back to the front, for example after
		// the screen opened by the check button closes.
		exeAfterViewShow();
		MobclickAgent.onResume(this);
	}

	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		activityController = _activitycontroller;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Consumes the back key and opens MainActivityGroup without finishing this activity,
		// unlike the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(TaocanTongjiDashboard.this,
					MainActivityGroup.class);
			startActivity(intent);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
