/*
 * Lets the user pick a proxy server. A background thread fetches the server list from the API, and
 * the handler (message 1) then measures each server's download speed, one server after another,
 * through a chain of AsyncTasks. Once all servers are measured, the list is sorted by speed, and
 * saving the chosen row sends a proxy request whose result comes back as handler message 4 or 5.
 * The loader, adapter, tasks and handler all share listServerInfo. The isLoadServer flag lets only
 * one load start until something resets it. Item clicks set the selection fields that changeproxy
 * reads. Wifi blocks the speed test, and a connectivity receiver restarts loading once mobile data
 * is back.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.turbomanage.httpclient.HttpResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.Adapter.ServerChooseAdapter;
import net.valvizo.ValvizoWidget.FlashProgressDialog;
import net.valvizo.app.MainApplication;
import net.valvizo.database.bean.ChooseProxyInfo;
import net.valvizo.database.bean.ProxyInfo;
import net.valvizo.util.ApnUtils;
import net.valvizo.util.DownloadUtils;
import net.valvizo.util.NetUtil;
import net.valvizo.util.SystemUtils;
import net.valvizo.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import vpn.flashapp.activity.Vpn;

/**
 * Implements BaseActivityInterface with empty setActivityController and exeAfterViewShow hooks;
 * the screen's work starts from onCreate.
 */
public class ServerChoose extends Activity implements BaseActivityInterface {
	/**
	 * Path that DownloadUtils.downloadFile fetches from each server host to time its speed; every
	 * speed task uses the same path.
	 */
	private static String FILE_PATH = "/data/1.txt";
	/**
	 * Load gate: InitServerList runs only while this is true and sets it false at once. Refresh,
	 * the network settings button and the end of the VPN close progress set it back to true, and
	 * the connectivity receiver acts only while it is true.
	 */
	private boolean isLoadServer = true;
	private Thread LoadServerListThread;
	private JSONArray asJSONArray;
	public static SharedPreferences mPref;
	private Dialog mProgressDialog;// 加载过程中的动画Dialog

