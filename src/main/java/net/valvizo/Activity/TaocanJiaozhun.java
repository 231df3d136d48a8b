package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.app.MainApplication;
import net.valvizo.bean.ComboInfo;
import net.valvizo.service.JiaSuBaoTrafficService;
import net.valvizo.traffic.task.GenericTask;
import net.valvizo.traffic.task.TaskAdapter;
import net.valvizo.traffic.task.TaskListener;
import net.valvizo.traffic.task.TaskResult;
import net.valvizo.traffic.task.TrafficRetrieveTask;
import net.valvizo.util.Utils;

/**
 * Shows and edits the data plan's total traffic, used traffic and settlement day. Stored values
 * are read from MainApplication.mPref into a ComboInfo and shown as floats. Tapping a row opens a
 * LayoutController panel, whose callback writes the entered value back into the matching text
 * view. Leaving by the back button or the back key runs submit, which parses the three text views
 * and passes them to MainApplication.setTrafficInfo, then opens TaocanTongjiDashboard. A
 * TrafficRetrieveTask starts on create, save and leave, and its listener refreshes the views from
 * preferences.
 */
public class TaocanJiaozhun extends Activity implements
		BaseActivityInterface, Refreshable {
	private ActivityController activityController;
	private LayoutController layoutcontroller;
	private ImageButton btnBack;
	private ImageButton btnSave;
	private RelativeLayout LayoutContent;
	private RelativeLayout btnFlow;
	private RelativeLayout btnUsed;
	private RelativeLayout btnDate;
	private View.OnClickListener on_back;
	private View.OnClickListener on_save;
	private View.OnClickListener on_flow;
	private View.OnClickListener on_used;
	private View.OnClickListener on_date;
	private TextView txtFlow;
	private TextView txtDate;
	private TextView txtUsed;
	private TextView txt_unit_total;
	private TextView txt_unit_used;
	private TrafficRetrieveTask mTrafficRetrieveTask;
	/**
	 * Built in initViewsValue from the stored totals. The task listener builds its own local
	 * ComboInfo instead of updating this one.
	 */
	private ComboInfo packageInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taocan_jiaozhun);

		btnBack = (ImageButton) findViewById(R.id.btntjback);

		btnSave = (ImageButton) findViewById(R.id.btntjsave);

		LayoutContent = (RelativeLayout) findViewById(R.id.jiaozhunAlertView);

		btnFlow = (RelativeLayout) findViewById(R.id.btnJZflow);

		btnUsed = (RelativeLayout) findViewById(R.id.btnJZused);

		btnDate = (RelativeLayout) findViewById(R.id.btnJZdate);

		txtFlow = (TextView) findViewById(R.id.txttjtotalflow);

		txtUsed = (TextView) findViewById(R.id.txttjtotalused);

		txtDate = (TextView) findViewById(R.id.txttjtotaldate);
		
		txt_unit_total = (TextView) findViewById(R.id.tv_unit_total);
		
		txt_unit_used = (TextView) findViewById(R.id.tv_unit_used);
		

		layoutcontroller = new LayoutController(LayoutContent, this,
				new LayoutController.LayoutCallback() {
					public void eventCallback(Object... objects) {
						// objects[0] is a flag string and objects[1] the entered number text. Flag
						// "1" sets the total and shows both unit labels, "2" sets the used amount,
						// and "3" sets the day; any other flag is ignored.
						String flag = (String) objects[0];
						String numberStr = (String) objects[1];
						if (flag.equals("1")){					
							txt_unit_used.setVisibility(View.VISIBLE);
							txt_unit_total.setVisibility(View.VISIBLE);
							txtFlow.setText(numberStr);
						}else if(flag.equals("2")){
							txt_unit_used.setVisibility(View.VISIBLE);
							txtUsed.setText(numberStr);
						} else if(flag.equals("3")){
							txtDate.setText(numberStr);
						}
					}
				});
		CreateOnClickListener();
		btnBack.setOnClickListener(on_back);
		btnSave.setOnClickListener(on_save);
		btnFlow.setOnClickListener(on_flow);
		btnUsed.setOnClickListener(on_used);
		btnDate.setOnClickListener(on_date);
		initViewsValue();
		doRetrieve();
	}
	
	private void initViewsValue() {
		
		// The JiaSuBaoTrafficService constants serve as defaults when nothing has been stored yet.
		long trafficPackageTotal = MainApplication.mPref.getLong("trafficPackageTotal", JiaSuBaoTrafficService.TRAFFIC_PACKAGE);
    	long trafficPackageTotalUsed = MainApplication.mPref.getLong("trafficPackageUsedTotal", JiaSuBaoTrafficService.TRAFFIC_PACKAGE_USED);
    	int trafficPackageDate = MainApplication.mPref.getInt("trafficPackageDate", JiaSuBaoTrafficService.TRAFFIC_SETTLEMENT_DATE); 
		packageInfo = new ComboInfo(trafficPackageTotal, trafficPackageTotalUsed);
    	// Compares the text form of the float with "0.0". A zero total leaves txtFlow's text
    	// untouched and only shows the unit label; any non-zero total, e.g. 1.5, is written into
    	// txtFlow.
    	if (String.valueOf(packageInfo.getDivTrafficPackage().floatValue()).equals("0.0")) {
    		txt_unit_total.setVisibility(View.VISIBLE);
    	}else{
    		txtFlow.setText(String.valueOf(packageInfo.getDivTrafficPackage().floatValue()));
    	}
    	txtUsed.setText(String.valueOf(packageInfo.getDivTrafficPackageUsed().floatValue()));
		txtDate.setText(String.valueOf(trafficPackageDate));
	}
	
    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
        // Rerun on every resume, so text entered through the panels but not yet submitted is
        // replaced by the stored values.
        initViewsValue();
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

	private void CreateOnClickListener() {
		on_back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// doRetrieve only starts the async task, so submit stores the current text right
				// away, before that task completes.
				doRetrieve();
				submit();
				Intent i = new Intent(TaocanJiaozhun.this,
						TaocanTongjiDashboard.class);
				startActivity(i);
			}

		};

		on_save = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(TaocanJiaozhun.this, "savetaocanjiaozhun");
				doRetrieve();
				Toast.makeText(TaocanJiaozhun.this, "保存成功", Toast.LENGTH_SHORT)
						.show();
			}
		};
		on_flow = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String values = txtFlow.getText().toString();
				// The row's current text is handed to showLayout along with the panel kind.
				layoutcontroller.AddAnimation(null);
				layoutcontroller
						.showLayout(
								LayoutFactory.RelativeLayoutEnum.TaoCanJiaoZhunTotalLayout,
								values);
			}
		};
		on_used = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutcontroller.AddAnimation(null);
				String values = txtUsed.getText().toString();
				layoutcontroller.showLayout(
						LayoutFactory.RelativeLayoutEnum.TaoCanJiaoZhunUsedLayout, values);
			}
		};
		on_date = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutcontroller.AddAnimation(null);
				String values = txtDate.getText().toString();
				layoutcontroller.showLayout(
						LayoutFactory.RelativeLayoutEnum.TaoCanJiaoZhunSelectMonthLayout,
						values);
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same submit-and-dashboard sequence as the back button, and also
		// finishes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doRetrieve();
			submit();
			Intent intent = new Intent();
			intent.setClass(TaocanJiaozhun.this, TaocanTongjiDashboard.class);
			this.startActivity(intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void submit() {
		long lTPackage = 0;
		// The placeholder text means no total has been entered, so the total stays 0. Otherwise
		// the float text, e.g. "1.5", is converted to bytes by ComboInfo.convertByte. The text
		// must parse as a float, or parseFloat throws NumberFormatException.
		if (!txtFlow.getText().toString().equals("未设置")) {
			String tPackage = txtFlow.getText().toString();
			if (!Utils.isEmpty(tPackage)) {
				lTPackage = ComboInfo.convertByte(Float.parseFloat(tPackage));
			}
		}
		long lTPackageUsed = 0;
		String tPackageUsed = txtUsed.getText().toString();
		if (!Utils.isEmpty(tPackageUsed)) {
			lTPackageUsed = ComboInfo.convertByte(Float.parseFloat(tPackageUsed));
		}
		// An empty day field leaves -1. The first argument is passed as -1L, and the current time
		// in milliseconds goes along with the values.
		int fTPackageDay = -1;
		String tPackageDay = txtDate.getText().toString();
		if (!Utils.isEmpty(tPackageDay)) {
			fTPackageDay = Integer.parseInt(tPackageDay);
		}
		MainApplication.setTrafficInfo(-1L, lTPackage, lTPackageUsed,
						new Date().getTime(), fTPackageDay);
	}

	@Override
	public void setActivityController(
			ActivityController _activitycontroller) {
		activityController = _activitycontroller;

	}

	@Override
	public void doRetrieve() {
		// Both branches do the same thing: a new task starts only when none exists or the previous
		// one is not running. A call made while a task is running is ignored.
		if (mTrafficRetrieveTask == null) {
			mTrafficRetrieveTask = new TrafficRetrieveTask();
			mTrafficRetrieveTask.setListener(mTrafficRetrieveListener);
			mTrafficRetrieveTask.execute();
		} else if (mTrafficRetrieveTask != null
				&& mTrafficRetrieveTask.getStatus() != AsyncTask.Status.RUNNING) {
			mTrafficRetrieveTask = new TrafficRetrieveTask();
			mTrafficRetrieveTask.setListener(mTrafficRetrieveListener);
			mTrafficRetrieveTask.execute();
		}
	}

	@Override
	public void exeAfterViewShow() {
		// Opens the TaoCanJiaoZhunInputLayout panel, passing flag "2", a label string, the "(MB)"
		// unit and an empty value.
		layoutcontroller.showLayout(
				LayoutFactory.RelativeLayoutEnum.TaoCanJiaoZhunInputLayout, "2", "本月已用套餐流量",
				"(MB)", "");
	}

	private TaskListener mTrafficRetrieveListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Mirrors initViewsValue, but also shows each unit label whose value it writes and
			// null-checks the text views first. A non-OK result leaves the views as they are.
			if (result == TaskResult.OK) {
				long trafficPackageTotal = MainApplication.mPref.getLong("trafficPackageTotal", JiaSuBaoTrafficService.TRAFFIC_PACKAGE);
		    	long trafficPackageTotalUsed = MainApplication.mPref.getLong("trafficPackageUsedTotal", JiaSuBaoTrafficService.TRAFFIC_PACKAGE_USED);
		    	int trafficPackageDate = MainApplication.mPref.getInt("trafficPackageDate", JiaSuBaoTrafficService.TRAFFIC_SETTLEMENT_DATE); 
		    	ComboInfo packageInfo = new ComboInfo(trafficPackageTotal, trafficPackageTotalUsed);
		    	if (String.valueOf(packageInfo.getDivTrafficPackage().floatValue()).equals("0.0")) {
		    		txt_unit_total.setVisibility(View.VISIBLE);
		    	}else{
		    		if (txtFlow != null){
		    			txtFlow.setText(String.valueOf(packageInfo.getDivTrafficPackage().floatValue()));
		    		txt_unit_total.setVisibility(View.VISIBLE);
		    		}
		    	}
		    	if (txtUsed != null){
		    		txtUsed.setText(String.valueOf(packageInfo.getDivTrafficPackageUsed().floatValue()));
			    	txt_unit_used.setVisibility(View.VISIBLE);
		    	}
				if (txtDate != null){
				txtDate.setText(String.valueOf(trafficPackageDate));
				}
			}
		}

		@Override
		public String getName() {
			return "TrafficRetrieve";
		}
	};
}
