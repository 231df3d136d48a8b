/*
 * Shows a network speed test result handed over in the launching Intent: delay, speed, a chart of
 * samples and the network name. onCreate fills the views from the extras and rates reading,
 * navigation, music and video against speed thresholds. For Wi-Fi or 2G/3G it also builds the
 * summary line in average. The share button saves a screenshot of the window as a JPEG and opens a
 * share overlay through LayoutController, with a message built from the same values. The back key
 * closes an open overlay before it leaves the screen.
 */
package net.valvizo.traffic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.traffic.ui.model.TrafficChartItem;
import net.valvizo.traffic.ui.widget.FlashTrafficChart;
import net.valvizo.traffic.utils.TrafficUtils;

public class NetWorkTestDetailActivity extends Activity {

	private ImageButton btnback;
	private TextView txt_delayNum;
	private TextView txt_speedNum;
	private FlashTrafficChart flowChart;

	private TextView txt_read;
	private TextView txt_navigation;
	private TextView txt_listenmusic;
	private TextView txt_video;
	private Button btnstartservice;
	private Button btnshare;
	/**
	 * delaytime, netspeed, list and netname are filled from the extras in onCreate and stay null
	 * when the Intent has none.
	 */
	String delaytime;
	private String netspeed;
	private String netname;
	private TextView txt;
	/**
	 * Summary text set by initAppUseSpeed and reused in the share message. It stays empty unless
	 * netname is "Wi-Fi" or "2G/3G".
	 */
	String average = "";
	private ArrayList<String> list;
	private DisplayMetrics dm = new DisplayMetrics();
	private View.OnClickListener on_back;
	private View.OnClickListener on_share;
	private View.OnClickListener on_startservice;
	private RelativeLayout layout;
	// 弹层控制器
	private LayoutController layoutController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_speed_test_detail);

		findview();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			delaytime = bundle.getString("delaytime");
			netspeed = bundle.getString("netspeed");
			list = bundle.getStringArrayList("list");
			netname = bundle.getString("netname");

			if (StringUtils.isNotEmpty(delaytime)) {
				txt_delayNum.setText(delaytime + getString(R.string.delay_unit));
			} else {

				txt_delayNum.setText(0 + getString(R.string.delay_unit));
			}

			if (StringUtils.isNotEmpty(netspeed)) {
				// netspeed must be a whole-number string: it is parsed as a long and multiplied by
				// 1024 before TrafficUtils.getTrafficSpeedStr formats it, so "100" becomes 102400.
				// Non-numeric text throws NumberFormatException here.
				txt_speedNum.setText(TrafficUtils.getTrafficSpeedStr(Long.parseLong(netspeed) * 1024));
				initAppUseSpeed();
			} else {

				// The literal 0.00 is a double, so concatenation renders it as "0.0" before the
				// unit.
				txt_speedNum.setText(0.00 + getString(R.string.speed_unit));
			}
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			flowChart.setWindowsWH(dm, 200);

			// The chart gets data only when samples exist; with none, setData is never called.
			if (list != null && !list.isEmpty()) {
				initChart();
			}
		}
		// This creates the three listener fields, so it must run before they are attached.
		// Attaching first would pass null and leave the buttons doing nothing.
		btnOnClickListener();
		btnback.setOnClickListener(on_back);
		btnstartservice.setOnClickListener(on_startservice);
		btnshare.setOnClickListener(on_share);

	}

	/**
	 * Walks an ascending ladder of upper bounds, and the first bound netspeed does not exceed
	 * decides all four ratings. The int is promoted to double for fractional bounds, so 4.3 acts
	 * as 4 and 1525.76 as 1525. For example, "10" passes 4.3 and 8.4 and stops at 16: reading gets
	 * smoothly, navigation smooth, and music and video slowly.
	 */
	private void initAppUseSpeed() {
		if (Integer.valueOf(netspeed) <= 4.3) {
			txt_read.setText(R.string.slow);
			txt_navigation.setText(getString(R.string.slowly));
			txt_listenmusic.setText(getString(R.string.slowly));
			txt_video.setText(getString(R.string.slowly));
		} else if (Integer.valueOf(netspeed) <= 8.4) {
			txt_read.setText(getString(R.string.smooth));
			txt_navigation.setText(getString(R.string.slow));
			txt_listenmusic.setText(getString(R.string.slowly));
			txt_video.setText(getString(R.string.slowly));
		} else if (Integer.valueOf(netspeed) <= 16) {
			txt_read.setText(getString(R.string.smoothly));
			txt_navigation.setText(getString(R.string.smooth));
			txt_listenmusic.setText(getString(R.string.slowly));
			txt_video.setText(getString(R.string.slowly));
		} else if (Integer.valueOf(netspeed) <= 23) {
			txt_read.setText(getString(R.string.smoothly));
			txt_navigation.setText(getString(R.string.smoothly));
			txt_listenmusic.setText(getString(R.string.slowly));
			txt_video.setText(getString(R.string.slowly));
		} else if (Integer.valueOf(netspeed) <= 47) {
			txt_read.setText(getString(R.string.moresoon));
			txt_navigation.setText(getString(R.string.smoothly));
			txt_listenmusic.setText(getString(R.string.smooth));
			txt_video.setText(getString(R.string.slowly));
		} else if (Integer.valueOf(netspeed) <= 51) {
			txt_read.setText(getString(R.string.moresoon));
			txt_navigation.setText(getString(R.string.smoothly));
			txt_listenmusic.setText(getString(R.string.smoothly));
			txt_video.setText(getString(R.string.slowly));
		} else if (Integer.valueOf(netspeed) <= 143) {
			txt_read.setText(getString(R.string.moresoon));
			txt_navigation.setText(getString(R.string.moresoon));
			txt_listenmusic.setText(getString(R.string.smoothly));
			txt_video.setText(getString(R.string.slowly));
		} else if (Integer.valueOf(netspeed) <= 160) {
			txt_read.setText(getString(R.string.moresoon));
			txt_navigation.setText(getString(R.string.moresoon));
			txt_listenmusic.setText(getString(R.string.moresoon));
			txt_video.setText(getString(R.string.moresoon));
		} else if (Integer.valueOf(netspeed) <= 249) {
			txt_read.setText(getString(R.string.moresoon));
			txt_navigation.setText(getString(R.string.moresoon));
			txt_listenmusic.setText(getString(R.string.moresoon));
			txt_video.setText(getString(R.string.slow));
		} else if (Integer.valueOf(netspeed) <= 499) {
			txt_read.setText(getString(R.string.moresoon));
			txt_navigation.setText(getString(R.string.moresoon));
			txt_listenmusic.setText(getString(R.string.moresoon));
			txt_video.setText(getString(R.string.smooth));
		} else if (Integer.valueOf(netspeed) <= 1525.76) {
			txt_read.setText(getString(R.string.moresoon));
			txt_navigation.setText(getString(R.string.moresoon));
			txt_listenmusic.setText(getString(R.string.moresoon));
			txt_video.setText(getString(R.string.smoothly));
		} else {
			txt_read.setText(getString(R.string.moresoon));
			txt_navigation.setText(getString(R.string.moresoon));
			txt_listenmusic.setText(getString(R.string.moresoon));
			txt_video.setText(getString(R.string.moresoon));
		}
		// Underlines the summary view by adding UNDERLINE_TEXT_FLAG to the paint's existing flags,
		// keeping the others.
		txt.getPaint().setAntiAlias(true);// 抗锯齿
		txt.getPaint().setStrokeWidth(2);
		txt.getPaint().setFlags(txt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		if (!StringUtils.isEmpty(netname)) {
			if (netname.equals("Wi-Fi")) {
				String bandwidthStr = "";
				// netspeed divided by 128, rounded half-up to two places, gives a figure that is
				// turned into a label. From 2 upward it becomes the even whole number at or above
				// its integer part: 300 gives 2.34, labelled "2M", and 400 gives 3.13, labelled
				// "4M". From 1 to below 2 the label is "1M". Above 0.5 it is also "1M" (100 gives
				// 0.78), and 0.5 or less is "512K" (64 gives 0.50).
				BigDecimal bandwidth = new BigDecimal(netspeed).divide(new BigDecimal(128), 2, BigDecimal.ROUND_HALF_UP);
				if (bandwidth.floatValue() >= 2) {
					if (bandwidth.intValue() % 2 != 0) {
						bandwidthStr = String.valueOf(bandwidth.intValue() + 1) + "M";
					} else {
						bandwidthStr = String.valueOf(bandwidth.intValue()) + "M";
					}

				} else if (bandwidth.floatValue() >= 1) {
					if (bandwidth.intValue() == 1) {
						bandwidthStr = "1M";
					} else {
						bandwidthStr = "2M";
					}
				} else if (bandwidth.floatValue() > 0.5) {
					bandwidthStr = "1M";
				} else {
					bandwidthStr = "512K";
				}
				average = (getString(R.string.wifi_rank) + bandwidthStr + getString(R.string.wifi_bandwidth));
			} else if (netname.equals("2G/3G")) {
				average = (getString(R.string.gdata_speed) + TrafficUtils.getTrafficSpeedStr(Long.parseLong(netspeed) * 1024));
			}
			txt.setText(average);
		}
	}

	private void initChart() {
		ArrayList<TrafficChartItem> energys = new ArrayList<TrafficChartItem>();
		for (int i = 0; i < list.size(); i++) {
			// Each sample becomes one chart item labelled by its index. Samples must parse as
			// floats, or Float.valueOf throws NumberFormatException.
			energys.add(new TrafficChartItem(String.valueOf(i), Float.valueOf(list.get(i)), "无"));
		}
		if (!energys.isEmpty()) {
			flowChart.setData(energys);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are paired in the lifecycle so the analytics library
		// can time each visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void btnOnClickListener() {

		on_back = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

			}
		};

		// 开启网络加速：打开加速 (VPN) 开关页
		on_startservice = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NetWorkTestDetailActivity.this, VpnServiceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		};

		on_share = new View.OnClickListener() {
			public void onClick(View v) {
				// 获取当前页面截图
				View view = v.getRootView();
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();

				Bitmap bitmap = view.getDrawingCache();
				// getDrawingCache can return null, for example when the view is too large for the
				// cache. Then no file is written, but the overlay below still opens with the image
				// path.
				if (bitmap != null) {
					FileOutputStream out = null;
					try {
						File file = new File(StorageUtils.IMAGE_ROOT + "NetTestDetail.jpg");

						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}

						// Every share overwrites the same file; quality 100 is the JPEG maximum.
						out = new FileOutputStream(StorageUtils.IMAGE_ROOT + "NetTestDetail.jpg");
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				// The full-window cache bitmap is released and disabled whether or not the save
				// succeeded.
				view.destroyDrawingCache();
				view.setDrawingCacheEnabled(false);

				String userId = PreferencesUtils.getInstance().getString("ValvizoUserId", "");

				// Falls back to the same "0.0" speed text as onCreate when netspeed is empty.
				// delaytime, average and the stored user id (empty if none is saved) are inserted
				// as they are.
				String sms_commen = getString(R.string.test_speed_content1) + (StringUtils.isNotEmpty(netspeed) ? TrafficUtils.getTrafficSpeedStr(Long.parseLong(netspeed) * 1024) : 0.00 + getString(R.string.speed_unit)) + getString(R.string.test_speed_content2) + delaytime + "ms，" + average + getString(R.string.test_speed_content3) + userId + getString(R.string.test_speed_content4);
				layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.commendshare, true, sms_commen, StorageUtils.IMAGE_ROOT + "NetTestDetail.jpg");

			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled child screen, closes this screen
		// with the slide-right animation. The request code is not checked.
		if (resultCode != Activity.RESULT_OK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	private void findview() {
		btnback = (ImageButton) findViewById(R.id.btnback);
		txt_delayNum = (TextView) findViewById(R.id.txt_delayNum);
		txt_speedNum = (TextView) findViewById(R.id.txt_speedNum);
		flowChart = (FlashTrafficChart) findViewById(R.id.chart);
		btnstartservice = (Button) findViewById(R.id.btnstartjiasu);

		txt_read = (TextView) findViewById(R.id.txt_read);
		txt_navigation = (TextView) findViewById(R.id.txt_navigation);
		txt_listenmusic = (TextView) findViewById(R.id.txt_listenmusic);
		txt_video = (TextView) findViewById(R.id.txt_video);

		txt = (TextView) findViewById(R.id.txt_ss);
		btnshare = (Button) findViewById(R.id.btnshare);
		layout = (RelativeLayout) findViewById(R.id.netdetailLayoutView);
		// The controller is built here, on layout, so it exists before any click or key handler
		// uses it.
		layoutController = new LayoutController(layout, this);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * The back key closes an open overlay first and finishes the screen only when none is shown.
	 * Returning true consumes the key, while other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rt = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (layoutController.getChildCount() > 0) {
				layoutController.clearView();
			} else {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			rt = true;
		} else {
			rt = super.onKeyDown(keyCode, event);
		}
		return rt;
	}

}