	/**
	 * Handler更新信息
	 */
	private Handler handler = new Handler() {
		// Handles three message codes on the main thread: 1 when the list load ends (success or
		// failure), 4 when a save succeeded, 5 when a save failed.
		@Override
		public void handleMessage(Message msg) {
			// Last saved server name; an empty value leaves the label unchanged.
			String serverName = MainApplication.mPref.getString("currentproxy", "");
			switch (msg.what) {

			case 1:// 开始测试服务器速度
				if (listServerInfo != null && listServerInfo.size() > 0)
					serverlistview.setVisibility(View.VISIBLE);
				tadapter.notifyDataSetInvalidated();
				if (!"".equals(serverName))
					txtCurrentServerName.setText("● " + "当前-" + serverName);

				// Speed tests are skipped on wifi, since the mobile network is the one to measure;
				// the network settings button is shown instead.
				if (NetUtil.getnetType(ServerChoose.this).equals("wifi")) {
					btnnetworksetting.setVisibility(View.VISIBLE);
					btnSave.setVisibility(View.GONE);
					txtInfo.setVisibility(View.VISIBLE);
					txtInfo.setText("请关闭wifi测试网络效果");
					Toast.makeText(ServerChoose.this, "请关闭wifi测试网络效果", Toast.LENGTH_SHORT).show();
					break;
				}

				// Cancels any chain left from an earlier round, so two chains never walk the same
				// list at once.
				for (CheckNetSpeedTask oldTask : listSpeedTask)
					oldTask.cancel(true);
				listSpeedTask.clear();
				// Builds one task per server; each task measures only the first unmeasured server,
				// so N tasks cover N servers in order. For example, 3 servers give 3 tasks, and
				// task 0 takes server 0, task 1 server 1, and so on.
				for (int i = 0; i < listServerInfo.size(); i++) {

					CheckNetSpeedTask speedtask = new CheckNetSpeedTask();
					listSpeedTask.add(speedtask);
				}
				// Only the head task is started here; each onPostExecute starts the next one. An
				// empty queue means the load threw or returned no servers, so the error state is
				// shown instead.
				if (listSpeedTask.size() > 0) {
					txtInfo.setText("");
					txtInfo.setVisibility(View.GONE);
					listSpeedTask.get(0).execute("");
				} else {
					btnnetworksetting.setVisibility(View.GONE);
					btnSave.setVisibility(View.GONE);
					btnServerSetting.setVisibility(View.GONE);
					serverlistview.setVisibility(View.GONE);
					txtInfo.setVisibility(View.VISIBLE);
					txtInfo.setText("网络错误，请检查网络");
					Toast.makeText(getApplicationContext(), "网络错误，请检查网络", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:// 修改成功
				// name is the row picked in on_itemclick, which changeproxy has just saved.
				if (!"".equals(name))
					txtCurrentServerName.setText("● " + "当前-" + name);
				serverlistview.setEnabled(true);
				Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
				break;
			case 5:// 修改失败
				if (!"".equals(serverName))
					txtCurrentServerName.setText("● " + "当前-" + serverName);
				serverlistview.setEnabled(true);
				// Moves the selection back to the saved server, so the list shows the proxy that
				// is still in use rather than the failed choice.
				for (int i = 0; i < listServerInfo.size(); i++) {
					ChooseProxyInfo cpsInfo = listServerInfo.get(i);
					if (cpsInfo.getName().equals(serverName)) {
						tadapter.setSelectItem(i);
						tadapter.notifyDataSetInvalidated();
						break;
					}
				}
				Toast.makeText(getApplicationContext(), "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}

		}

	};
	/**
	 * Raw response of the server list request, parsed as a JSON array in the loader thread.
	 */
	private HttpResponse changeproxy;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.server_choose);
		serverlistview = (ListView) findViewById(R.id.appFlowList);
		btnSave = (Button) findViewById(R.id.btnscsave);
		btnback = (ImageButton) findViewById(R.id.btnscback);
		btnReflash=(ImageButton) findViewById(R.id.btnscReflash);
		txtCurrentServerName = (TextView) findViewById(R.id.txtscServerName);
		txtInfo = (TextView) findViewById(R.id.txt_sc_info);
		btnnetworksetting = (Button) findViewById(R.id.btn_sc_networksetting);
		btnServerSetting = (Button) findViewById(R.id.btn_sc_serversetting);
		// The adapter gets this same list object, so later adds and sorts must change this list
		// and not replace it.
		listServerInfo = new ArrayList<ChooseProxyInfo>();
		tadapter = new ServerChooseAdapter(ServerChoose.this, listServerInfo, serverlistview);
		serverlistview.setAdapter(tadapter);
		listSpeedTask = new ArrayList<ServerChoose.CheckNetSpeedTask>();

		CreateOnClickListener();

		serverlistview.setOnItemClickListener(on_itemclick);
		btnSave.setOnClickListener(on_save);
		btnnetworksetting.setOnClickListener(on_networksetting);
		btnServerSetting.setOnClickListener(on_ServerSetting);
		btnback.setOnClickListener(on_back);
		btnReflash.setOnClickListener(on_reflash);

		// Static default preferences, assigned on each onCreate; the loader thread and changeproxy
		// write through it.
		mPref = PreferenceManager.getDefaultSharedPreferences(this);

		// Runs after the views and listeners are bound, because initViews may start a load whose
		// results touch them.
		initViews();
		registerNetWorkTransReceiver();
	}

	/**
	 * Picks one of three states: offline shows an error, wifi asks the user to turn wifi off, and
	 * only mobile data reloads the list.
	 */
	public void initViews() {
		if (MainApplication.isNetworkAvailable()) {
			if (NetUtil.getnetType(this).equals("wifi")) {
				btnnetworksetting.setVisibility(View.VISIBLE);
				btnSave.setVisibility(View.GONE);
				txtInfo.setVisibility(View.VISIBLE);
				serverlistview.setVisibility(View.GONE);
				txtInfo.setText("加速宝要根据移动网络实测选择最佳压缩加速机房,请您关闭wifi,确保移动网络为开启状态。");
				txtCurrentServerName.setText("请关闭wifi测试网络效果");
				Toast.makeText(this, "请关闭wifi测试网络效果", Toast.LENGTH_SHORT).show();
			} else {
				String serverName = MainApplication.mPref.getString("currentproxy", "");
				if (!"".equals(serverName))
					txtCurrentServerName.setText("● " + "当前-" + serverName);
				// Empties the list before reloading, so a refresh does not append duplicates.
				listServerInfo.clear();
				tadapter.notifyDataSetInvalidated();
				InitServerList();
			}
		} else {
			Toast.makeText(this, "网络不通，请检查网络", Toast.LENGTH_SHORT).show();
			txtCurrentServerName.setText("网络不通，请检查网络");
			txtInfo.setVisibility(View.VISIBLE);
			serverlistview.setVisibility(View.GONE);
			txtInfo.setText("网络不通，请检查网络");
			btnnetworksetting.setVisibility(View.VISIBLE);
			btnSave.setVisibility(View.GONE);
		}
	}

	@Override
	public void setActivityController(ActivityController _activitycontroller) {

	}

	/**
	 * vpn是否打开
	 * 
	 * @return
	 */
	private boolean isVpnOpen() {
		// Above API 10 the VPN state is asked of Vpn; on older versions a successful APN check
		// counts as open.
		boolean isVpnOpen = false;
		if (android.os.Build.VERSION.SDK_INT > 10) {
			if (Vpn.isConnected()) {
				isVpnOpen = true;
			}
		} else {
			if (ApnUtils.isCheckApnSucc(getApplicationContext())) {
				isVpnOpen = true;
			}
		}
		return isVpnOpen;
	}

	/**
	 * 加载等待动画
	 */
	public void showDialog() {
		// A new dialog is made on each call; it is cancelable, so back can close it while loading.
		mProgressDialog = new Dialog(this, R.style.theme_dialog_alert);
		mProgressDialog.setContentView(R.layout.window_layout);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	@Override
	public void exeAfterViewShow() {

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem addsource = menu.add(0, 1, 0, "设置");
		addsource.setIcon(R.drawable.group_set);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only one item (id 1) is added, so any selection opens SettingActivityGroup; returns
		// false.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SettingActivityGroup.class);
		startActivity(intent);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back goes to SettingActivityGroup instead of finishing this activity, and returns true
		// to consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mainIntent = new Intent(ServerChoose.this, SettingActivityGroup.class);
			startActivity(mainIntent);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;

	}

	/**
	 * 网络状态监听
	 */
	private void registerNetWorkTransReceiver() {
		// Registered in onCreate and unregistered in onDestroy; these calls must stay paired, or
		// unregister fails or the receiver leaks.
		IntentFilter statechange_filter = new IntentFilter();
		statechange_filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		statechange_filter.setPriority(1000);
		networkreceiver = new NetWorkReceiver();
		registerReceiver(networkreceiver, statechange_filter);
	}

	/**
	 * 初始化服务器列表
	 */
	public void InitServerList() {
		// Returns silently when a load was already started and the gate has not been reset since.
		if (isLoadServer) {
			showDialog();
			isLoadServer = false;
		} else {
			return;
		}
		LoadServerListThread = new Thread() {
			public void run() {
				try {
					TelephonyManager telManager = (TelephonyManager) MainApplication.mContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					// By the IMSI layout, the first three digits are the country code and the next
					// two the network code; the length check keeps both substrings in range.
					// Without an IMSI, mcc and mnc keep their earlier values.
					String imsi = telManager.getSubscriberId();
					if (!Utils.isEmpty(imsi) && imsi.length() >= 5) {
						if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
						} else if (imsi.startsWith("46001")) {
						} else if (imsi.startsWith("46003")) {
						}
						mcc = imsi.substring(0, 3);
						mnc = imsi.substring(3, 5);
					}

					// A null response skips parsing, but message 1 is still sent below, and the
					// handler then finds the list empty.
					changeproxy = MainApplication.mApi.changeproxy(MainApplication.mPref.getString("ValvizoUserId", ""), mcc, mnc);
					mProgressDialog.dismiss();
					if (changeproxy != null) {
						// Each element needs code, host, name and desc; a missing key throws into
						// the catch, which keeps the items already posted.
						asJSONArray = new JSONArray(changeproxy.getBodyAsString());
						for (int i = 0; i < asJSONArray.length(); i++) {
							ChooseProxyInfo cpisnfo = new ChooseProxyInfo();
							JSONObject jsonObject = new JSONObject();
							jsonObject = asJSONArray.getJSONObject(i);
							cpisnfo.setCode(jsonObject.getString("code"));
							cpisnfo.setHost(jsonObject.getString("host"));
							cpisnfo.setName(jsonObject.getString("name"));
							cpisnfo.setDirections(jsonObject.getString("desc"));
							// the list is the ListView's adapter data: it changes on the UI thread, with its notice
							final ChooseProxyInfo info = cpisnfo;
							runOnUiThread(new Runnable() {
								public void run() {
									if (tadapter == null)
										return;
									listServerInfo.add(info);
									tadapter.notifyDataSetChanged();
								}
							});
							// The first server in the response is saved as the current proxy
							// before the user picks anything.
							if (i == 0) {
								SharedPreferences.Editor editor = mPref.edit();
								editor.putString("currentproxy", cpisnfo.getName());
								editor.commit();
							}
						}
					}

				} catch (Exception e) {
					mProgressDialog.dismiss();
					e.printStackTrace();
				}
				// Sent after both success and failure; the handler decides by list size what to
				// show.
				Message message = new Message();
				message.what = 1;
				// handler is nulled in onDestroy, so a load that ends after the screen closes
				// posts nothing.
				if (handler != null) {
					handler.sendMessage(message);
				}
			}
		};
		LoadServerListThread.start();
	}

	/**
	 * Shared by the loader thread, the adapter, the speed tasks and both handlers.
	 */
	List<ChooseProxyInfo> listServerInfo;

	NetWorkReceiver networkreceiver;
	private Button btnSave;
	private ImageButton btnback;
	private ImageButton btnReflash;
	private Button btnnetworksetting;
	private Button btnServerSetting;
	private ListView serverlistview;
	private TextView txtCurrentServerName;
	private ServerChooseAdapter tadapter;
	private TextView txtInfo;
	/**
	 * Queue of speed tasks: the head is the running task, and onPostExecute removes it and starts
	 * the next.
	 */
	List<CheckNetSpeedTask> listSpeedTask;

	private OnClickListener on_reflash;
	private OnClickListener on_ServerSetting;
	private OnClickListener on_networksetting;
	private OnClickListener on_back;
	private OnClickListener on_save;
	private OnItemClickListener on_itemclick;
	/**
	 * mcc and mnc are filled by the loader thread and sent again with the proxy request in
	 * changeproxy.
	 */
	private String mcc;
	private String mnc;
	/**
	 * name, code and postion hold the row last tapped in on_itemclick; changeproxy saves and sends
	 * them.
	 */
	private String name;
	private String platform;
	private String version;
	private String model;
	private String id;
	private String port;
	private String area;
	private String code;
	private int postion;

	private void CreateOnClickListener() {
		on_reflash=new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens the gate first; otherwise initViews would reach InitServerList and
				// return without loading.
				isLoadServer = true;
				initViews();				
			}
		};
		on_ServerSetting = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only while the VPN is connected: it closes it, stores the close time, and
				// shows a timed progress dialog whose end reloads the list.
				if (Vpn.isConnected()) {
					Vpn.closevpn(ServerChoose.this);
					SharedPreferences.Editor editor = MainApplication.mPref.edit();
					editor.putLong("vpn_close_time", System.currentTimeMillis());
					editor.commit();
					shwoAlertView("正在关闭VPN");
				}

			}
		};
		on_networksetting = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Above API 10 the public wireless settings action is used; older versions name
				// the settings component directly.
				if (android.os.Build.VERSION.SDK_INT > 10) {
					intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					intent = new Intent();
					ComponentName component = new ComponentName("com.android.settings",
							"com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");
				}
				// Reopens the gate, so the connectivity change that follows turning wifi off
				// triggers a reload.
				isLoadServer = true;
				startActivity(intent);
			}
		};
		on_back = new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServerChoose.this, SettingActivityGroup.class));

			}
		};
		on_save = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is disabled for the whole save and enabled again by handler message 4
				// or 5; the button is enabled again only when a different row is tapped.
				txtCurrentServerName.setText("● " + "当前-保存中，请稍候...");
				btnSave.setEnabled(false);
				btnSave.setBackgroundResource(R.drawable.btnbigwihtbg);
				serverlistview.setEnabled(false);
				changeproxy();
			}
		};
		on_itemclick = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int positions, long id) {
				// Save becomes active only when the tapped row differs from the current selection.
				if (positions != tadapter.getSelectItem()) {
					btnSave.setEnabled(true);
					btnSave.setBackgroundResource(R.drawable.btnbulebg);
				}
				tadapter.setSelectItem(positions);
				ListView listView = (ListView) parent;
				ChooseProxyInfo cpinfo = (ChooseProxyInfo) listView.getItemAtPosition(positions);
				postion = positions;
				code = String.valueOf(cpinfo.getCode());
				name = String.valueOf(cpinfo.getName());
				tadapter.notifyDataSetInvalidated();
			}
		};
	}

	/**
	 * 修改服务器选项
	 */
	private void changeproxy() {
		// Stores the chosen area code and row position before the request is sent.
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString("areaCode", code);
		editor.putInt("areaCodepostion", postion);
		editor.commit();
		// Device details are gathered on the UI thread into fields that the worker thread reads.
		model = android.os.Build.MODEL;
		platform = "Android";
		version = android.os.Build.VERSION.RELEASE;
		id = MainApplication.mPref.getString("ValvizoUserId", "");
		port = MainApplication.mPref.getString("ValvizoProxyPort", "");
		area = MainApplication.mPref.getString("areaCode", "");
		try {
			Thread t = new Thread() {
				public void run() {
					try {
						MainApplication.mDb.initUserData(id);
						String userName = MainApplication.mPref.getString("NickName", "");
						String _host = MainApplication.mPref.getString("ValvizoProxyHost", "");
						ProxyInfo proxyInfo = MainApplication.mApi.getProxyInfo(platform, id,

								_host, port, version, model, mcc, mnc,

								area, userName);

						// The APN proxy is changed only on API 10 or lower, or when the app runs
						// as a system app; otherwise only the preferences below change.
						if (android.os.Build.VERSION.SDK_INT <= 10) {
							ApnUtils.changeproxy(getApplicationContext(), proxyInfo.getProxyHost(),
									proxyInfo.getProxyPort());
						} else if (SystemUtils.isSystemApp(getApplicationContext(), "net.valvizo.Activity")) {
							ApnUtils.changeproxy(getApplicationContext(), proxyInfo.getProxyHost(),
									proxyInfo.getProxyPort());
						}

						SharedPreferences.Editor editor = mPref.edit();
						editor.putString("currentproxy", name);
						editor.putString("ValvizoUserId", proxyInfo.getDeviceId());
						editor.putString("ValvizoProxyHost", proxyInfo.getProxyHost());
						editor.putString("ValvizoProxyPort", proxyInfo.getProxyPort());
						editor.putString("ValvizoProxyIp", proxyInfo.getProxyIp());
						editor.putString("ValvizoPNHost", proxyInfo.getPnhost());
						editor.putString("appApiUrl", "http://" + proxyInfo.getSvr() + "/api/");
						editor.commit();

						// Any exception in the request or in the writes, including a null
						// proxyInfo, sends message 5 instead.
						if (handler != null) {
							Message msg = new Message();
							msg.what = 4;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (handler != null) {
							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);
						}

					}
				}
			};
			t.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * flag keeps the ticker thread alive; progressIndex counts its ticks from 0 to 101.
	 */
	boolean flag = false;
	int progressIndex = 0;
	FlashProgressDialog mCloseProgressDialog = null;

	/**
	 * The ticker posts message 0 every 50 ms, and each tick moves the bar by one, so the dialog
	 * runs about five seconds before reloading.
	 */
	private void shwoAlertView(String title) {
		flag = true;
		mCloseProgressDialog = new FlashProgressDialog(ServerChoose.this);
		mCloseProgressDialog.setTitle(title);
		mCloseProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mCloseProgressDialog.setMax(100);
		mCloseProgressDialog.show();
		new Thread() {
			public void run() {
				while (flag) {
					try {
						Thread.sleep(50);
						handlerAlert.obtainMessage(0).sendToTarget();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	Handler handlerAlert = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!flag)
					break;
				// After 101 ticks progressIndex is 101, so the dialog closes, the state resets and
				// the list reloads with the gate open.
				if (progressIndex > 100) {
					mCloseProgressDialog.dismiss();
					flag = false;
					progressIndex = 0;
					mCloseProgressDialog = null;
					isLoadServer = true;
					listServerInfo.clear();
					tadapter.notifyDataSetInvalidated();
					InitServerList();

				} else {
					progressIndex++;
					if (mCloseProgressDialog != null) {
						mCloseProgressDialog.setMessage("进度");
						mCloseProgressDialog.setProgress(progressIndex);
					}
				}
				break;
			}
		}
	};

	/**
	 * Each task measures at most one server; tasks run one after another, and a fresh task is
	 * needed per server because an AsyncTask can execute once.
	 */
	private class CheckNetSpeedTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {// 在后台线程执行任务
			for (int i = 0; i < listServerInfo.size(); i++) {
				ChooseProxyInfo cpsInfo = listServerInfo.get(i);
				// A negative speed marks a server not yet measured; the first such server is
				// measured and the loop stops.
				if (listServerInfo.get(i).getSpeed() < 0) {
					float speedvalue = DownloadUtils.downloadFile(cpsInfo.getHost(), FILE_PATH);
					cpsInfo.setSpeed(speedvalue);
					break;
				}
			}

			// Constant result that onPostExecute checks before advancing the chain.
			return "ook";
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {// 开始执行前的调用
			// Highlights the server that this task is about to measure.
			for (int i = 0; i < listServerInfo.size(); i++) {
				ChooseProxyInfo cpsInfo = listServerInfo.get(i);
				if (cpsInfo.getSpeed() < 0) {
					tadapter.setSelectItem(i);
					tadapter.notifyDataSetInvalidated();
					break;
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.endsWith("ook")) {
				// Drops the finished head; while tasks remain, the new head is started in the else
				// branch.
				listSpeedTask.remove(0);
				if (listSpeedTask.size() <= 0) {
					// Sorts fastest first: speeds 1.2, 3.5 and 0.8 become 3.5, 1.2 and 0.8.
					Collections.sort(listServerInfo, new Comparator<ChooseProxyInfo>() {
						public int compare(ChooseProxyInfo object1, ChooseProxyInfo object2) {
							
							  float value2=object2.getSpeed();  
			                  float value1=object1.getSpeed();  
			              
			                  /*降序*/  
			                  return value2>value1 ? 1 : -1 ;  
						}
					});
					// Sorting changes row positions, so the saved server is looked up again by
					// name to select it.
					String serverName = MainApplication.mPref.getString("currentproxy", "");
					for (int i = 0; i < listServerInfo.size(); i++) {
						ChooseProxyInfo cpsInfo = listServerInfo.get(i);
						if (cpsInfo.getName().equals(serverName)) {
							tadapter.setSelectItem(i);
							tadapter.notifyDataSetInvalidated();
							break;
						}
					}
					btnSave.setClickable(true);
					btnSave.setVisibility(View.VISIBLE);
					btnServerSetting.setVisibility(View.GONE);
					btnnetworksetting.setVisibility(View.GONE);
					btnReflash.setClickable(true);

				} else {

					listSpeedTask.get(0).execute("");
				}
			}
			tadapter.notifyDataSetInvalidated();
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onDestroy() {// 销毁时停止仍在运行的加载线程
		// Stops the loader thread if it is still running; any exception from stopping it is
		// ignored.
		if (LoadServerListThread != null && LoadServerListThread.isAlive())
			try {

				LoadServerListThread.stop();
			} catch (Exception e) {
			}
		unregisterReceiver(networkreceiver);
		// Clearing flag ends the ticker loop. Nulling the handler and adapter lets late callbacks,
		// which check for null, do nothing.
		flag = false;
		for (CheckNetSpeedTask task : listSpeedTask)
			task.cancel(true);
		listSpeedTask = null;
		tadapter = null;
		changeproxy = null;
		handler = null;
		super.onDestroy();
	}

	/**
	 * 网络状态改变时的动作监听
	 * 
	 */
	private class NetWorkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			// Acts only while the gate is open; a mobile connection restores the list view and
			// reloads, and wifi is ignored.
			if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") && isLoadServer) {
				if (MainApplication.isNetworkAvailable()) {
					if (NetUtil.getnetType(ServerChoose.this).equals("wifi")) {
						return;
					} else {
						txtInfo.setVisibility(View.GONE);
						serverlistview.setVisibility(View.VISIBLE);
						btnnetworksetting.setVisibility(View.GONE);
						initViews();
					}
				}
			}
		}
	}
}
