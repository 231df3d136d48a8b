/*
 * Shows a four-tab list of apps in a ViewPager, where each tab is a DefaultTabPage whose view is
 * handed to PageViewAdapter, plus a draggable float ball, a search field and a red-packet icon.
 * onCreate runs initViews, initPages and initListeners in that order, because pages need the
 * looked-up views and screen sizes, and initListeners loads the first tab through pageControllers.
 * Tab data is fetched lazily by getInternetData, which tracks each tab's state in loadStates and
 * sends the "zhuanti" tab to loadSpecialData and the others to loadAppData. Failed or empty
 * requests fall back to lists cached by CacheTimeUtils under the tab index. The float ball's
 * background reflects downloadCount and redPacketCount, and its position persists in the "config"
 * preferences.
 */
package com.veltaZa.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaZa.AppConfig;
import com.veltaZa.AppResources;
import com.veltaZa.UI.adapter.PageViewAdapter;
import com.veltaZa.UI.view.DefaultTabPage;
import com.veltaZa.UI.view.IndercactionListener;
import com.veltaZa.UI.view.TabPage;
import com.veltaZa.UI.view.TitleHighlighter;
import com.veltaZa.analytics.service.AnalyticsService;
import com.veltaZa.api.ActionApi;
import com.veltaZa.api.ApiRequester;
import com.veltaZa.api.AsyncCallback;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.login.LoginHelper;
import com.veltaZa.model.FlowBall;
import com.veltaZa.model.RecommendAppClassifyInfo;
import com.veltaZa.model.TittleInfo;
import com.veltaZa.model.UserActionInfo;
import com.veltaZa.util.ApiUrls;
import com.veltaZa.util.CacheTimeUtils;
import com.veltaZa.util.GameDataUtils;
import net.valvizo.util.FastJsonTools;
import com.veltaZa.util.NetworkUtils;
import com.veltaZa.util.ScreenUtils;
import com.veltaZa.view.RPTitleTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.turbomanage.httpclient.ParameterMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPacketMainActivity extends Activity {
	private ViewPager viewPager;
	private ViewGroup titleContainer;
	private PageViewAdapter pagerAdapter;
	private List<TabPage> pageControllers;

	private TitleClickListener titleClickListener;
	private PageChangeListener pageChangeListener;

	private ImageButton backButton;// 返回按钮
	RelativeLayout.LayoutParams layoutParams;// 悬浮窗布局

	private ButtonClickListener clickListener;
	private ApiRequester dataRequester;
	private LoginHelper loginHelper;
	private DownloadDbHelper downloadDbHelper;
	private ActionApi actionApi;
	private boolean isFirstInstall;
	private boolean hasGameGuide;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private List<View> pageViews = null;
	int currentTab = 0;
	TabPage currentPage = null;
	/**
	 * Keys are tab indexes and values are load states: -1 not yet loaded, 1 loading or loaded, 2
	 * failed. Without a refresh, getInternetData fetches only when the value is -1 or 2.
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, Integer> loadStates = new HashMap<Integer, Integer>();// 本身状态
																			// ,
																			// 2
																			// 错误状态
																			// ，1是正在加载，-1是初次加载
	private int stayEventId = -1;
	/**
	 * Paired with stayEventId: onCreate records the start, and onDestroy reports the elapsed
	 * milliseconds against that event.
	 */
	private long startTime = -1;
	TextView firstInstallView;// 标记页面
	private TextView deleteText;
	private RelativeLayout adLayout;// 广告布局
	ImageView packageIcon;
	int screenHeight;
	int screenWidth;
	String[] tabNames;
	FlowBall flowBall = new FlowBall();
	Handler handler;
	/**
	 * Both counts choose the float ball background and are passed to FloatMenu as "redpacketnum"
	 * and "downnum".
	 */
	int redPacketCount = 0;
	int downloadCount = 0;
	EditText searchInput;
	ImageView floatImage;
	SharedPreferences prefs;
	/**
	 * Outside a drag, lastX and lastY hold the saved margins of the float ball; during a drag they
	 * hold the previous raw touch point.
	 */
	int lastX;
	int lastY;
	/**
	 * Stays 0 in this class, so every comparison "initialTab < currentTab" reduces to "not on the
	 * first tab".
	 */
	int initialTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.LayoutRes.activity_redpacket);
		Intent intent = getIntent();
		initViews();
		initPages();
		initListeners();
		// Start analytics are recorded only when the launching intent carries an origin; the
		// origin id defaults to "".
		if (intent.hasExtra(AnalyticsService.ANALYTICS_ORIGIN_KEY)) {
			AnalyticsService
					.beginTransaction(intent
							.getStringExtra(AnalyticsService.ANALYTICS_ORIGIN_KEY));
			String originId = "";
			if (intent.hasExtra(AnalyticsService.ANALYTICS_ORIGIN_ID_KEY)) {
				originId = intent
						.getStringExtra(AnalyticsService.ANALYTICS_ORIGIN_ID_KEY);
			}
			AnalyticsService.tranEvent(
					AnalyticsService.ANALYTICS_MODULE_REDPACKET,
					AnalyticsService.ANALYTICS_OPERATE_START,
					AnalyticsService.ANALYTICS_RESULT_SUCCESS, originId);
		}
		// 页面停留时间统计
		stayEventId = AnalyticsService.tranEvent(
				AnalyticsService.ANALYTICS_MODULE_REDPACKET,
				AnalyticsService.ANALYTICS_OPERATE_STAY,
				AnalyticsService.ANALYTICS_RESULT_SUCCESS, "");

		// Taken after the stay event is opened so that onDestroy can subtract it to get the time
		// spent on this screen.
		this.startTime = System.currentTimeMillis();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// saveLoginConfig runs first so that loadRedPacketCount sends the newest "fuss".
		// showDownCount runs before the asynchronous count returns, so it sees the previous
		// redPacketCount.
		saveLoginConfig();
		loadRedPacketCount();
		showDownCount();
		refreshCurrentPage();
		showFloatBallLocation();
	}

	/**
	 * 悬浮球位置
	 */

	public void showFloatBallLocation() {
		// 悬浮球
		prefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Defaults put the ball at x 1 and half the screen height; for example, a screenHeight of
		// 1920 gives a top margin of 960. screenHeight is set in initViews, which always runs
		// earlier.
		lastX = prefs.getInt("lastx", 1);
		lastY = prefs.getInt("lasty", screenHeight / 2);
		layoutParams = (RelativeLayout.LayoutParams) floatImage
				.getLayoutParams();
		layoutParams.leftMargin = lastX;
		layoutParams.topMargin = lastY;
		floatImage.setLayoutParams(layoutParams);// 更新位置
	}

	/**
	 * 更新下载个数显示
	 */
	public void showDownCount() {
		downloadCount = downloadDbHelper.quarryDownloadingCount();
		// Any active download makes the ball red. With no downloads, it goes plain only when
		// redPacketCount is also 0 or less, so a red set by loadRedPacketCount is kept.
		if (downloadCount > 0) {
			floatImage
					.setBackgroundResource(AppResources.Drawable2.floatball_red);
		} else {
			if (redPacketCount <= 0) {
				floatImage
						.setBackgroundResource(AppResources.Drawable2.floatball);
			}

		}
	}

	/**
	 * 保存登陆信息到本地配置
	 */
	private void saveLoginConfig() {
		String fuss = CacheTimeUtils.getFuss();
		String uuid = CacheTimeUtils.getLoginUuid();
		// Stored values are overwritten only when both are present; otherwise the earlier fuss and
		// uuid stay in the configuration.
		if (fuss != null && uuid != null) {
			AppConfig.getConfigure().setString("fuss", fuss);
			AppConfig.getConfigure().setString("uuid", uuid);// 唯一ID登录后更新了或者新更新，就能get最新了！
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. Only a result of 300 is handled, and it must
		// carry "url" and "appStatus".
		switch (resultCode) {
		case 300:
			String url = data.getStringExtra("url");
			int appStatus = data.getIntExtra("appStatus", -1);
			// A missing appStatus reads as -1 and is rejected, like an empty url. The built info
			// goes to the current tab's refreshData.
			if (!ScreenUtils.isEmpty(url) && appStatus > -1) {
				RecommendAppClassifyInfo info = new RecommendAppClassifyInfo();
				info.setDownUrl(url);
				info.setAppStats(appStatus);
				List<TabPage> pages = pageControllers;
				pages.get(currentTab).refreshData(info);
			}

			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Called only on first install. The overlay stays visible until it is tapped.
	 */
	public void initMask() {
		firstInstallView.setVisibility(View.VISIBLE);
		firstInstallView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstInstallView.setVisibility(View.GONE);
			}
		});
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	private void initViews() {
		// Screen sizes are needed before setupTabs, which makes each title a quarter of the width,
		// and by the float ball drag clamping.
		screenHeight = ScreenUtils.getScreenHeight(this);
		screenWidth = ScreenUtils.getScreenWidth(this);
		hasGameGuide = CacheTimeUtils.getGameGuide();// 是否显示了游戏指南
		isFirstInstall = CacheTimeUtils.isFirstInstall("firstinstall");
		dataRequester = new ApiRequester();
		actionApi = new ActionApi();
		prefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		viewPager = (ViewPager) findViewById(AppResources.Id.viewpager);
		titleContainer = (ViewGroup) findViewById(AppResources.Id.viewgroup);
		backButton = (ImageButton) findViewById(AppResources.Id.left_backbutton);
		firstInstallView = (TextView) findViewById(AppResources.Id.llt_firstinstall);
		deleteText = (TextView) findViewById(AppResources.Id.btn_delete);
		adLayout = (RelativeLayout) findViewById(AppResources.Id.rlt_advertising);
		searchInput = (EditText) findViewById(AppResources.Id.search);
		packageIcon = (ImageView) findViewById(AppResources.Id.redpackage_icon);
		// 设置键盘不自动显示
		searchInput.clearFocus();
		// TYPE_NULL keeps the soft keyboard from opening. Touching the field opens
		// SearchAppActivity instead.
		searchInput.setInputType(InputType.TYPE_NULL);
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		floatImage = (ImageView) findViewById(AppResources.Id.float_image);
		// The red-packet icon is hidden when isSameDay is false or when the activity request
		// fails. A successful reply leaves the icon as it is.
		if (ScreenUtils.isSameDay(prefs)) {
			ParameterMap pMap = new ParameterMap();
			pMap.put("type", "1");
			dataRequester.getActData(ApiUrls.ACT_DATA, pMap,
					new AsyncCallback<String>() {
						@Override
						public void onComplete(String msg) {
						}

						@Override
						public void onFailure() {
							packageIcon.setVisibility(View.GONE);
						}
					});
		} else {
			packageIcon.setVisibility(View.GONE);
		}

	}

	@SuppressLint("NewApi")
	private void initPages() {
		pageViews = new ArrayList<View>();
		pageControllers = new ArrayList<TabPage>();
		// Must be obtained before setupTabs, because each page's createView receives this helper.
		downloadDbHelper = DownloadDbHelper.getAppDownloadDBHelper();
		if (isFirstInstall) {
			initMask();
		}
		// The guide banner is shown only when the game-guide flag is set; the delete button clears
		// it later.
		if (!hasGameGuide) {
			adLayout.setVisibility(View.GONE);
		}
		setupTabs(buildTitles());
		ParameterMap pMap = new ParameterMap();
		// Both callbacks are empty, so this request's result is not used on this screen.
		dataRequester.getRecstagData(ApiUrls.RECSTAG_DATA, pMap,
				new AsyncCallback<String>() {
					@Override
					public void onComplete(String msg) {
					}

					@Override
					public void onFailure() {
					}
				});
	}

	private void initListeners() {
		clickListener = new ButtonClickListener();
		backButton.setOnClickListener(clickListener);
		deleteText.setOnClickListener(clickListener);
		adLayout.setOnClickListener(clickListener);
		packageIcon.setOnClickListener(clickListener);
		searchInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only finger-up opens the search screen. Returning false lets the EditText handle
				// the event too.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				Intent intent = new Intent(RedPacketMainActivity.this,
						SearchAppActivity.class);
				int cid = 2;
				// The category sent to search is the current tab's cateId unless the first tab is
				// showing, which uses 2. For example, currentTab 3 sends the fourth tab's cateId,
				// 3.
				if (initialTab < currentTab) {
					cid = pageControllers.get(currentTab).cateId;
				} else {
					cid = 2;
				}
				intent.putExtra("cid", cid);
				startActivity(intent);
				if (v instanceof EditText) {// 设置EditText的显示方式
					EditText et = (EditText) v;
					// A field tagged "SEARCH" is cleared, and the tag then becomes "SELF", so it
					// is cleared only once.
					if ("SEARCH".equals(et.getTag())) {
						et.setText("");
					}
					et.setTag("SELF");
				}
				return false;
			}
		});

		// 悬浮球
		prefs = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Restores the saved ball position the same way showFloatBallLocation does, using the same
		// defaults.
		lastX = prefs.getInt("lastx", 1);
		lastY = prefs.getInt("lasty", screenHeight / 2);
		layoutParams = (RelativeLayout.LayoutParams) floatImage
				.getLayoutParams();
		layoutParams.leftMargin = lastX;
		layoutParams.topMargin = lastY;
		floatImage.setLayoutParams(layoutParams);// 更新位置
		// The touch listener returns false, so the click listener still opens FloatMenu after a
		// tap without a drag.
		floatImage.setOnClickListener(clickListener);
		floatImage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Read fresh on every event, so each move starts from where the view is currently
				// laid out.
				int left = v.getLeft();
				int top = v.getTop();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					left = v.getLeft();
					top = v.getTop();
					break;
				case MotionEvent.ACTION_MOVE:
					// Each move adds the change in raw touch position since the previous event,
					// then clamps the ball inside the screen. Example: screenWidth 1080, width
					// 120, left 1000, dx 30 gives right 1150, which clamps to right 1080 and left
					// 960.
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					left = left + dx;
					int top1 = top + dy;
					int mBottom1 = top1 + v.getHeight();
					int mRight1 = left + v.getWidth();
					if (left < 0) {
						left = 0;
						mRight1 = left + v.getWidth();
					}
					if (mRight1 > screenWidth) {
						mRight1 = screenWidth;
						left = mRight1 - v.getWidth();
					}
					if (top1 < 0) {
						top1 = 0;
						mBottom1 = top1 + v.getHeight();
					}
					if (mBottom1 > screenHeight) {
						mBottom1 = screenHeight;
						top1 = mBottom1 - v.getHeight();
					}
					layoutParams = (RelativeLayout.LayoutParams) v
							.getLayoutParams();
					layoutParams.leftMargin = left;
					layoutParams.topMargin = top1;
					v.setLayoutParams(layoutParams);
					// Updating the reference point makes the next move's delta incremental rather
					// than measured from the finger-down point.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:// 手指离开屏幕松开掉时
					// Persists the view's laid-out left and top, which onResume and initListeners
					// restore as margins.
					Editor editor = prefs.edit();
					editor.putInt("lastx", left);
					editor.putInt("lasty", top);
					editor.commit();
					break;
				}
				return false;
			}
		});

		// Must run after setupTabs, because it reads loadStates and pageControllers for tab 0.
		getInternetData(currentTab, false);// 默认获取第一页数据
		handler = new Handler();
		// The action-count request is delayed by one second after setup; its result only sets
		// flowBall's act_url.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadActionCount();
			}

		}, 1000);
	}

	/**
	 * The order here is the page index order. Only the third tab has code "zhuanti", which routes
	 * it to loadSpecialData. The cateids 2, 5, 4 and 3 are what the "cid" extra is matched
	 * against.
	 */
	private List<TittleInfo> buildTitles() {
		List<TittleInfo> tittles = new ArrayList<TittleInfo>();
		TittleInfo info1 = new TittleInfo();
		info1.setName("精选");
		info1.setCateid(2);
		info1.setCode("app");

		TittleInfo info2 = new TittleInfo();
		info2.setName("最新");
		info2.setCateid(5);
		info2.setCode("app");

		TittleInfo info3 = new TittleInfo();
		info3.setName("专题");
		info3.setCateid(4);
		info3.setCode("zhuanti");

		TittleInfo info7 = new TittleInfo();
		info7.setName("排行");
		info7.setCateid(3);
		info7.setCode("app");
		tittles.add(info1);
		tittles.add(info2);
		tittles.add(info3);
		tittles.add(info7);
		return tittles;
	}

	/**
	 * 加载专题
	 */

	private void loadSpecialData(final TabPage currentPage, final int index,
			final boolean isRefresh) {
		// Offline without the cached flag, the error path runs with isRefresh false, so a cached
		// list can still be shown.
		if (!NetworkUtils.isNetworkAvailable(this)
				&& !CacheTimeUtils.getCacheIsInenetDate("specailaction")) {
			specailNoInterntOrServiceError(index, currentPage, false);
			return;
		}
		ParameterMap params = new ParameterMap();
		if (currentPage != null) {
			fillRequestParams(params, currentPage);
		}
		currentPage.hideNoInternet();
		currentPage.hideServiceException();
		// The loading indicator appears only on non-refresh loads, and success hides it only in
		// that case.
		if (!isRefresh) {
			currentPage.showAlertView();
		}
		dataRequester.getTittleData(ApiUrls.TITTLE_DATA, params, new AsyncCallback<List<TittleInfo>>() {

			@Override
			public void onFailure() {
				currentPage.hideAlertView();
				specailNoInterntOrServiceError(index, currentPage, isRefresh);
			}

			@Override
			public void onComplete(List<TittleInfo> nextPagelist) {
				currentPage.hideNoInternet();
				currentPage.hideServiceException();
				// An empty or null list is handled exactly like a failure, through the cache
				// fallback.
				if (nextPagelist != null && nextPagelist.size() > 0) {
					if (!isRefresh) {
						currentPage.hideAlertView();
					}
					currentPage.receiveSpecialCallData(isRefresh, nextPagelist);
				} else {
					specailNoInterntOrServiceError(index, currentPage, isRefresh);
				}
			}

		});
	}

	/**
	 * The cache key is the tab index as text. A refresh always shows the no-internet page and
	 * marks the tab as failed (2), even when a cache exists; otherwise cached topics are shown if
	 * there are any. The failed state makes the next selection of the tab retry.
	 */
	public void specailNoInterntOrServiceError(final int index,
			final TabPage currentPage, final boolean isRefresh) {
		if (currentPage != null) {
			List<TittleInfo> overTimeResult = loadCachedSpecialList(index + "");
			if (isRefresh || overTimeResult == null || overTimeResult.size() <= 0) {// 长时间没有联网，这里展示一个没有网络的页面
				loadStates.put(index, 2);
				currentPage.hideAlertView();
				currentPage.showNoInternet();
			} else {
				currentPage.hideAlertView();
				currentPage
						.receiveSpecialCallData(isRefresh, overTimeResult);
			}
		}
	}

	/**
	 * Same rule as the topic fallback, but for app lists. After showing cached apps it resets the
	 * page's next to 0, so the following request starts from the first page.
	 */
	public void appNoInterntOrServiceError(final int index,
			final TabPage currentPage, final boolean isRefresh) {
		if (currentPage != null) {
			List<RecommendAppClassifyInfo> overTimeResult = loadCachedAppList(index);
			if (isRefresh || overTimeResult == null || overTimeResult.size() <= 0) {// 长时间没有联网，这里展示一个没有网络的页面
				loadStates.put(index, 2);
				currentPage.hideAlertView();
				currentPage.showNoInternet();
			} else {
				currentPage.hideAlertView();
				currentPage.receiveBackCallData(isRefresh, overTimeResult);
				currentPage.next = 0;
			}
		}
	}

	/**
	 * Paging comes from the page's own next and pageSize. "fuss" is sent as "" when no login was
	 * saved.
	 */
	private void fillRequestParams(ParameterMap params, TabPage page) {
		params.put("cateid", page.cateId + "");
		params.put("next", page.next + "");
		params.put("pagesize", page.pageSize + "");
		params.put("fuss", AppConfig.getConfigure().getString("fuss", ""));
		params.put("sort", "0");
		params.put("stime", CacheTimeUtils.getServiceTime() + "");
	}

	/**
	 * Runs on every resume, and only when the tab index is within the page list.
	 */
	private void refreshCurrentPage() {
		if (pageControllers != null && pageControllers.size() > currentTab) {
			TabPage page = pageControllers.get(currentTab);
			page.refresh();
		}
	}

	/**
	 * Creates one title and one page per tab at the same index, so title position, page position
	 * and loadStates key all match. Nothing is built for a null or empty list.
	 */
	private void setupTabs(List<TittleInfo> tabs) {
		int selectedIndex = 0;
		if (tabs != null && tabs.size() > 0) {
			titleClickListener = new TitleClickListener();
			pageChangeListener = new PageChangeListener();
			if (titleContainer != null) {
				titleContainer.removeAllViews();
			}
			for (int i = 0; i < tabs.size(); i++) {
				String tittle = tabs.get(i).getName();
				final RPTitleTextView title = new RPTitleTextView(
						RedPacketMainActivity.this);
				title.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 4,
						LinearLayout.LayoutParams.MATCH_PARENT));
				title.setTextSize(16);
				title.setText(tittle);
				title.setGravity(Gravity.CENTER);
				title.setOnClickListener(titleClickListener);
				// Both branches use black; only the first title starts with the underline flag
				// set.
				if (i == 0) {
					title.setTextColor(Color.BLACK);
					title.setIsHorizontaline(true);
				} else {
					title.setTextColor(Color.BLACK);
					title.setIsHorizontaline(false);
				}
				loadStates.put(i, -1);// 初次加载的时候,当前的状态赋值
				TabPage pageController = new DefaultTabPage();
				pageControllers.add(pageController);
				pageViews.add(pageController.createView(this, tabs.get(i)
						.getCateid(), tabs.get(i).getCode(), i, imageLoader,
						downloadDbHelper, new IndercactionListener() {
							@Override
							public void interAction(UserActionInfo actionInfo) {
								if (actionInfo != null) {
									Intent intent = new Intent(
											RedPacketMainActivity.this,
											DetailActivity.class);
									intent.putExtra("cid",
											pageControllers.get(currentTab)
													.cateId + "");
									intent.putExtra("initialTab", initialTab);
									intent.putExtra("info", actionInfo);
									intent.putExtra("initialTab", initialTab);
									intent.putExtra("entering", initialTab
											+ "_" + currentTab);
									startActivity(intent);
								}
							}
						}));
				titleContainer.addView(title);
			}
			pagerAdapter = new PageViewAdapter(pageViews);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setOnPageChangeListener(pageChangeListener);
			// A "cid" extra selects the tab with the same cateid; for example, "4" selects index
			// 2. When nothing matches, index 0 is used.
			String cid = getIntent().getStringExtra("cid");
			if (!ScreenUtils.isEmpty(cid)) {
				for (int j = 0; j < tabs.size(); j++) {
					if (tabs.get(j).getCateid() == Integer.parseInt(cid)) {
						selectedIndex = j;
						break;
					}
				}
			}
			viewPager.setCurrentItem(selectedIndex);
		}
	}

	/**
	 * Only a reply whose "code" is "0" updates the count. A null or "null" "data" counts as 0, and
	 * any positive value turns the ball red. A missing key throws JSONException, which is caught,
	 * leaving the count unchanged.
	 */
	final void loadRedPacketCount() {
		ParameterMap parameters = new ParameterMap();
		parameters.put("fuss", AppConfig.getConfigure().getString("fuss", ""));
		dataRequester.getRedPacketCountData(ApiUrls.RED_PACKET_COUNT, parameters,
				new AsyncCallback<String>() {
					@Override
					public void onComplete(String msg) {
						if (msg != null) {
							JSONObject object;
							try {
								object = new JSONObject(msg);
								if ("0".equals(object.getString("code"))) {
									redPacketCount = ((object
											.getString("data") == null || "null"
											.equals(object.getString("data"))) ? 0
											: Integer.valueOf((object
													.getString("data"))));
									if (redPacketCount > 0) {
										floatImage
												.setBackgroundResource(AppResources.Drawable2.floatball_red);
									} else if (redPacketCount <= 0) {
										floatImage
												.setBackgroundResource(AppResources.Drawable2.floatball);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure() {

					}
				});
	}

	/**
	 * Returns null for an empty cache and for an empty list, so callers need only the null and
	 * size checks.
	 */
	private List<TittleInfo> loadCachedSpecialList(String cid) {
		String specillyResult = CacheTimeUtils.getTop10Data(cid + "");
		if (!ScreenUtils.isEmpty(specillyResult)) {
			List<TittleInfo> items = (List<TittleInfo>) FastJsonTools
					.deserializeObjectList(specillyResult,
							TittleInfo.class);
			if (items != null && items.size() > 0) {
				return items;
			}
		}
		return null;
	}

	/**
	 * Cached apps are also reconciled with local download data through compareNativeGameData
	 * before being returned.
	 */
	private List<RecommendAppClassifyInfo> loadCachedAppList(int cid) {
		String overTimeResult = CacheTimeUtils.getTop10Data(cid
				+ "");
		if (!ScreenUtils.isEmpty(overTimeResult)) {
			List<RecommendAppClassifyInfo> items = (List<RecommendAppClassifyInfo>) FastJsonTools
					.deserializeObjectList(overTimeResult,
							RecommendAppClassifyInfo.class);
			if (items != null && items.size() > 0) {
				GameDataUtils.compareNativeGameData(items, downloadDbHelper);// 本地游戏数据管理,数据初始化
				return items;
			}
		}
		return null;
	}

	/**
	 * 获取网络数据，isRefresh标记是不是要刷新
	 * 
	 * @param index
	 * @param isRefresh
	 */
	public void getInternetData(final int index, boolean isRefresh) {
		// A refresh always fetches. Otherwise a fetch happens only in state -1 or 2; for example,
		// returning to a tab that loaded earlier (state 1) sends no request.
		boolean isFirstLoad = (loadStates.get(index) == -1 || loadStates
				.get(index) == 2) ? true : false;// 初次加载或上次加载出错
		if ((pageControllers != null && pageControllers.size() > 0 && isFirstLoad && !isRefresh)
				|| isRefresh) {
			loadStates.put(index, 1);// 改变当前的状态值，1是加载
			// Sets the currentPage field, which loadAppData reads as this.currentPage. It is the
			// same object as the parameter passed there.
			currentPage = pageControllers.get(index);
			if (currentPage != null) {
				if ("zhuanti".equals(currentPage.code)) {// 专题
					loadSpecialData(currentPage, index, isRefresh);// 专题加载
				} else {
					loadAppData(index, isRefresh, currentPage);// 其他的排行
				}

			}
		}
	}

	/**
	 * 加载普通数据
	 * 
	 * @param index
	 * @param isRefresh
	 * @param currentPage
	 */
	private void loadAppData(final int index, final boolean isRefresh,
			final TabPage currentPage) {
		// On a non-refresh load after the first install, cached apps are shown first, or the
		// no-internet page if there is no cache. The loading indicator and request follow.
		if (!isRefresh && !isFirstInstall) {
			this.currentPage.hideAlertView();
			appNoInterntOrServiceError(index, this.currentPage, false);
		}
		if (!isRefresh) {
			this.currentPage.showAlertView();
		}
		// Offline, only a toast is shown and no request is made, so any cached list already shown
		// stays.
		if (!NetworkUtils.isNetworkAvailable(this)) {// 没有网络时提示
			this.currentPage.hideAlertView();
			Toast.makeText(this, "无法连接网络,请检查您的网络设置!", Toast.LENGTH_LONG)
					.show();
			return;
		}
		this.currentPage.hideServiceException();
		ParameterMap params = new ParameterMap();
		fillRequestParams(params, currentPage);
		dataRequester.getDownLoadDate(ApiUrls.DOWNLOAD_DATA, params, downloadDbHelper,
				new AsyncCallback<List<RecommendAppClassifyInfo>>() {
					@Override
					public void onFailure() {
						currentPage.hideAlertView();
						appNoInterntOrServiceError(index, currentPage,
								isRefresh);
					}

					@Override
					public void onComplete(
							List<RecommendAppClassifyInfo> nextPagelist) {
						currentPage.hideNoInternet();
						currentPage.hideServiceException();
						if (nextPagelist != null && nextPagelist.size() > 0) {
							if (!isRefresh) {
								currentPage.hideAlertView();
							}
							currentPage.receiveBackCallData(isRefresh,
									nextPagelist);
						} else {
							appNoInterntOrServiceError(index, currentPage,
									isRefresh);
						}
					}
				});
	}

	/**
	 * Sends flow, type, fuss and userid. On code "0", "count" and "finCount" are read but not
	 * kept. A blank "act_url" makes flowBall use a fixed fallback address, and a missing key
	 * throws JSONException, which is caught.
	 */
	final void loadActionCount() {
		ParameterMap parameters = new ParameterMap();
		parameters.put("flow", String.valueOf(flowBall.getFlow()));
		parameters.put("type", "free");
		parameters.put("fuss", AppConfig.getConfigure().getString("fuss", ""));
		parameters.put("userid", AppConfig.getConfigure().getString("uuid", ""));
		parameters.put("mainkey", "act_inner");
		actionApi.getActionRPCountAndTotal(ApiUrls.ACTION_RP_COUNT, parameters,
				new AsyncCallback<String>() {
					@Override
					public void onComplete(String msg) {
						if (msg != null) {
							JSONObject object;
							try {
								object = new JSONObject(msg);
								if ("0".equals(object.getString("code"))) {
									object.getString("count");// 红包总次数
									object.getString("finCount");// 红包剩余次数
									if (object.getString("act_url") != null
											&& object.getString("act_url")
													.trim().length() > 0)
										flowBall.setAct_url(object
												.getString("act_url"));
									else {
										flowBall.setAct_url("http://activity.example/index.php");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure() {
					}
				});
	}

	/**
	 * Creates a login helper from the class name stored under "loginclassname". It returns null
	 * when the name is empty or when loading the class or the call throws.
	 */
	private Map<String, String> getLoginInfo(Context context) {
		String className = AppConfig.getConfigure().getString("loginclassname",
				"");
		try {
			if (!"".equals(className)) {
				loginHelper = (LoginHelper) Class.forName(className)
						.newInstance();
				return loginHelper.IsLogin(context, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Opens FloatMenu with both counts instead of building a menu, and returns false so no options
	 * menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Intent intent = new Intent(RedPacketMainActivity.this, FloatMenu.class);
		intent.putExtra("downnum", downloadCount);
		intent.putExtra("redpacketnum", redPacketCount);
		startActivity(intent);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAttachedToWindow() {
		// The window type is changed only on versions before Ice Cream Sandwich, and before the
		// super call.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getWindow().setType(2004);
		}
		super.onAttachedToWindow();
	}

	/**
	 * Finds the clicked title's index by identity and moves the pager there, which triggers
	 * PageChangeListener.onPageSelected.
	 */
	private class TitleClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < titleContainer.getChildCount(); i++) {
				RPTitleTextView child = (RPTitleTextView) titleContainer
						.getChildAt(i);
				if (child == v) {
					viewPager.setCurrentItem(i);
					break;
				}
			}
		}
	}

	private class PageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Updates currentTab first, because getInternetData and the search and detail launches all
		 * read it. The bound check keeps the index within the titles.
		 */
		@Override
		public void onPageSelected(int index) {
			currentTab = index;
			if (currentTab < titleContainer.getChildCount()) {
				TitleHighlighter.moveHeadTitleLabel(
						RedPacketMainActivity.this, titleContainer, currentTab);
				getInternetData(currentTab, false);// 切换到当前页面
			}
		}
	}

	/**
	 * 按钮点击事件
	 *
	 */

	class ButtonClickListener implements OnClickListener {

		private ButtonClickListener() {
		}

		@Override
		public void onClick(View v) {
			String ACTI_ID = "";
			if (v.getId() == AppResources.Id.left_backbutton) {// 返回
				ACTI_ID = "left_backbutton";
			} else if (v.getId() == AppResources.Id.btn_delete) {// 删除
				ACTI_ID = "btn_delete";
			} else if (v.getId() == AppResources.Id.rlt_advertising) {// 广告
				ACTI_ID = "rlt_advertising";
			} else if (v.getId() == AppResources.Id.rlt_nointernet_alert) {
				ACTI_ID = "rlt_nointernet_alert";
			} else if (v.getId() == AppResources.Id.float_image) {
				Intent intent = new Intent(RedPacketMainActivity.this,
						FloatMenu.class);
				intent.putExtra("downnum", downloadCount);
				intent.putExtra("redpacketnum", redPacketCount);
				startActivity(intent);
			}
			// 点击事件统计
			AnalyticsService.tranEvent(
					AnalyticsService.ANALYTICS_MODULE_REDPACKET,
					AnalyticsService.ANALYTICS_OPERATE_CLICK,
					AnalyticsService.ANALYTICS_RESULT_SUCCESS, ACTI_ID);
			if (v.getId() == AppResources.Id.left_backbutton) {
				RedPacketMainActivity.this.finish();
			} else if (v.getId() == AppResources.Id.btn_delete) {// 删除事件
				adLayout.setVisibility(View.GONE);
				// Marks the guide as cancelled, so initPages hides the banner on later launches,
				// then still opens the guide screen.
				CacheTimeUtils.setGameGuide("cancelsuccess");
				Intent intent = new Intent(RedPacketMainActivity.this,
						PlayGuideActivity.class);
				startActivity(intent);
			} else if (v.getId() == AppResources.Id.rlt_advertising) {// 广告事件
				Intent intent = new Intent(RedPacketMainActivity.this,
						PlayGuideActivity.class);
				startActivity(intent);
			} else if (v.getId() == AppResources.Id.redpackage_icon) {// 红包动画效果
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) packageIcon
						.getLayoutParams();
				// Doubles the icon's box, for example 60x60 to 120x120. The CENTER scale type
				// keeps the image at its own size inside the larger box.
				params.width = packageIcon.getWidth() * 2;
				params.height = packageIcon.getHeight() * 2;
				packageIcon.setScaleType(ScaleType.CENTER);
				packageIcon.setLayoutParams(params);
				Animation hyperspaceJumpAnimation = AnimationUtils
						.loadAnimation(RedPacketMainActivity.this,
								AppResources.Anim.hyperspace_jump);
				packageIcon.startAnimation(hyperspaceJumpAnimation);
				// Waits 300 ms so the jump animation plays before this screen is replaced by
				// ShakeActivity.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(RedPacketMainActivity.this,
								ShakeActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(AppResources.Anim.zoom_enter,
								AppResources.Anim.push_left_out);
					}
				}, 300);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new login values only when both are present. setIntent is not called, so
		// getIntent() still returns the original launch intent.
		String fuss = intent.getStringExtra("fuss");// 唯一标识
		String uuid = intent.getStringExtra("uuid");// 唯一标识
		if (fuss != null && uuid != null) {
			AppConfig.getConfigure().setString("fuss", fuss);
			AppConfig.getConfigure().setString("uuid", uuid);// 唯一ID登录后更新了或者新更新，就能get最新了！
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// The download database is released here; it was obtained in initPages.
		if (downloadDbHelper != null) {
			downloadDbHelper.releaseSQLiteDatabase();
		}

		// 页面停留时间统计
		if (stayEventId > -1) {
			long stayTime = System.currentTimeMillis() - startTime;
			AnalyticsService.updateContent(stayEventId, String.valueOf(stayTime));
		}

		super.onDestroy();
	}
}
