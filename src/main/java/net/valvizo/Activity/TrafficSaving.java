/*
 * Shows traffic-saving statistics per month as horizontally swiped Workspace screens, with a row
 * of month titles in a HorizontalScrollView that a scroll callback keeps in step with the
 * workspace. initAdapter builds both the workspace adapter and the title row from one month array
 * read from TrafficSavingBLL. The refresh button runs RequestTask, which may reload user data in
 * the background and then rebuilds both. The share button saves a screenshot, looks up the current
 * month's totals and opens a share layout with three message variants. The speedup button and list
 * clicks go through the controller injected by setActivityController.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.util.List;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ActivityController.ActivityFactory;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.Adapter.TrafficSavingAdapter;
import net.valvizo.ValvizoWidget.CellLayout;
import net.valvizo.ValvizoWidget.Workspace;
import net.valvizo.app.MainApplication;
import net.valvizo.database.bean.TotalStats;
import net.valvizo.database.bean.UserAgent;
import net.valvizo.databll.TrafficSavingBLL;

public class TrafficSaving extends Activity implements BaseActivityInterface {
	private ActivityController activityController;
	private TrafficSavingBLL tDatabll;
	private Workspace mWorkspace;
	private ImageButton btnBack, btnRefresh;
	private Button btnShare, btnSeepdup;
	private LinearLayout scrollviewcontent;
	private HorizontalScrollView titleScroller;
	private RelativeLayout rlScreen, rlshareView;
	private LinearLayout llNoData;
	private int width;
	private int height;
	/**
	 * Width of one workspace screen in pixels, used to turn a scroll offset into a screen number;
	 * starting at 1 keeps that division finite before onCreate measures the display.
	 */
	private float screenWidht = 1;
	public boolean flag;
	String[] s;
	String[] monthArray;
	private View.OnClickListener on_back, on_share, on_nextScreen, on_seepdup,
			on_refresh;
	Resources r;

	/**
	 * One-based number of the workspace screen in view, derived from the scroll offset; the share
	 * handler uses it to pick the month.
	 */
	int currentscreen = 1;
	private LayoutController layoutcontroller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.traffic_saving);
		tDatabll = new TrafficSavingBLL();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidht = metric.widthPixels;
		rlScreen = (RelativeLayout) findViewById(R.id.rlScreen);
		btnRefresh = (ImageButton) findViewById(R.id.btn_ts_Refresh);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// width and height size the bitmap that the share handler draws the screen into.
		width = dm.widthPixels;
		height = dm.heightPixels;
		r = this.getResources();
		btnBack = (ImageButton) findViewById(R.id.btnTSback);
		scrollviewcontent = (LinearLayout) findViewById(R.id.scrollviewContent);
		btnShare = (Button) findViewById(R.id.btntsShare);
		rlshareView = (RelativeLayout) findViewById(R.id.sharetsLayoutView);
		btnSeepdup = (Button) findViewById(R.id.btnTSseepdup);
		layoutcontroller = new LayoutController(rlshareView, this);
		llNoData = (LinearLayout) findViewById(R.id.llNoData);
		CreateOnClickListener();
		btnBack.setOnClickListener(on_back);
		btnShare.setOnClickListener(on_share);
		btnSeepdup.setOnClickListener(on_seepdup);
		titleScroller = (HorizontalScrollView) findViewById(R.id.scrollviewss);
		titleScroller.fling(0);
		mWorkspace = (Workspace) findViewById(R.id.workspace);
		btnRefresh.setOnClickListener(on_refresh);
		mWorkspace.setHapticFeedbackEnabled(false);
		mWorkspace.setCallBack(new Workspace.WorkSpaceCallBack() {

			@Override
			public void workspaceScrollCallback(int x, int y,
					int currentScreen, boolean isSmooth) {
				// Only smooth scrolls move the title row; each screen subtracts its own dimension
				// offset, and dividing by 1.4 makes the titles travel slower than the pages, e.g.
				// x=720 with an offset of 300 scrolls the titles to 300.
				if (isSmooth) {
					if (currentScreen == 0) {
						titleScroller
								.scrollTo(
										(int) ((x - r
												.getDimension(R.dimen.scroll_1)) / 1.4),
										0);
					} else if (currentScreen == 1) {
						titleScroller
								.scrollTo(
										(int) ((x - r
												.getDimension(R.dimen.scroll_2)) / 1.4),
										0);
					} else if (currentScreen == 2) {
						titleScroller
								.scrollTo(
										(int) ((x - r
												.getDimension(R.dimen.scroll_3)) / 1.4),
										0);
					}
				}
				// Integer division gives the screen, e.g. x=1000 on a 720-pixel screen gives
				// 1000/720=1, so currentscreen is 2; x=0 gives 1.
				currentscreen = (int) (x / screenWidht) + 1;
				// The title row holds one child per month plus a placeholder; this guard skips the
				// update when currentscreen equals the child count.
				if (scrollviewcontent.getChildCount() != currentscreen) {
					View monthview = (View) scrollviewcontent
							.getChildAt(currentscreen);
					ImageButton imgview = (ImageButton) monthview
							.findViewById(R.id.img_title_month);
					TextView textv = (TextView) monthview
							.findViewById(R.id.txt_title_month);
					// The fraction of the current page already scrolled fades in the next title:
					// text alpha goes from 55 to 255 and image alpha from 0 to 255, e.g. x=1080 on
					// 720 pixels leaves 360, half a page, giving 155 and 127.
					int AlphaValue = (int) (x % screenWidht / screenWidht * 200) + 55;
					int ImageAlphaValue = (int) (x % screenWidht / screenWidht * 255);
					// At x=0 the title keeps the alphas set in initAdapter.
					if (x > 0) {
						imgview.setAlpha(ImageAlphaValue);
						textv.setTextColor(Color
								.argb(AlphaValue, 255, 255, 255));
						textv.setShadowLayer(5, 0, 0,
								Color.argb(ImageAlphaValue, 0, 0, 0));
					}
					imgview.postInvalidate();
					textv.postInvalidate();
				}
			}
		});
		initAdapter();
	}

	/**
	 * 初始化点击事件响应
	 */
	private void CreateOnClickListener() {
		// Does the same as the back key in onKeyDown.
		on_back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficSaving.this,
						MainActivityGroup.class);
				startActivity(intent);
				TrafficSaving.this.finish();
			}
		};
		on_nextScreen = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWorkspace.snapToNextScreen();
			}
		};
		on_refresh = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading layout stays up until RequestTask's onPostExecute clears it.
				layoutcontroller.showLayout(
						LayoutFactory.RelativeLayoutEnum.SaveInfoAlertLayout,
						"正在加载数据");
				RequestTask task = new RequestTask();
				// doInBackground never reads this argument.
				task.execute("========");
			}
		};
		on_share = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The PNG goes to the external storage root when it is mounted, otherwise to the
				// app's files directory; the path is kept in the static MainActivity.TEST_IMAGE.
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())
						&& Environment.getExternalStorageDirectory().exists()) {
					MainActivity.TEST_IMAGE = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/share.png";
				} else {
					MainActivity.TEST_IMAGE = getApplication().getFilesDir()
							.getAbsolutePath() + "/share.png";
				}
				// Captures the whole window through its drawing cache; a write failure is only
				// printed and the share flow goes on.
				View view = v.getRootView();
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Bitmap bitmap = view.getDrawingCache();
				if (bitmap != null) {
					try {
						FileOutputStream out = new FileOutputStream(
								MainActivity.TEST_IMAGE);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				view.destroyDrawingCache();
				view.setDrawingCacheEnabled(false);
				if (MainApplication.isNetworkAvailable() == false) {
					Toast.makeText(TrafficSaving.this, "请检查网络", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (monthArray != null && monthArray.length > 0) {
						// The workspace shows months in reverse order, so one-based screen n maps
						// to monthArray[length-n]; with three months, screen 1 is index 2.
						int MonthIndex = monthArray.length - currentscreen;
						TotalStats monthStats = tDatabll.getOneMonthData(
								monthArray[MonthIndex], "  ");
						// The SQL fragment keeps only entries whose total_before exceeds
						// total_after, that is, those with a positive saving.
						List<UserAgent> userAgentList = tDatabll
								.getgetOneMonthDataList(monthArray[MonthIndex],
										" AND (total_before-total_after)>0 ", 2);
						float totalstr = monthStats.getCompressTotal();
						String userId = MainApplication.mPref.getString(
								"ValvizoUserId", "");
						if (userAgentList != null && userAgentList.size() > 0) {
							UserAgent userAgent = (UserAgent) userAgentList
									.get(0);
							if (userAgent != null) {
								String compressTotalStr = monthStats
										.getCompressTotalStr();
								// Sharing needs a stored user id and a non-negative saved total;
								// otherwise the same toast as the other no-data cases is shown.
								if (!"".equals(userId) && totalstr >= 0) {
									// The label uses 年 between year and month and ends in 月;
									// dropping 月 and turning 年 into "-" lets the month be parsed,
									// and months up to 9 get a leading zero, so month 5 becomes
									// "-05".
									String date = monthArray[MonthIndex];
									String date1 = date.replace("月", "");
									String date2 = date1.replace("年", "-");
									int month = Integer.parseInt(date2
											.split("-")[1]);
									if (month > 9) {
										date1 = date1.replace("年", "-");
									} else {
										date1 = date1.replace("年", "-0");
									}
									// The three messages differ only in the handle at the end; the
									// third has none.
									String sms = "#节省流量#加速宝帮我节省了"
											+ compressTotalStr
											+ "，你也快来试试吧！网速慢？流量少？就用加速宝,"
											+ "下载地址：  http://share.example/social/"
											+ userId + ".html (@demo_account)";
									String sms1 = "#节省流量#加速宝帮我节省了"
											+ compressTotalStr
											+ "，你也快来试试吧！网速慢？流量少？就用加速宝,"
											+ "下载地址：  http://share.example/social/"
											+ userId + ".html (@demo_account_b)";
									String sms2 = "#节省流量#加速宝帮我节省了"
											+ compressTotalStr
											+ "，你也快来试试吧！网速慢？流量少？就用加速宝,"
											+ "下载地址：  http://share.example/social/"
											+ userId + ".html";
									Animation animation = AnimationUtils
											.loadAnimation(TrafficSaving.this,
													R.anim.scaling_in);
									layoutcontroller.AddAnimation(animation);
									// Draws rlScreen into a fresh screen-sized bitmap, apart from
									// the PNG saved above, and hands it to the share layout.
									Bitmap tmpBmp = Bitmap
											.createBitmap(width, height,
													Bitmap.Config.ARGB_8888);
									Canvas mCanvas = new Canvas(tmpBmp);
									rlScreen.draw(mCanvas);
									DisplayMetrics dm = new DisplayMetrics();
									getWindowManager().getDefaultDisplay()
											.getMetrics(dm);
									// Subtracts two dimensions in pixels and divides by density to
									// get dp, e.g. 300 minus 100 pixels at density 2 gives 100,
									// passed on as a string.
									int moveY = (int) ((r
											.getDimension(R.dimen.shareLayout_marginTop) - r
											.getDimension(R.dimen.share)) / dm.density);
									layoutcontroller.showLayout(
											LayoutFactory.RelativeLayoutEnum.ShareInfoLayout,
											String.valueOf(moveY), tmpBmp, sms,
											sms1, sms2);
								} else {
									Toast.makeText(TrafficSaving.this,
											"没有流量不能分享", Toast.LENGTH_SHORT)
											.show();
								}
							}
						} else {
							Toast.makeText(TrafficSaving.this, "没有流量不能分享",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(TrafficSaving.this, "没有流量不能分享",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		on_seepdup = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the controller injected through setActivityController.
				activityController.LoadNextAcitivity(
						ActivityFactory.ActivityViewEnum.TrafficSpeedup, null, true);
			}
		};

	}

	/**
	 * Supplies one Workspace screen per month, each a CellLayout holding that month's total and a
	 * list of user agents with a positive saving.
	 */
	private class WorkspaceAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		int screenId;
		String[] monthArray;

		public WorkspaceAdapter(Context context, int listviewResourceId,
				String[] _monthArray) {
			this.screenId = listviewResourceId;
			// Stores the months reversed, so [A,B,C] becomes [C,B,A] and position 0 is the last
			// month of the input.
			this.monthArray = new String[_monthArray.length];
			for (int i = 0; i < _monthArray.length; i++) {
				this.monthArray[i] = _monthArray[_monthArray.length - i - 1];
			}
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return monthArray.length;
		}

		/**
		 * Items and ids are not used; getView reads the month straight from monthArray by
		 * position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as is; a new screen is inflated only when none is given.
			if (convertView == null) {
				convertView = mInflater.inflate(screenId, null);
			}
			final int currentPoistion = position;
			CellLayout cell = (CellLayout) convertView;
			cell.setNumCols(1);
			// With one column, findVacantCell returns null when no free 1x1 cell is left, and then
			// the view is returned without new content.
			CellLayout.CellInfo cellInfo = cell.findVacantCell(1, 1);
			if (null != cellInfo) {
				View text = mInflater.inflate(R.layout.workspace_list, cell,
						false);
				ListView lview = (ListView) text
						.findViewById(R.id.workspace_list);
				TextView txtMonth = (TextView) text
						.findViewById(R.id.txtMonthSavingTraffic);
				TextView txtUnit = (TextView) text.findViewById(R.id.txtUnit);
				TextView txtCNOTraffic = (TextView) text
						.findViewById(R.id.txtCNOTraffic);
				TotalStats monthStats = tDatabll.getOneMonthData(
						monthArray[position], "  ");
				// With no stats for the month the screen shows 0 MB.
				if (monthStats != null) {
					txtMonth.setText(String.valueOf(monthStats
							.getCompressTotalStrNoUint()));
					txtUnit.setText(monthStats.getUnit());
				} else {
					txtMonth.setText("0");
					txtUnit.setText("MB");
				}
				List<UserAgent> userAgentList = tDatabll.getgetOneMonthDataList(
						monthArray[position], " and (total_before-total_after)>0 ", 2);
				// The "no traffic" label is only ever made visible here, when the list is empty.
				if (userAgentList.size() == 0) {
					txtCNOTraffic.setVisibility(View.VISIBLE);
				}
				// A row click sends the agent's fields and this screen's month, captured in the
				// final currentPoistion, to the TrafficSavingInfo view.
				lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View arg1,
							int positions, long arg3) {
						ListView listView = (ListView) parent;
						UserAgent usermap = (UserAgent) listView
								.getItemAtPosition(positions);
						Bundle bundle = new Bundle();
						bundle.putString("userAgent", usermap.getUserAgent());
						bundle.putString("ua", usermap.getUa());
						bundle.putString("currMonth", monthArray[currentPoistion]);
						bundle.putString("total_after",
								usermap.getCompressTotalStrNoUint());
						bundle.putString("total_unit", usermap.getUnit());
						activityController.LoadNextAcitivity(
								ActivityFactory.ActivityViewEnum.TrafficSavingInfo, bundle,
								true);
					}
				});
				// The controller is read when getView runs, so each list adapter gets whatever
				// setActivityController has stored by then.
				TrafficSavingAdapter tadapter = new TrafficSavingAdapter(
						TrafficSaving.this, userAgentList, lview,
						activityController);
				lview.setAdapter(tadapter);
				CellLayout.LayoutParams lp = new CellLayout.LayoutParams(
						cellInfo.cellX, cellInfo.cellY, cellInfo.spanH,
						cellInfo.spanV);
				cell.addView(text, 0, lp);
			}
			return convertView;
		}

	}

	/**
	 * 设置工作区适配器，并为每个月添加标题单元
	 */
	private void initAdapter() {
		// With no months, the no-data panel is shown and the share button is hidden.
		monthArray = tDatabll.getAllStatisticsMonth();
		if (monthArray.length > 0) {
			WorkspaceAdapter adapter = new WorkspaceAdapter(
					getApplicationContext(), R.layout.workspace_screen,
					monthArray);
			mWorkspace.setAdapter(adapter);
			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			// Runs length+1 times; c=0 is an invisible placeholder, and inserting each title at
			// index 0 reverses the order, so title child k shows the same month as workspace
			// screen k and the placeholder ends up last.
			for (int c = 0; c <= monthArray.length; c++) {
				View mothview = inflater.inflate(R.layout.traffic_month_title,
						null);
				ImageButton imgview = (ImageButton) mothview
						.findViewById(R.id.img_title_month);
				imgview.setOnClickListener(on_nextScreen);
				TextView textv = (TextView) mothview
						.findViewById(R.id.txt_title_month);
				if (c == 0) {
					imgview.setVisibility(View.INVISIBLE);
					textv.setVisibility(View.INVISIBLE);
				}
				// Child 0, the first screen's title, starts fully visible; the others start with a
				// hidden image and text alpha 55, the floor the scroll callback fades up from.
				if (c == monthArray.length && c > 0) {
					textv.setShadowLayer(5, 0, 0, Color.argb(255, 0, 0, 0));
					textv.setText(monthArray[c - 1]);
				} else if (c > 0) {
					imgview.setAlpha(0);
					textv.setTextColor(Color.argb(55, 255, 255, 255));
					textv.setShadowLayer(5, 0, 0, Color.argb(0, 255, 255, 255));
					textv.setText(monthArray[c - 1]);
				}
				scrollviewcontent.addView(mothview, 0);
			}
		} else {
			llNoData.setVisibility(View.VISIBLE);
			btnShare.setVisibility(View.GONE);
		}

	}

	@Override
	public void setActivityController(
			ActivityController activityController) {
		// Stored for the speedup button and list clicks.
		this.activityController = activityController;
	}

	@Override
	public void exeAfterViewShow() {
	}

	/**
	 * 清理资源
	 */
	@Override
	protected void onDestroy() {
		// Teardown runs only when a controller was injected; nulling mWorkspace makes a later
		// RequestTask skip its rebuild.
		if (activityController != null) {
			activityController.onDestroy();
			layoutcontroller.ClearView();
			mWorkspace = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does the same as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getApplicationContext(),
					MainActivityGroup.class);
			startActivity(intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs the refresh off the UI thread and rebuilds the screens on completion.
	 */
	private class RequestTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String userId = MainApplication.mPref.getString("ValvizoUserId",
					"");
			long times = MainApplication.mPref.getLong("getaccesslog_time", 0L);
			// Reloads user data at most once per 60000 ms; the stored time defaults to 0, so the
			// first refresh always reloads, and the time is saved only after initUserData returns.
			if (System.currentTimeMillis() - times > 60000) {
				TrafficSavingBLL.initUserData(userId);
				SharedPreferences.Editor editor = MainApplication.mPref.edit();
				editor.putLong("getaccesslog_time", System.currentTimeMillis());
				editor.commit();
			}
			// The result is ignored. onPostExecute hides the loading layout and reloads the screens.
			return " ";
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hides the loading layout whether or not data was reloaded.
			layoutcontroller.ClearView();
			if (mWorkspace != null) {
				// initAdapter appends titles and hides the share button only when no months
				// remain, so the old titles are removed and both views reset first.
				scrollviewcontent.removeAllViews();
				llNoData.setVisibility(View.GONE);
				btnShare.setVisibility(View.VISIBLE);
				initAdapter();
			}
		}
	}
}
