/*
 * Lists the apps of one red packet campaign, paged from ApiUrls.APP_LIST_URL. When the intent
 * extra "floworshake" is 2, a shake or the "shake again" row finishes this screen. initData reads
 * that type, builds the adapter and requests page 0. ListScrollListener asks for the next page
 * when scrolling stops on the last item, and HbaoListLoadListener fills or extends the adapter and
 * advances nextPage. onResume and onPause attach and detach both the accelerometer listener and
 * the download callback, which refreshes rows as downloads progress. The floating ball opens
 * FloatMenu and drags as on the other screens.
 */
package com.veltaZa.UI;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltaZa.AppConfig;
import com.veltaZa.AppResources;
import com.veltaZa.UI.adapter.AppListAdapter;
import com.veltaZa.api.ApiCallback;
import com.veltaZa.api.ApiRequestListener;
import com.veltaZa.api.DownloadStatusApi;
import com.veltaZa.down.DownloadCallback;
import com.veltaZa.down.DownloadManager;
import com.veltaZa.model.ConvertRecommendAppResultJson;
import com.veltaZa.model.RecommendAppClassifyInfo;
import com.veltaZa.util.ApiUrls;
import com.veltaZa.util.CacheTimeUtils;
import com.veltaZa.util.NetworkUtils;
import com.veltaZa.util.ScreenUtils;
import com.veltaZa.util.ShakeConstantUtils;
import com.veltaZa.view.CustomListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.turbomanage.httpclient.ParameterMap;

import java.util.List;

