/*
 * Shows saved traffic as a swipeable Workspace with one page per month from getAllStatisticsMonth,
 * plus a horizontal strip of month titles that follows the swipe. onCreate wires the views and
 * installs a scroll callback that moves the strip and fades titles in. It may start a member
 * refresh task at most once an hour, then initAdapter builds both the pages and the title strip.
 * Each page queries that month's user agents, sums their totals and lists them. The refresh button
 * shows a loading overlay in rlshareView, and RequestTask reloads the user data off the UI thread,
 * then clears the overlay. The back key closes any overlay before leaving.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.Adapter.TrafficSpeedupAdapter;
import net.valvizo.ValvizoWidget.CellLayout;
import net.valvizo.ValvizoWidget.Workspace;
import net.valvizo.app.MainApplication;
import net.valvizo.database.bean.TotalStats;
import net.valvizo.database.bean.UserAgent;
import net.valvizo.databll.TrafficSavingBLL;
import net.valvizo.traffic.task.TaskParams;
import net.valvizo.task.UserRefreshRetrieveTask;

public class TrafficSpeedup extends Activity implements BaseActivityInterface {
	// 标题列表滚动
	private HorizontalScrollView titleScroller;
	private ActivityController activityController;
	private ImageButton btnBack;
	private Button btnShare;
	private RelativeLayout rlshareView;
	private LayoutController layoutcontroller;
	private Button btnSeepdup;
	/**
	 * Kept so the scroll callback can look up the scroll offset dimensions.
	 */
	Resources r;

	// 当前视图的指示Layout
	private LinearLayout scrollviewcontent;
	private ImageButton btnRefresh;
	private LinearLayout llNoData;
	private TrafficSavingBLL tDatabll;
	/**
	 * Starts at 1 and is replaced with the screen width in pixels. The scroll callback divides by
	 * it to turn scrollX into a page index and a fraction.
	 */
	private float screenWidht = 1;

	/**
	 * The workspace.
	 */
	private Workspace mWorkspace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_speedup);
		tDatabll = new TrafficSavingBLL();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidht = metric.widthPixels; // 屏幕宽度（像素）

		r = getResources();

		btnBack = (ImageButton) findViewById(R.id.btnTSback);
		scrollviewcontent = (LinearLayout) findViewById(R.id.scrollviewContent);
		btnShare = (Button) findViewById(R.id.btntsShare);
		rlshareView = (RelativeLayout) findViewById(R.id.sharetsLayoutView);
		btnSeepdup = (Button) findViewById(R.id.btnTSseepdup);
		// The overlay host; onKeyDown uses its child count to decide whether an overlay is open.
		layoutcontroller = new LayoutController(rlshareView, this);
		btnRefresh = (ImageButton) findViewById(R.id.btn_tsp_refresh);
		llNoData = (LinearLayout) findViewById(R.id.llNoData);
		// Must come before the setOnClickListener calls, since it assigns every listener field.
		CreateOnClickListener();

		btnBack.setOnClickListener(on_back);
		btnShare.setOnClickListener(on_share);
		btnSeepdup.setOnClickListener(on_seepdup);
		titleScroller = (HorizontalScrollView) findViewById(R.id.scrollviewss);
		titleScroller.fling(0);

		mWorkspace = (Workspace) findViewById(R.id.workspace);
		btnRefresh.setOnClickListener(on_refresh);
		mWorkspace.setHapticFeedbackEnabled(false);
		// With scrollTo set, screens 0 to 2 move the title strip to (scrollX minus that screen's
		// dimension) / 1.4; other screens leave the strip where it is.
		mWorkspace.setCallBack(new Workspace.WorkSpaceCallBack() {

			@Override
			public void workspaceScrollCallback(int scrollX, int currentX,
					int currentScreen, boolean scrollTo) {
				if (scrollTo) {
					if (currentScreen == 0) {

						titleScroller
								.scrollTo(
										(int) ((scrollX - r
												.getDimension(R.dimen.scroll_1)) / 1.4),
										0);
					} 
					else if (currentScreen == 1) {
						titleScroller
								.scrollTo(
										(int) ((scrollX - r
												.getDimension(R.dimen.scroll_2)) / 1.4),
										0);
					} 
					else if (currentScreen == 2) {
						titleScroller
								.scrollTo(
										(int) ((scrollX - r
												.getDimension(R.dimen.scroll_3)) / 1.4),
										0);
					}

				}
				// Example: a width of 720 and scrollX of 1080 give page index 1 and title child 2.
				// The half-page remainder gives a text alpha of 0.5 * 200 + 55 = 155 and an image
				// alpha of 127.
				int currentscreen = ((int) (scrollX / screenWidht)) + 1;

				// Title children are in the same order as adapter positions, so child
				// currentscreen is the title of the page being swiped toward.
				if (scrollviewcontent.getChildCount() != currentscreen) {
					View monthview = scrollviewcontent
							.getChildAt(currentscreen);
					ImageButton imgview = (ImageButton) monthview
							.findViewById(R.id.img_title_month);
					TextView textv = (TextView) monthview
							.findViewById(R.id.txt_title_month);
					// Text alpha runs from 55 to 255 and image alpha from 0 to 255 across one page
					// width.
					int AlphaValue = (int) (scrollX % screenWidht / screenWidht * 200) + 55;
					int ImageAlphaValue = (int) (scrollX % screenWidht
							/ screenWidht * 255);
					// At scrollX 0, the alphas set in initAdapter are left in place.
					if (scrollX > 0) {
						imgview.setAlpha(ImageAlphaValue);
						textv.setTextColor(Color
								.argb(AlphaValue, 255, 255, 255));
						textv.setShadowLayer(5, 0, 0, Color.argb(
								ImageAlphaValue, 0, 0, 0));
					}

					imgview.postInvalidate();
					textv.postInvalidate();
				}

			}
		});
		// The refresh runs only when more than 3,600,000 ms have passed since the stored time. The
		// default of 0 makes the first launch always refresh, and the time is saved as soon as the
		// task starts, not when it finishes.
		long times = MainApplication.mPref.getLong("getmemberinfo_time", 0);
		if ((System.currentTimeMillis() - times) > (60 * 60 * 1000)) {
			UserRefreshRetrieveTask mUserRefreshTask = new UserRefreshRetrieveTask();

			TaskParams params = new TaskParams();

			mUserRefreshTask.execute(params);
			SharedPreferences.Editor editor = MainApplication.mPref.edit();
			editor.putLong("getmemberinfo_time", System.currentTimeMillis());
			editor.commit();
		}
		initAdapter();
	}

	private void CreateOnClickListener() {
		on_back = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityController.LoadPreviousAcitvity();
			}
		};
		// Attached to every title image, so tapping any title advances the workspace by one page.
		on_nextScreen = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWorkspace.snapToNextScreen();
			}
		};
		on_refresh = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示加载圈
				layoutcontroller.showLayout(
						LayoutFactory.RelativeLayoutEnum.SaveInfoAlertLayout, "正在加载数据");
					// The overlay shown above stays until RequestTask's onPostExecute clears it.
					RequestTask task = new RequestTask();
					task.execute(new String[] { "========" });

			}
		};
		on_share = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(
						TrafficSpeedup.this, R.anim.scaling_in);
				layoutcontroller.AddAnimation(animation);
				// 新浪、腾讯微博和其他平台的分享语；微信和其他分享取第二个 # 之后的文字
				String sms = "#节省流量#" + getResources().getString(R.string.ShareContentInfo);
				layoutcontroller.showLayout(
						LayoutFactory.RelativeLayoutEnum.ShareInfoLayout, "350", null, sms, sms, sms);
			}
		};
		// The speed-up button only returns to the previous activity.
		on_seepdup = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityController.LoadPreviousAcitvity();
			}
		};
	}

	private View.OnClickListener on_back;
	private View.OnClickListener on_share;
	private View.OnClickListener on_seepdup;
	private View.OnClickListener on_refresh;
	private View.OnClickListener on_nextScreen;

	private void initAdapter() {
		// A null or empty month list hides the share button and shows the no-data panel instead of
		// building pages.
		String[] monthArray = tDatabll.getAllStatisticsMonth();
		if (monthArray != null && monthArray.length > 0) {

			WorkspaceAdapter adapter = new WorkspaceAdapter(
					getApplicationContext(), R.layout.workspace_screen,
					monthArray);

			mWorkspace.setAdapter(adapter);

			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			// The loop runs length + 1 times. Title c = 0 is an invisible placeholder, and every
			// title is inserted at index 0, so with 3 months the final child order is c = 3, 2, 1,
			// 0. Child k then shows the k-th newest entry, matching the adapter's reversed order.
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
				// The last title built ends up first in the strip, so it gets a full black shadow
				// and keeps the layout's text color instead of starting faded.
				if (c == monthArray.length) {
					// 如果是最后一个，不走透明渐变 ，并且名等于月
					if (c > 0) {
						textv.setShadowLayer(5, 0, 0, Color.argb(255, 0, 0, 0));
						textv.setText(monthArray[c - 1]);
					}
				} else {
					// Every other title starts with a hidden image and dim text (alpha 55); the
					// scroll callback raises both as its page comes into view.
					if (c > 0) {
						// 默认全部是透明的
						imgview.setAlpha(0);
						textv.setTextColor(Color.argb(55, 255, 255, 255));
						textv.setShadowLayer(5, 0, 0, Color.argb(0, 255, 255,
								255));
						textv.setText(monthArray[c - 1]);
					}
				}
				scrollviewcontent.addView(mothview, 0);
			}

		} else {
			// 没有数据
			btnShare.setVisibility(View.GONE);
			llNoData.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only getCount and getView carry data; getItem returns null and getItemId returns 0 for every
	 * position.
	 */
	private class WorkspaceAdapter extends BaseAdapter {

		/**
		 * The list layout id.
		 */
		int screenId;
		String[] monthArray;

		/**
		 * The inflater.
		 */
		private LayoutInflater mInflater;

		public WorkspaceAdapter(Context context, int listviewResourceId,
				String[] _monthArray) {
			screenId = listviewResourceId;
			// 月份倒序保存
			monthArray = new String[_monthArray.length];
			for (int i = 0; i < _monthArray.length; i++) {
				monthArray[i] = _monthArray[_monthArray.length - i - 1];
			}
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public int getCount() {
			return monthArray.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new screen is inflated from screenId only when there is no view to reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(screenId, null);
			}

			CellLayout cell = (CellLayout) convertView;

			cell.setNumCols 
	(1);

			// When no vacant 1x1 cell is found, the page is returned without a list or total.
			CellLayout.CellInfo cellInfo = cell.findVacantCell(1, 1);

			if (cellInfo != null) {
				View text = mInflater.inflate(R.layout.workspace_list,
						cell, false);
				ListView lview = (ListView) text
						.findViewById(R.id.workspace_list);
				TextView txtMonth = (TextView) text
						.findViewById(R.id.txtMonthSavingTraffic);
				TextView txtUnit = (TextView) text.findViewById(R.id.txtUnit);
				TextView txtCNOTraffic = (TextView) text.findViewById(R.id.txtCNOTraffic);
				// The month string at this position, an extra SQL condition fragment and the flag
				// 1 are passed through to the query.
				List<UserAgent> userAgentList = tDatabll
						.getgetOneMonthDataList(monthArray[position], " AND (total_before-total_after)=0 ", 1);// 获取按月统计的会员列表
				// The page total is the sum of getTotalBefore over all returned agents, and it
				// stays 0 when the list is empty.
				float TotalFlowCount = 0;// 总流量
				for (UserAgent userAgent : userAgentList) {
					TotalFlowCount = TotalFlowCount + userAgent.getTotalBefore();// before取的是总流
				}
				TotalStats monthStats = new TotalStats();
				monthStats.setTotalBefore(TotalFlowCount);
				// A positive total is formatted by TotalStats, which picks the unit. Otherwise the
				// page shows "0" "MB" and makes the no-traffic text visible.
				if (TotalFlowCount > 0) {
					txtMonth.setText(monthStats.getCompressTotalStrNoUint());
					txtUnit.setText(monthStats.getUnit());
				} else {
					txtMonth.setText("0");
					txtUnit.setText("MB");
					txtCNOTraffic.setVisibility(View.VISIBLE);
				}
				
				// Each row adapter gets the activityController so the rows can navigate.
				TrafficSpeedupAdapter tadapter = new TrafficSpeedupAdapter(
						TrafficSpeedup.this, userAgentList, lview,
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

	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		this.activityController = _activitycontroller;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When an overlay is open, the back key only clears it and is consumed; otherwise the
			// default back handling runs.
			if (rlshareView.getChildCount() > 0) {
				layoutcontroller.ClearView();
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void exeAfterViewShow() {

	}

	/**
	 * 异步请求数据
	 */
	private class RequestTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread. The user id comes from preferences, and an empty string is
			// used when none is stored. The returned string is not used afterward.
			String userId = MainApplication.mPref.getString("ValvizoUserId",
					"");
			TrafficSavingBLL.initUserData(userId);
			return " ";
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after the reload and removes the loading overlay added by
			// on_refresh.
			super.onPostExecute(result);
			// 隐藏加载圈
			layoutcontroller.ClearView();
		}
	}

}