public class FlowOrShakeHbaoList extends Activity {
	/**
	 * Time of the last accepted shake in milliseconds; starts at 0.
	 */
	long lastTime;
	/**
	 * Page index sent as "next"; reset to 0 for a fresh load and incremented after each non-empty
	 * page.
	 */
	int nextPage;
	private ActionClickListener actionListener;
	/**
	 * Read from extra "floworshake" (-1 if absent); it sets the title and shows the shake-again
	 * row only for 2, and shakes are acted on only for 2.
	 */
	private int shakeType;
	CustomListView listView;
	private SensorManager sensorManager;
	SoundPool soundPool;
	int soundId;
	Vibrator vibrator;
	LinearLayout alertLayout;
	TextView serviceErrorText;
	private TextView resultText;
	RelativeLayout noInternetLayout;
	AppListAdapter adapter;
	private com.veltaZa.api.ApiRequester dataLoader;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	TextView backText;
	private ImageButton backButton;
	private RelativeLayout shakeAgainLayout;
	private TextView shakeAgainText;
	/**
	 * Adapter index of the last visible row, written by onScroll and compared by
	 * onScrollStateChanged with the adapter's last index.
	 */
	private int scrollPosition;
	private View moreLastView;
	ImageView floatImage;
	SharedPreferences prefs;
	int redPacketCount = 0;
	int downloadCount = 0;
	RelativeLayout.LayoutParams floatParams;
	int lastX;
	int lastY;
	int screenHeight;
	int screenWidth;
	com.veltaZa.down.DownloadManager downloadManager;
	com.veltaZa.down.DownloadDbHelper downHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.activity_floworshake_main);
		bindViews();
		initData();
		setupListeners();

	}

	@Override
	protected void onResume() {
		super.onResume();
		showDownCount();
		// The accelerometer is registered only while resumed; onPause unregisters the same
		// listener.
		if (sensorManager != null) {
			sensorManager.registerListener(sensorListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		// Reloads row state and reattaches the download callback that onPause cleared.
		adapter.refresh();
		downloadManager.setDownLoadCallback(downloadCallback);
	}

	public void showDownCount() {
		downloadCount = downHelper.quarryDownloadingCount();
		if (downloadCount > 0) {
			floatImage
					.setBackgroundResource(AppResources.Drawable2.floatball_red);
		} else {
			if (redPacketCount > 0) {
				floatImage
						.setBackgroundResource(AppResources.Drawable2.floatball_red);
			} else {
				floatImage
						.setBackgroundResource(AppResources.Drawable2.floatball);
			}

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		downloadManager.setDownLoadCallback(null);
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the sound pool created in initData.
		soundPool.release();
	}

	private void bindViews() {
		screenHeight = ScreenUtils.getScreenHeight(this);
		screenWidth = ScreenUtils.getScreenWidth(this);
		// Integer.valueOf throws NumberFormatException if the cached value is not a decimal
		// integer.
		redPacketCount = Integer.valueOf(CacheTimeUtils.getRedPacketCount());
		listView = (CustomListView) findViewById(AppResources.Id.hongbao_list);
		alertLayout = (LinearLayout) findViewById(AppResources.Id.llt_show_alert);
		serviceErrorText = (TextView) findViewById(AppResources.Id.rlt_serviceexception);
		resultText = (TextView) findViewById(AppResources.Id.txt_result);
		noInternetLayout = (RelativeLayout) findViewById(AppResources.Id.rlt_nointernet_alert);
		backText = (TextView) findViewById(AppResources.Id.rlt_bk);
		backButton = (ImageButton) findViewById(AppResources.Id.txt_back_button);
		LayoutInflater inflaterView = LayoutInflater.from(this);
		floatImage = (ImageView) findViewById(AppResources.Id.float_image);
		shakeAgainText = (TextView) findViewById(AppResources.Id.TextShakeagain);
		// Footer row shown while the next page loads; it is inflated once and added by loadData,
		// then removed by removeFootView.
		moreLastView = inflaterView.inflate(AppResources.LayoutRes.more_last, null);
		shakeAgainLayout = (RelativeLayout) findViewById(AppResources.Id.RllShakeagain);
	}

	private void initData() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Allows up to 10 streams on the system audio stream; the shake sound is loaded once here
		// and played by ShakeSensorListener.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundId = soundPool.load(this, AppResources.RawRes.shake_sound_male,1);
		downloadManager = DownloadManager.getDownloadManager();
		dataLoader = new com.veltaZa.api.ApiRequester();
		Intent intent = getIntent();
		shakeType = intent.getIntExtra("floworshake", -1);
		if (shakeType == 1) {
			shakeAgainLayout.setVisibility(View.GONE);
			resultText.setText("流量红包");
		} else if (shakeType == 2) {
			shakeAgainLayout.setVisibility(View.VISIBLE);
			resultText.setText("摇一摇");
		}
		downHelper = com.veltaZa.down.DownloadDbHelper
				.getAppDownloadDBHelper();
		View emptyView = new View(this);
		// The empty header occupies list position 0, so click and scroll positions are one higher
		// than adapter indexes.
		listView.addHeaderView(emptyView);
		adapter = new AppListAdapter(this,
		imageLoader, downHelper, new HbaoAppClickListener(this));
		// The first page is requested here, before the scroll listener is attached in
		// setupListeners.
		loadData(false);
		prefs = this.getSharedPreferences("config", MODE_PRIVATE);
		floatImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				overridePendingTransition(0, 0);
				Intent intent = new Intent(FlowOrShakeHbaoList.this,
						FloatMenu.class);
				startActivity(intent);
			}
		});

		// The default left margin here is 0, not 1 as on the other screens; a saved lastx/lasty
		// from any screen overrides both defaults.
		lastX = prefs.getInt("lastx", 0);
		lastY = prefs.getInt("lasty", screenHeight / 2);
		floatParams = (android.widget.RelativeLayout.LayoutParams) floatImage
				.getLayoutParams();
		floatParams.leftMargin = lastX;
		floatParams.topMargin = lastY;
		floatImage.setLayoutParams(floatParams);

		// drags the floating ball inside the screen and saves its position
		floatImage.setOnTouchListener(new View.OnTouchListener() {
			// Same drag rules as the other screens: the ball is clamped to the screen with a
			// 75-pixel top limit, and after a move ACTION_UP returns true so the drag does not
			// also count as a click.
			boolean hasMove = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					hasMove = false;
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;

				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;
					if (left < 0) {
						left = 0;
						right = left + v.getWidth();
					}
					if (right > screenWidth) {
						right = screenWidth;
						left = right - v.getWidth();
					}
					if (top < 75) {
						top = 75;
						bottom = top + v.getHeight();
					}
					if (bottom > screenHeight) {
						bottom = screenHeight;
						top = bottom - v.getHeight();
					}
					RelativeLayout.LayoutParams floatLp = (RelativeLayout.LayoutParams) v
							.getLayoutParams();
				
					floatLp.leftMargin = left;
					floatLp.topMargin = top;
					v.layout(left, top, right, bottom);
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					hasMove = true;
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("lastx", left);
					editor.putInt("lasty", top);
					editor.commit();
					break;
				case MotionEvent.ACTION_UP:
					if (hasMove) {
						return true;
					}
					break;
				}
				return false;
			}
		});

	}

	/**
	 * Fills the list request with a fixed category "1001" and sort "0", the page index nextPage,
	 * the page size from extra "pagesize" (default 10), the "fuss" value from AppConfig, the
	 * cached service time and shakeType as "acttype". For example, the third page of a shake list
	 * sends next=2 and acttype=2.
	 */
	private void putRequestParams(ParameterMap params) {
		params.put("cateid", "1001");
		params.put("next", nextPage + "");
		Intent intent = getIntent();
		int pageSize = intent.getIntExtra("pagesize", 10);
		params.put("pagesize", pageSize + "");
		String fuss = AppConfig.getConfigure().getString("fuss",
				"");
		params.put("fuss", fuss);
		params.put("sort", "0");
		long serviceTime = CacheTimeUtils.getServiceTime();
		params.put("stime", "" + serviceTime);
		params.put("acttype", "" + shakeType);
	}

	public class ListScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Paging starts only once at least 9 rows are loaded and only when scrolling stops
			// with the last row visible. After one 10-row page the last index is 9, so stopping
			// with row 9 visible requests page 1.
			if (adapter != null && adapter.getCount() >= 9) {
				int itemsLastIndex = adapter.getCount() - 1;
				if (scrollPosition == itemsLastIndex
						&& (scrollState == SCROLL_STATE_IDLE)) {
					loadData(true);
					Log.i("ApplicationApi", "----------------000");
				}

			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (listView.getFooterViewsCount() > 0) {
				// The first visible position plus the visible count minus 1 is the last visible
				// list position, and one more is subtracted for the header. With the header and 10
				// rows all visible from 0, the result is 0 + 11 - 2 = 9, the last adapter index.
				scrollPosition = firstVisibleItem + visibleItemCount - 2;
			} else {
				scrollPosition = firstVisibleItem + visibleItemCount - 2;
			}
		}
	}

	private void setupListeners() {
		actionListener = new ActionClickListener();
		ListScrollListener listListener = new ListScrollListener();
		listView.setOnScrollListener(listListener);
		backButton.setOnClickListener(actionListener);
		shakeAgainLayout.setOnClickListener(actionListener);
		listView.setOnItemClickListener(new HbaoItemClickListener(this));

	}

	/**
	 * A single instance, so that onResume and onPause register and unregister the same listener.
	 */
	private SensorEventListener sensorListener = new ShakeSensorListener(this);

	// isShowFooter is true when the next page is being loaded
	private void loadData(final boolean isShowFooter) {
		// A fresh load resets paging and shows the loading alert; a next-page load only adds the
		// footer.
		if (!isShowFooter) {
			nextPage = 0;
			alertLayout.setVisibility(View.VISIBLE);
		} else {
			listView.addFooterView(moreLastView);

		}
		// Without network, a fresh load shows the no-internet panel, while a next-page load just
		// drops the footer and keeps nextPage, so the next idle stop at the end tries the same
		// page again.
		if (NetworkUtils.isNetworkAvailable(this)) {
			serviceErrorText.setVisibility(View.GONE);
			ParameterMap params = new ParameterMap();
			putRequestParams(params);
			dataLoader.getDownLoadDate(ApiUrls.APP_LIST_URL, params,
					downHelper, new HbaoListLoadListener(this, isShowFooter));

		} else if (!isShowFooter) {
			alertLayout.setVisibility(View.GONE);
			noInternetLayout.setVisibility(View.VISIBLE);
		} else {
			removeFootView();
		}

	}

	public void removeFootView() {
		// Guarded by the footer count, so a call when no footer is attached does nothing.
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(moreLastView);
		}
	}

	private class ActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Back opens RedPacketMainActivity without finishing this screen.
			if (v.getId() == AppResources.Id.txt_back_button) {
				Intent intent = new Intent(FlowOrShakeHbaoList.this,RedPacketMainActivity.class);
				startActivity(intent);			
			} else if (v.getId() == AppResources.Id.RllShakeagain) {
				// Switches the row to its pressed look, then finishes with no transition
				// animation.
				shakeAgainText.setTextColor(Color.rgb(85, 85, 85));
				Drawable drawable = getResources().getDrawable(AppResources.Drawable2.shake_again_click);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				shakeAgainText.setCompoundDrawables(drawable, null, null, null);
				
				FlowOrShakeHbaoList.this.finish();			
				FlowOrShakeHbaoList.this.overridePendingTransition(0, 0);
			
			}
		}
	}

	/**
	 * Attached to the shared DownloadManager in onResume and detached in onPause.
	 */
	com.veltaZa.down.DownloadCallback downloadCallback = new HbaoDownloadCallback(this);

	/** 从红包活动列表打开了已安装的应用: 向服务器报告这个任务完成了 */
	private static class HbaoAppClickListener implements AlreadyInstallCallback {
		private FlowOrShakeHbaoList activity;

		HbaoAppClickListener(FlowOrShakeHbaoList activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckInstalled(String packageName, int position) {
			// Reports GAME_FINISH_STATUS for the row's task; position is passed straight to
			// adapter.getItem.
			RecommendAppClassifyInfo item = (RecommendAppClassifyInfo) activity.adapter.getItem(position);
			new DownloadStatusApi(activity, activity.downHelper).getInernetData(
					RecommendAppClassifyInfo.GAME_FINISH_STATUS, item.getTaskId());
		}
	}

	/** 点列表的一个应用: 打开它的详情 (第 0 行是空的表头) */
	private static class HbaoItemClickListener implements AdapterView.OnItemClickListener {
		private FlowOrShakeHbaoList activity;

		HbaoItemClickListener(FlowOrShakeHbaoList activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts the header count, so with the empty header list position 1 is adapter item
			// 0. Header or footer clicks fall outside the range and are ignored.
			int index = position - activity.listView.getHeaderViewsCount();
			if (index < 0 || index >= activity.adapter.getCount()) {
				return;
			}
			RecommendAppClassifyInfo item = (RecommendAppClassifyInfo) activity.adapter.getItem(index);
			Intent intent = new Intent(activity, FragmentAppDetailActivity.class);
			intent.putExtra("taskId", item.getTaskId());
			intent.putExtra("isshowicon", item.getIsShowIcon());
			activity.startActivity(intent);
		}
	}

	/** 摇一摇活动的列表里再摇一次: 和点"再摇一次"一样, 回到摇一摇 */
	private static class ShakeSensorListener implements SensorEventListener {
		private FlowOrShakeHbaoList activity;

		ShakeSensorListener(FlowOrShakeHbaoList activity) {
			this.activity = activity;
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (activity.shakeType != 2) {
				return;
			}
			// Sum of the absolute accelerations on the three axes. A shake counts only if this sum
			// exceeds SENSOR_DATA and more than SLEEP_TIME milliseconds have passed since the last
			// accepted shake.
			float f = Math.abs(event.values[0]) + Math.abs(event.values[1]) + Math.abs(event.values[2]);
			long now = System.currentTimeMillis();
			if (f > ShakeConstantUtils.SENSOR_DATA && now - activity.lastTime > ShakeConstantUtils.SLEEP_TIME) {
				activity.lastTime = now;
				activity.soundPool.play(activity.soundId, 1, 1, 0, 0, 1);
				activity.vibrator.vibrate(ShakeConstantUtils.VIBRATOR_TIME);
				// Unregistered before finishing, so later sensor events are not handled again
				// while the activity closes.
				activity.sensorManager.unregisterListener(this);
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}

	/**
	 * 一页活动应用: 第一页替换列表, 之后的接在后面; 第一页失败而列表为空时, 超时显示网络错误, 其他显示服务异常
	 */
	private static class HbaoListLoadListener implements ApiRequestListener {
		private FlowOrShakeHbaoList activity;
		private boolean isShowFooter;

		HbaoListLoadListener(FlowOrShakeHbaoList activity, boolean isShowFooter) {
			this.activity = activity;
			this.isShowFooter = isShowFooter;
		}

		@Override
		public void onSuccess(Object obj) {
			// Both alerts are hidden on any success, and a pending footer is removed first.
			activity.alertLayout.setVisibility(View.GONE);
			activity.noInternetLayout.setVisibility(View.GONE);
			if (isShowFooter) {
				activity.removeFootView();
			}
			List<RecommendAppClassifyInfo> items = ((ConvertRecommendAppResultJson) obj).getAppItems();
			// An empty page leaves nextPage as it is; on a fresh load it shows the service error
			// instead.
			if (items.size() > 0) {
				if (isShowFooter) {
					activity.adapter.addData(items);
				} else {
					activity.adapter.setData(items);
					// Attaching the adapter here also covers a fresh load that had no cached data.
					activity.listView.setAdapter(activity.adapter);
				}
				// Advanced only when the page had items, so an empty response sends the same page
				// index on the next request.
				activity.nextPage++;
			} else if (!isShowFooter) {
				activity.serviceErrorText.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFailure(String error) {
			activity.alertLayout.setVisibility(View.GONE);
			if (isShowFooter) {
				activity.removeFootView();
			} else if (activity.adapter.getCount() == 0) {
				if (ApiCallback.TimeOutExceptionError.equals(error)) {
					activity.noInternetLayout.setVisibility(View.VISIBLE);
				} else {
					activity.serviceErrorText.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void cache(Object obj) {
			// Cached data is applied only to a fresh load, and a next-page request ignores it; the
			// unchecked cast expects a list of RecommendAppClassifyInfo.
			if (!isShowFooter) {
				activity.adapter.setData((List<RecommendAppClassifyInfo>) obj);
				activity.listView.setAdapter(activity.adapter);
			}
		}
	}

	/** 下载进度和结果: 按本地下载记录刷新列表和悬浮球 */
	private static class HbaoDownloadCallback implements DownloadCallback {
		private FlowOrShakeHbaoList activity;

		HbaoDownloadCallback(FlowOrShakeHbaoList activity) {
			this.activity = activity;
		}

		@Override
		public void onLoading(String url, long totalSize, long currentSize) {
			// Each progress report refreshes the whole list.
			activity.adapter.refresh();
		}

		@Override
		public void onSuccess(String url) {
			activity.adapter.refresh();
			// Only a success also updates the floating ball, because a finished download can lower
			// the downloading count.
			activity.showDownCount();
		}

		@Override
		public void onFailure(String url, String strMsg) {
			activity.adapter.refresh();
		}
	}

}
