/*
 * Shows one app's detail page for the taskId intent extra and drives that app's download. onCreate
 * binds the views, reads the intent extras and sends the detail and guess requests, then wires the
 * listeners. The static nested handlers call back into the activity's package-private fields and
 * methods. The detail response fills the page and then either reads or inserts the app's download
 * database row, whose status decides which bottom bar and button text appear. The download
 * manager's progress callback is attached in loadData and onResume and detached in onPause, and
 * the database helper is released in onDestroy.
 */
package com.veltaZa.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaZa.AppResources;
import com.veltaZa.api.AppDetailApi;
import com.veltaZa.api.AsyncCallback;
import com.veltaZa.api.DownloadStatusApi;
import com.veltaZa.analytics.service.AnalyticsService;
import com.veltaZa.util.ApiUrls;
import com.veltaZa.util.AppLauncher;
import com.veltaZa.util.CacheTimeUtils;
import com.veltaZa.util.ScreenUtils;
import com.veltaZa.down.DownloadCallback;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.down.DownloadManager;
import com.veltaZa.model.AppDetailInfo;
import com.veltaZa.model.AppGuessInfo;
import com.veltaZa.model.AppTag;
import com.veltaZa.model.RecommendAppClassifyInfo;
import com.veltaZa.view.CustomProgress;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.turbomanage.httpclient.ParameterMap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The suppression covers the date formatter built in showDetail, which is created without an
 * explicit locale.
 */
@SuppressLint("SimpleDateFormat")
public class FragmentAppDetailActivity extends Activity {

	CustomProgress progressBar;
	private ImageView iconView;
	private TextView nameView;
	private TextView sizeView;
	private TextView trafficView;
	private LinearLayout imagesLayout;
	private TextView versionView;
	private TextView languageView;
	private TextView authorView;
	private TextView downCountView;
	private TextView updateTimeView;
	private TextView descriptionView;
	private LinearLayout tagsLayout;
	private LinearLayout guessLayout;
	RelativeLayout bottomLayoutOne;
	RelativeLayout bottomLayoutTwo;
	RelativeLayout noInternetLayout;
	private LinearLayout deleteLayout;
	private LinearLayout shareLayout;
	private TextView pauseButton;
	private TextView downloadButton;
	private TextView goodCountView;
	private CheckBox goodCheckBox;
	private TextView findButton;
	private TextView detailsButton;
	private ImageButton backButton;
	/**
	 * Last status read from a download database row by updateButtonState; 0, 2 and 3 show the
	 * first bottom bar, and any other value shows the second.
	 */
	private int appStatus;
	/**
	 * Key for the detail and guess requests, the stored zan flag and the analytics label; it comes
	 * from the intent extra and is null when that extra is absent.
	 */
	private String taskId;
	/**
	 * Set only by saveDownloadInfo once the detail response arrives; while it is empty the
	 * download button does nothing and onResume skips its status refresh, and the progress
	 * callback matches event urls against it.
	 */
	String downUrl;
	/**
	 * Stored by showDetail and read by saveDownloadInfo to find the app's row, so showDetail has
	 * to run first.
	 */
	private String packageName;
	private String taskName;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions plainImageOptions;
	private DisplayImageOptions cornerImageOptions;
	DownloadDbHelper downloadDb;
	private DownloadManager downloadManager;
	private ClickHandler clickHandler;
	private DownloadStatusApi statusApi;
	private TextView sampleView;
	private TextView titleView;
	private ImageView cornerImage;
	private AppDetailApi detailApi;
	/**
	 * 2 means the next click on the pause layout pauses the task; 1 means it resumes it. The click
	 * handler and updateButtonState keep this flag in step with the pause button's background.
	 */
	private int pauseState = 1;
	/**
	 * Page number sent as the next parameter; GuessResponseHandler advances it after a non-empty
	 * page and resets it to 0 after an empty one.
	 */
	int guessPage = 0;
	/**
	 * From the isshowicon extra, default -1; only the value 1 hides the corner image.
	 */
	private int showIconFlag;
	/**
	 * From the gamestatus extra, default -1; launchApp receives it as autoStart and starts the
	 * time service only when it is 1.
	 */
	private int gameStatus;
	LinearLayout alertLayout;
	private LinearLayout pauseLayout;
	private LinearLayout goodLayout;
	int screenHeight;
	int screenWidth;
	ImageView floatImage;

	/** The float button's last X or Y */
	int lastX;
	int lastY;
	/**
	 * Its margins hold the float ball's saved position; bindListeners fills them once from prefs.
	 */
	RelativeLayout.LayoutParams floatLayoutParams;
	/**
	 * The config preferences. They are read for the saved float position and handed to the drag
	 * listener, so they must be set before FloatButtonTouchListener is built.
	 */
	SharedPreferences prefs;

	// 下载任务
	private DownloadCallback downloadCallback;
	/**
	 * Passed to the float menu on click; a value above zero also keeps the ball red when nothing
	 * is downloading.
	 */
	int redPacketCount = 0;
	/**
	 * Refreshed from the database by showDownCount and passed to the float menu on click.
	 */
	int downloadingCount = 0;
	
	/**
	 * The callback is created with the activity itself and handed to the download manager in
	 * loadData and on every resume, and taken back on pause. In between, progress events reach
	 * this instance.
	 */
	public FragmentAppDetailActivity() {
		downloadCallback = new DownloadProgressCallback(
				FragmentAppDetailActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(AppResources.LayoutRes.fragment_app_detail);
		// The order matters: loadData touches the check box and corner image that bindViews finds.
		// bindListeners needs the screenHeight set in loadData to compute the default float
		// position.
		bindViews();
		loadData();
		bindListeners();

	}

	/**
	 * Reads the screen size, the cached count and the database and download singletons, and builds
	 * the two image option sets. It then reads the intent extras and starts the network work
	 * through checkNetwork. It ends by logging a click event labelled app plus taskId.
	 */
	private void loadData() {
		screenHeight = ScreenUtils.getScreenHeight(this);
		screenWidth = ScreenUtils.getScreenWidth(this);
		redPacketCount=Integer.valueOf(CacheTimeUtils.getRedPacketCount());
		downloadDb = DownloadDbHelper.getAppDownloadDBHelper();
		downloadManager = DownloadManager.getDownloadManager();
		downloadManager.setDownLoadCallback(downloadCallback);
		statusApi = new DownloadStatusApi(this, downloadDb);
		// Icons get rounded corners of radius 20, with the icon background shown while loading, on
		// failure and for an empty uri.
		cornerImageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(AppResources.Drawable2.app_iconbackgroud)
				.showImageOnLoading(AppResources.Drawable2.app_iconbackgroud)
				.showImageForEmptyUri(AppResources.Drawable2.app_iconbackgroud)
				.cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		// Screenshots fade in over 300 ms with their own placeholder; no empty-uri image is set in
		// these options.
		plainImageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(AppResources.Drawable2.addflow2_adapter_bg)
				.showImageOnLoading(AppResources.Drawable2.addflow2_adapter_bg)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		Intent intent = getIntent();
		taskId = intent.getStringExtra("taskId");
		showIconFlag = intent.getIntExtra("isshowicon", -1);
		gameStatus = intent.getIntExtra("gamestatus", -1);
		// The check box mirrors the locally stored zan flag for this taskId, not the count from
		// the server.
		if (CacheTimeUtils.getZan(taskId)) {
			goodCheckBox.setChecked(true);
		} else {
			goodCheckBox.setChecked(false);
		}
		if (showIconFlag == 1) {
			cornerImage.setVisibility(View.GONE);
		}
		detailApi = new AppDetailApi();
		checkNetwork();
		// For a taskId of 42 the event label is app42.
		AnalyticsService.tranEvent(AnalyticsService.ANALYTICS_MODULE_REDPACKET, AnalyticsService.ANALYTICS_OPERATE_CLICK,AnalyticsService.ANALYTICS_RESULT_SUCCESS,"app"+taskId);

	}

	/**
	 * Both requests go out together. When offline, only the toast and the retry layout appear;
	 * clicking that layout calls this method again, and so does a failed detail response once its
	 * layout is shown.
	 */
	private void checkNetwork() {
		if (ScreenUtils.isNetworkAvailable(FragmentAppDetailActivity.this)) {
			requestDetail();
			requestGuess();
		} else {
			Toast.makeText(FragmentAppDetailActivity.this,
					this.getString(AppResources.StringRes.nointernet),
					Toast.LENGTH_SHORT).show();
			noInternetLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The response goes to DetailResponseHandler, which first fills the page and then saves the
	 * download row.
	 */
	private void requestDetail() {
		ParameterMap detailParams = new ParameterMap();
		detailParams.put("taskid", taskId);
		detailApi.getAppDetailDate(ApiUrls.APP_DETAIL_URL, detailParams,
				new DetailResponseHandler(this));
	}

	private void requestGuess() {
		ParameterMap guessParams = new ParameterMap();
		guessParams.put("taskid", taskId);
		// guessPage is sent as text, so the first request carries next=0.
		guessParams.put("next", guessPage + "");
		detailApi.getAppDetailGuessDate(ApiUrls.APP_GUESS_URL, guessParams,
				new GuessResponseHandler(this));
	}

	/**
	 * Clears the guess row and adds one item per entry, so each page shows only its own apps.
	 */
	private void showGuessList(List<AppGuessInfo> guessList) {
		if (guessLayout.getChildCount() > 0) {
			guessLayout.removeAllViews();
		}
		for (int i = 0; i < guessList.size(); i++) {
			AppGuessInfo appInfo = guessList.get(i);
			RecommendAppClassifyInfo itemAppInfo = downloadDb.findAppStatus(appInfo
					.getPackname());
			View guessItemView = layoutInflater.inflate(
					AppResources.LayoutRes.fragment_appdetails_item, null);
			ImageView iconView = (ImageView) guessItemView
					.findViewById(AppResources.Id.img_guessicon);
			ImageView guessIconCorner = (ImageView) guessItemView
					.findViewById(AppResources.Id.img_guessicon_corner);
			// The corner is hidden when the stored row has isShowIcon 1, or, with no row, when
			// flow is 0. In both cases the entry is marked isShowIcon 1, so a detail page opened
			// from it hides its corner too.
			if (itemAppInfo != null) {
				if (itemAppInfo.getIsShowIcon() == 1) {
					appInfo.setIsShowIcon(1);
					guessIconCorner.setVisibility(View.GONE);
				}
			} else {
				if (appInfo.getFlow() == 0) {
					appInfo.setIsShowIcon(1);
					guessIconCorner.setVisibility(View.GONE);
				}

			}
			TextView nameView = (TextView) guessItemView
					.findViewById(AppResources.Id.txt_guessiconname);
			imageLoader.displayImage(appInfo.getIcon(), iconView,cornerImageOptions, new GuessIconLoadListener(this));
			iconView.setOnClickListener(new GuessItemClickListener(this,appInfo));
			String appName = guessList.get(i).getTaskname();
			// Names longer than six characters keep five characters plus two dots, so ABCDEFGH
			// becomes ABCDE..; a six-character name is kept whole.
			if (appName.length() > 6) {
				appName = appName.substring(0, 5) + "..";
			}
			nameView.setText(appName);
			guessLayout.addView(guessItemView);
		}
	}

	

	// 绑定监听器
	private void bindListeners() {
		// One ClickHandler serves the bottom bars, header buttons and retry layout, and tells them
		// apart by view id.
		clickHandler = new ClickHandler();
		downloadButton.setOnClickListener(clickHandler);
		pauseLayout.setOnClickListener(clickHandler);
		deleteLayout.setOnClickListener(clickHandler);
		shareLayout.setOnClickListener(clickHandler);
		findButton.setOnClickListener(clickHandler);
		backButton.setOnClickListener(clickHandler);
		detailsButton.setOnClickListener(clickHandler);
		goodLayout.setOnClickListener(clickHandler);
		noInternetLayout.setOnClickListener(clickHandler);
		prefs = getSharedPreferences("config", Context.MODE_PRIVATE);  

		floatImage.setOnClickListener(new FloatButtonClickListener(this));
		// With no saved position the ball sits at x 1 and half the screen height, for example y
		// 960 on a 1920-pixel-high screen.
		lastX = prefs.getInt("lastx", 1);
		lastY = prefs.getInt("lasty", screenHeight / 2);
		floatLayoutParams = (RelativeLayout.LayoutParams) floatImage.getLayoutParams();
		floatLayoutParams.leftMargin = lastX;
		floatLayoutParams.topMargin = lastY;
		floatImage.setLayoutParams(floatLayoutParams);
		floatImage.setOnTouchListener(new FloatButtonTouchListener(this));
		
	}

	/**
	 * The request code is not checked. Result 20 returns to the first bottom bar and reports
	 * deletion. Result 300 carries a url and a status; when the url is non-empty and the status is
	 * at least 0, the buttons are re-read from that url's database row.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (20 == resultCode) {
			bottomLayoutTwo.setVisibility(View.GONE);
			bottomLayoutOne.setVisibility(View.VISIBLE);
			Toast.makeText(
					FragmentAppDetailActivity.this,
					this.getString(AppResources.StringRes.manager_deleltesuccess),
					Toast.LENGTH_SHORT).show();
		} else if (300 == resultCode) {
			String url = data.getStringExtra("url");
			int iconStatus = data.getIntExtra("appStatus", -1);
			if (!ScreenUtils.isEmpty(url) && iconStatus > -1) {
				RecommendAppClassifyInfo itemAppStatus = downloadDb
						.findDownUrlStatus(url);
				if (itemAppStatus != null) {
					updateButtonState(itemAppStatus);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 按钮点击监听器
	 */
	private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The download button's text is its state: which branch runs depends on the string
			// resource the button currently shows.
			if (v.getId() == AppResources.Id.txt_downloadbtn) {
				TextView txtDown = (TextView) v;
				String btnStu = txtDown.getText().toString();
				// Nothing happens until saveDownloadInfo has set downUrl.
				if (getString(AppResources.StringRes.download).equals(btnStu)
						&& !TextUtils.isEmpty(downUrl)) {
					if (!TextUtils.isEmpty(downUrl)) {
						if (ScreenUtils
								.isNetworkAvailable(FragmentAppDetailActivity.this)) {
							bottomLayoutTwo.setVisibility(View.VISIBLE);
							bottomLayoutOne.setVisibility(View.GONE);
							statusApi
									.getInernetData(
											RecommendAppClassifyInfo.GAME_DOWN_STATUS,
											taskId);
							// On wifi the task is added at once and the pause control takes its
							// pause look. Otherwise the wifi dialog decides, and its result 300
							// refreshes the buttons from the database.
							if (ScreenUtils
									.isWifi(FragmentAppDetailActivity.this)) {
								downloadDb
										.updateAppState(
												RecommendAppClassifyInfo.APP_STATS_DOWNLOADING,
												downUrl);
								downloadManager.addTask(downUrl, true);
								pauseButton
										.setBackgroundResource(AppResources.Drawable2.pasuebtnbk);
								pauseState = 2;
							} else {
								Intent data = new Intent(
										FragmentAppDetailActivity.this,
										DownWifiDialogActivity.class);
								data.putExtra("url", downUrl);
								startActivityForResult(data, 300);
							}
						} else {
							Toast.makeText(
									FragmentAppDetailActivity.this,
									FragmentAppDetailActivity.this
											.getString(AppResources.StringRes.nointernet),
									Toast.LENGTH_SHORT).show();
						}

					}

				} else if (getString(AppResources.StringRes.manager_open).equals(
						btnStu)
						|| getString(AppResources.StringRes.manager_install).equals(
								btnStu)) {
					// Both open and install go through launchApp, which either starts the
					// installed package or hands the file at downUrl to AppLauncher.startApp.
					launchApp(downUrl, packageName, taskId, gameStatus);
				}
			} else if (v.getId() == AppResources.Id.llt_pausedownload) {

				// Pausing writes the pause status to the database before telling the manager, so a
				// later read of the row agrees with the button.
				if (pauseState == 2) {
					pauseButton
							.setBackgroundResource(AppResources.Drawable2.continuebtnbk);
					downloadDb
							.updateAppState(RecommendAppClassifyInfo.APP_STATS_PAUSE,
									downUrl);
					downloadManager.pauseTask(downUrl);
					pauseState = 1;
				} else if (pauseState == 1) {
					if (ScreenUtils
							.isNetworkAvailable(FragmentAppDetailActivity.this)) {
						pauseButton
								.setBackgroundResource(AppResources.Drawable2.pasuebtnbk);
						// The flag becomes 2 only when the network is available, so the next click
						// takes the pause branch.
						pauseState = 2;
						// As with a fresh download, off wifi the dialog is opened instead of
						// continuing directly; its result 300 re-reads the state.
						if (ScreenUtils
								.isWifi(FragmentAppDetailActivity.this)) {
							downloadDb
									.updateAppState(
											RecommendAppClassifyInfo.APP_STATS_DOWNLOADING,
											downUrl);
							downloadManager.continueTask(downUrl);
						} else {
							Intent data = new Intent(
									FragmentAppDetailActivity.this,
									DownWifiDialogActivity.class);
							data.putExtra("url", downUrl);
							startActivityForResult(data, 300);
						}
					} else {
						Toast.makeText(
								FragmentAppDetailActivity.this,
								FragmentAppDetailActivity.this
										.getString(AppResources.StringRes.nointernet),
								Toast.LENGTH_SHORT).show();
					}

				}
			} else if (v.getId() == AppResources.Id.llt_deletedownload) {
				// The delete dialog gets the url; its result code 20 is handled in
				// onActivityResult.
				Intent data = new Intent(FragmentAppDetailActivity.this,
						DeleteDialogActivity.class);
				data.putExtra("url", downUrl);
				startActivityForResult(data, 100);
			} else if (v.getId() == AppResources.Id.llt_sharedownload) {
				Intent data = new Intent(FragmentAppDetailActivity.this,
						ShareActivity.class);
				startActivity(data);
			} else if (v.getId() == AppResources.Id.txt_appdetailfind) {
				// Fetches the guess page that the previous response advanced guessPage to.
				requestGuess();
			} else if (v.getId() == AppResources.Id.txt_back_button) {
				finish();
			} else if (v.getId() == AppResources.Id.txt_appdetailsbtn) {
				Resources resourse = getResources();
				// Switches between the full scrolling description and the short sample and swaps
				// the arrow drawable. setBounds is needed because setCompoundDrawables draws a
				// drawable only with bounds already set.
				if (descriptionView.getVisibility() == View.GONE) {
					Drawable dg = resourse
							.getDrawable(AppResources.Drawable2.appdetail_packup);
					dg.setBounds(0, 0, dg.getMinimumWidth(),
							dg.getMinimumHeight());
					detailsButton.setCompoundDrawables(null, null, dg, null);
					detailsButton.setText("收起");
					descriptionView.setVisibility(View.VISIBLE);
					sampleView.setVisibility(View.GONE);
				} else {
					Drawable dg = resourse
							.getDrawable(AppResources.Drawable2.appdetail_more);
					dg.setBounds(0, 0, dg.getMinimumWidth(),
							dg.getMinimumHeight());
					detailsButton.setCompoundDrawables(null, null, dg, null);
					detailsButton.setText("详情");
					descriptionView.setVisibility(View.GONE);
					sampleView.setVisibility(View.VISIBLE);
				}
			} else if (v.getId() == AppResources.Id.llt_good) {
				if (ScreenUtils.isNetworkAvailable(FragmentAppDetailActivity.this)) {
					// The local flag flips first, and the server gets zan 1 or -1 with no
					// callback. The check box therefore follows the local flag whatever the
					// request returns, and the count label is not changed here.
					if (!CacheTimeUtils.getZan(taskId)) {
						CacheTimeUtils.setZan(taskId, true);
						ParameterMap detailParams = new ParameterMap();
						detailParams.put("zan", "1");
						detailParams.put("taskid", taskId);
						detailApi.getZanDate(ApiUrls.ZAN_URL, detailParams, null);
						goodCheckBox.setChecked(true);
					} else {
						CacheTimeUtils.setZan(taskId, false);
						ParameterMap detailParams = new ParameterMap();
						detailParams.put("zan", "-1");
						detailParams.put("taskid", taskId);
						detailApi.getZanDate(ApiUrls.ZAN_URL, detailParams, null);
						goodCheckBox.setChecked(false);
					}

				} else {
					Toast.makeText(
							FragmentAppDetailActivity.this,
							FragmentAppDetailActivity.this
									.getString(AppResources.StringRes.nointernet),
							Toast.LENGTH_SHORT).show();
				}
			} else if (v.getId() == AppResources.Id.rlt_nointernet_alert) {
				// Retry after a network failure: both requests are sent again if the network is
				// now available.
				checkNetwork();
			}

		}

	}

	/**
	 * Does nothing when packageName equals the empty string. An installed package is started
	 * directly; otherwise startApp is tried with the url, and a false result deletes that url's
	 * database row. When autoStart is 1, the time service is started with the package name and
	 * taskId.
	 */
	private void launchApp(String url, String packageName, String taskId,
			int autoStart) {
		if (!"".equals(packageName)) {
		if (AppLauncher
				.isExistAppTwo(FragmentAppDetailActivity.this, packageName)) {
			AppLauncher.startAnotherApp(FragmentAppDetailActivity.this,
					packageName);
		} else {
			boolean isDown=AppLauncher.startApp(FragmentAppDetailActivity.this,
					url);
			if (!isDown) {
				downloadDb.DeletItemByUrl(url);
			}
		}
		if (autoStart == 1) {
			Intent data =new Intent("com.veltaZa.service.timeservice");
			data.putExtra("packagename", packageName);
			data.putExtra("taskid", taskId);
			startService(data);
		}
		}
	}

	/**
	 * A null response leaves the page untouched. Otherwise it fills the header, info lines and
	 * both description views, and stores packageName and taskName for later use.
	 */
	private void showDetail(AppDetailInfo appDetailInfo) {
		if (appDetailInfo != null) {
			imageLoader.displayImage(appDetailInfo.getAppIcon(), iconView,cornerImageOptions, new DetailIconLoadListener(this));
			nameView.setText(appDetailInfo.getTaskName());

			sizeView.setText("大小：" + appDetailInfo.getAppSize() + "MB");
			trafficView.setText(
					"已发" + appDetailInfo.getHbaonum() + "个红包");
			versionView.setText("版本：" + appDetailInfo.getAppver());
			languageView.setText("语言：简体中文(英文)");
			authorView.setText("作者：" + appDetailInfo.getAuthor());
			packageName = appDetailInfo.getPackageName();
			taskName = appDetailInfo.getTaskName();
			titleView.setText(taskName);

			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
			// createTime holds a millisecond timestamp as text and is shown as yyyy/MM/dd.
			String createTime = format.format(new Date(Long.valueOf(appDetailInfo
					.getCreateTime())));
			downCountView.setText("下载：" + appDetailInfo.getShowdowns() + "次");
			updateTimeView.setText("更新时间：" + createTime);
			descriptionView
					.setMovementMethod(ScrollingMovementMethod.getInstance());
			descriptionView.setScrollbarFadingEnabled(false);
			descriptionView.setText(appDetailInfo.getDescribe());
			sampleView.setText(appDetailInfo.getDescribe());
			// The count appears only when it is above zero, with a 5-pixel left margin.
			if (appDetailInfo.getZan() > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 0, 0, 0);
				goodCountView.setLayoutParams(params);
				goodCountView.setText(appDetailInfo.getZan() + "");
			}
			// Screenshots and tags are appended to their rows, not replaced.
			showImages(appDetailInfo.getImages());
			showTags(appDetailInfo.getTags());
		}

	}

	/**
	 * 保存下载相关信息
	 */
	final void saveDownloadInfo(AppDetailInfo appDetailInfo) {
		// An existing row for packageName drives the buttons. Otherwise a row with status 0 is
		// inserted from the response, and the buttons keep their layout defaults. downUrl is set
		// last in both cases.
		if (appDetailInfo != null) {

			RecommendAppClassifyInfo upDatainfo = downloadDb.findAppStatus(packageName);
			if (upDatainfo != null) {
				updateButtonState(upDatainfo);
			} else {
				RecommendAppClassifyInfo info = new RecommendAppClassifyInfo();
				info.setAppSize(appDetailInfo.getAppSize());
				info.setAppStats(0);
				info.setCreateTime(appDetailInfo.getCreateTime());
				info.setDownUrl(appDetailInfo.getDownUrl());
				info.setTaskImage(appDetailInfo.getAppIcon());
				info.setTaskName(appDetailInfo.getTaskName());
				info.setDescribe(appDetailInfo.getDescribe());
				info.setTaskId(appDetailInfo.getTaskId());
				info.setFlow(appDetailInfo.getFlow());
				info.setPackageName(appDetailInfo.getPackageName());
				downloadDb.insert(info);

			}
			downUrl = appDetailInfo.getDownUrl();

		}
	}

	// 更新按钮状态
	private void updateButtonState(RecommendAppClassifyInfo info) {
		// Status 2 shows open when the package is installed and install when it is not; 0 and 3
		// show their two download texts. Status 4 shows the continue look, sets pauseState to 1
		// and restores the progress bar. Any other status shows the pause look with pauseState 2.
		if (info != null) {
			appStatus = info.getAppStats();
			if (appStatus == 0
					|| appStatus == 2
					|| appStatus == 3) {
				bottomLayoutTwo.setVisibility(View.GONE);
				bottomLayoutOne.setVisibility(View.VISIBLE);
				if (appStatus == 2) {
					if (AppLauncher.isExistApp(FragmentAppDetailActivity.this,
							info.getPackageName())) {
						downloadButton
								.setText(getString(AppResources.StringRes.manager_open));
					} else {
						downloadButton
								.setText(getString(AppResources.StringRes.manager_install));
					}
				} else if (appStatus == 0) {
					downloadButton
							.setText(getString(AppResources.StringRes.manager_download));
				} else if (appStatus == 3) {
					downloadButton
							.setText(getString(AppResources.StringRes.manager_download_now));
				}
			} else {
				bottomLayoutTwo.setVisibility(View.VISIBLE);
				bottomLayoutOne.setVisibility(View.GONE);
				if (appStatus == 4) {
					pauseState = 1;
					pauseButton
							.setBackgroundResource(AppResources.Drawable2.continuebtnbk);
					// Skipped when the file size is zero. 3,000,000 of 12,000,000 bytes gives
					// 300,000,000 / 12,000,000 = 25.
					if (info.getFileSize() != 0) {
						progressBar
								.setProgress(Long
										.valueOf(
												(info.getDownloadSize() * 100)
														/ info.getFileSize())
										.intValue());
					}
				} else {
					pauseButton
							.setBackgroundResource(AppResources.Drawable2.pasuebtnbk);
					pauseState = 2;
				}

			}

		}
	}

	// 展示图片
	private void showImages(String[] imgArray) {
		// Each screenshot cell starts 120 dp wide and 200 dp high, with a 5 dp gap on its right.
		if (imgArray != null && imgArray.length > 0) {
			for (int i = 0; i < imgArray.length; i++) {
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ScreenUtils.dip2px(this, 120),
						ScreenUtils.dip2px(this, 200));
				params.setMargins(0, 0, ScreenUtils.dip2px(this, 5), 0);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(params);
				imageLoader.displayImage(imgArray[i], imageView,plainImageOptions, new ScreenshotLoadListener(this));
				// The view id is the screenshot's index, which ScreenshotClickListener sends as
				// the start position.
				imageView.setId(i);
				imageView.setOnClickListener(new ScreenshotClickListener(this,imgArray));
				imagesLayout.addView(imageView);
			}
					}
	}
	// 展示标签
		private void showTags(AppTag[] tags) {
			// Each tag becomes a white, horizontally centred label on the tag background, followed
			// by a 5 dp gap.
			if (tags != null && tags.length > 0) {
				for (int i = 0; i < tags.length; i++) {
					TextView view = new TextView(this);
					view.setText(tags[i].getName());	
					view.setTextColor(Color.WHITE);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, ScreenUtils.dip2px(this, 5), 0);
					view.setGravity(Gravity.CENTER_HORIZONTAL);
					view.setLayoutParams(params);
					view.setBackgroundResource(AppResources.Drawable2.tagbkbk);
					tagsLayout.addView(view);
				}
						}
		}
	// 绑定控件和布局
	private void bindViews() {
		// Only looks views up; later methods assume these fields are set, so this runs first in
		// onCreate.
		progressBar = (CustomProgress) findViewById(AppResources.Id.pb_downloadprogressbar);
		iconView = (ImageView) findViewById(AppResources.Id.imgv_appdetail_icon);
		nameView = (TextView) findViewById(AppResources.Id.txt_appdetail_appname);
		sizeView = (TextView) findViewById(AppResources.Id.txt_appdetail_appsize);
		trafficView = (TextView) findViewById(AppResources.Id.txt_appdetail_apptraffic);
		imagesLayout = (LinearLayout) findViewById(AppResources.Id.llt_detail_imageviews);
		versionView = (TextView) findViewById(AppResources.Id.txt_appcontentversion);
		languageView = (TextView) findViewById(AppResources.Id.txt_appcontentlanguage);
		authorView = (TextView) findViewById(AppResources.Id.txt_appcontentrwriter);
		downCountView = (TextView) findViewById(AppResources.Id.txt_appcontentdowncount);
		updateTimeView = (TextView) findViewById(AppResources.Id.txt_appcontentupdatetime);
		descriptionView = (TextView) findViewById(AppResources.Id.txt_appintroduce_content);
		tagsLayout = (LinearLayout) findViewById(AppResources.Id.llt_apptags);
		bottomLayoutOne = (RelativeLayout) findViewById(AppResources.Id.llt_bottomlayoutone);
		bottomLayoutTwo = (RelativeLayout) findViewById(AppResources.Id.llt_bottomlayouttwo);
		goodCountView = (TextView) findViewById(AppResources.Id.txt_good);
		guessLayout = (LinearLayout) findViewById(AppResources.Id.llt_guess);
		downloadButton = (TextView) findViewById(AppResources.Id.txt_downloadbtn);
		pauseButton = (TextView) findViewById(AppResources.Id.txt_pausedownload);
		deleteLayout = (LinearLayout) findViewById(AppResources.Id.llt_deletedownload);
		noInternetLayout = (RelativeLayout) findViewById(AppResources.Id.rlt_nointernet_alert);
		goodCheckBox = (CheckBox) findViewById(AppResources.Id.cb_good);
		shareLayout = (LinearLayout) findViewById(AppResources.Id.llt_sharedownload);
		findButton = (TextView) findViewById(AppResources.Id.txt_appdetailfind);
		cornerImage = (ImageView) findViewById(AppResources.Id.img_appdetail_corner);
		backButton = (ImageButton) findViewById(AppResources.Id.txt_back_button);
		detailsButton = (TextView) findViewById(AppResources.Id.txt_appdetailsbtn);
		sampleView = (TextView) findViewById(AppResources.Id.txt_appdetail_sample);
		alertLayout = (LinearLayout) findViewById(AppResources.Id.llt_show_alert);
		pauseLayout = (LinearLayout) findViewById(AppResources.Id.llt_pausedownload);
		goodLayout = (LinearLayout) findViewById(AppResources.Id.llt_good);
		titleView = (TextView) findViewById(AppResources.Id.txt_appdetail_tittle);
		floatImage = (ImageView) findViewById(AppResources.Id.float_image);
		layoutInflater = LayoutInflater.from(this);
	}

	/**
	 * Re-attaches the progress callback removed in onPause, then refreshes the ball and, once
	 * downUrl is known, the buttons from the database row.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		downloadManager.setDownLoadCallback(downloadCallback);
		showDownCount();

		if (!ScreenUtils.isEmpty(downUrl)) {
			RecommendAppClassifyInfo itemAppStatus = downloadDb
					.findDownUrlStatus(downUrl);
			if (itemAppStatus != null) {
				updateButtonState(itemAppStatus);
			}

		}
	}

	/**
	 * The ball is red while the database counts any downloading task, or while redPacketCount is
	 * above zero; otherwise it uses the plain background.
	 */
	public void showDownCount() {
		// 根据下载中的任务数更新悬浮球背景
		downloadingCount = downloadDb.quarryDownloadingCount();
		if (downloadingCount > 0) {
			floatImage
					.setBackgroundResource(AppResources.Drawable2.floatball_red);
		} else {
			// redPacketCount is read once, in loadData.
			if (redPacketCount > 0) {
				floatImage.setBackgroundResource(AppResources.Drawable2.floatball_red);
			} else {
				floatImage.setBackgroundResource(AppResources.Drawable2.floatball);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detached so progress events stop reaching this page while it is not in front.
		downloadManager.setDownLoadCallback(null);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The helper is released after the activity itself has been torn down.
		downloadDb.releaseSQLiteDatabase();
	}

	/** 当前应用的下载进度和结果: 更新进度条和底部按钮 */
	private static class DownloadProgressCallback implements DownloadCallback {
		/**
		 * Holds the activity so that events can update its progress bar, ball and buttons.
		 */
		private FragmentAppDetailActivity activity;

		DownloadProgressCallback(FragmentAppDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoading(String url, long totalSize, long currentSize) {
			// Events for other urls are ignored, and the zero check avoids dividing by zero; 512
			// of 2048 bytes gives 25.
			if (url.equals(activity.downUrl) && totalSize != 0) {
				activity.progressBar.setProgress((int) (currentSize * 100 / totalSize));
			}
		}

		@Override
		public void onSuccess(String url) {
			// The ball is refreshed for any finished task, and the buttons only for this page's
			// url, re-read from the database.
			activity.showDownCount();
			if (url.equals(activity.downUrl)) {
				activity.updateButtonState(activity.downloadDb.findDownUrlStatus(url));
			}
		}

		@Override
		public void onFailure(String url, String strMsg) {
			// A failure on this page's url re-reads the row so the buttons show its stored status.
			if (url.equals(activity.downUrl)) {
				activity.updateButtonState(activity.downloadDb.findDownUrlStatus(url));
			}
		}
	}

	/** 应用详情: 显示出来并记下下载信息; 失败时显示网络错误, 点它重试 */
	private static class DetailResponseHandler implements AsyncCallback<AppDetailInfo> {
		private FragmentAppDetailActivity activity;

		DetailResponseHandler(FragmentAppDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(AppDetailInfo result) {
			// showDetail must come before saveDownloadInfo, which looks the row up by the
			// packageName that showDetail stores.
			activity.alertLayout.setVisibility(View.GONE);
			activity.noInternetLayout.setVisibility(View.GONE);
			activity.showDetail(result);
			activity.saveDownloadInfo(result);
		}

		@Override
		public void onFailure() {
			// The retry layout becomes visible; clicking it calls checkNetwork.
			activity.alertLayout.setVisibility(View.GONE);
			activity.noInternetLayout.setVisibility(View.VISIBLE);
		}
	}

	/** 猜你喜欢: 显示这一批, 下次"换一批"取下一页; 没有更多时从第一页重来 */
	private static class GuessResponseHandler implements AsyncCallback<List<AppGuessInfo>> {
		private FragmentAppDetailActivity activity;

		GuessResponseHandler(FragmentAppDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onComplete(List<AppGuessInfo> result) {
			// After pages 0 and 1, guessPage is 2. If page 2 comes back empty, the current list
			// stays and guessPage resets to 0, so the next click fetches page 0.
			if (result.size() > 0) {
				activity.showGuessList(result);
				activity.guessPage++;
			} else {
				activity.guessPage = 0;
			}
		}

		@Override
		public void onFailure() {
		}
	}

	/** 猜你喜欢的图标: 加载中、失败时的图由 DisplayImageOptions 给出 */
	private static class GuessIconLoadListener extends SimpleImageLoadingListener {
		GuessIconLoadListener(FragmentAppDetailActivity activity) {
		}
	}

	/** 点猜你喜欢的一个应用: 打开它的详情 */
	private static class GuessItemClickListener implements View.OnClickListener {
		private FragmentAppDetailActivity activity;
		private AppGuessInfo appInfo;

		GuessItemClickListener(FragmentAppDetailActivity activity, AppGuessInfo appInfo) {
			this.activity = activity;
			this.appInfo = appInfo;
		}

		@Override
		public void onClick(View v) {
			// The new page gets no gamestatus extra, so its gameStatus is -1 and its launchApp
			// never starts the time service.
			Intent intent = new Intent(activity, FragmentAppDetailActivity.class);
			intent.putExtra("taskId", appInfo.getTaskId());
			intent.putExtra("isshowicon", appInfo.getIsShowIcon());
			activity.startActivity(intent);
		}
	}

	/** 点悬浮球: 打开悬浮菜单 */
	private static class FloatButtonClickListener implements View.OnClickListener {
		private FragmentAppDetailActivity activity;

		FloatButtonClickListener(FragmentAppDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The counts sent are the ones last read, by loadData and showDownCount.
			Intent intent = new Intent(activity, FloatMenu.class);
			intent.putExtra("downnum", activity.downloadingCount);
			intent.putExtra("redpacketnum", activity.redPacketCount);
			activity.startActivity(intent);
		}
	}

	/**
	 * Drag handling is inherited from FloatBallDragListener, which receives the screen size and
	 * the config preferences; bindListeners builds it only after both are set.
	 */
	private static class FloatButtonTouchListener extends FloatBallDragListener {
		FloatButtonTouchListener(FragmentAppDetailActivity activity) {
			super(activity.screenWidth, activity.screenHeight, activity.prefs);
		}
	}

	/** 应用图标: 加载中、失败时的图由 DisplayImageOptions 给出 */
	private static class DetailIconLoadListener extends SimpleImageLoadingListener {
		DetailIconLoadListener(FragmentAppDetailActivity activity) {
		}
	}

	/** 截图: 横向的截图把格子也换成横向 (宽高对调) */
	private static class ScreenshotLoadListener extends SimpleImageLoadingListener {
		ScreenshotLoadListener(FragmentAppDetailActivity activity) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A landscape bitmap turns a 120 by 200 cell into 200 by 120. The height check keeps a
			// cell that is already wide from being swapped back.
			if (loadedImage != null && loadedImage.getWidth() > loadedImage.getHeight()) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
				if (params.height > params.width) {
					int width = params.width;
					params.width = params.height;
					params.height = width;
					view.setLayoutParams(params);
				}
			}
		}
	}

	/** 点一张截图: 全屏看所有截图, 从这一张开始 (id 就是序号); 横向的截图横屏看 */
	private static class ScreenshotClickListener implements View.OnClickListener {
		private FragmentAppDetailActivity activity;
		private String[] images;

		ScreenshotClickListener(FragmentAppDetailActivity activity, String[] images) {
			this.activity = activity;
			this.images = images;
		}

		@Override
		public void onClick(View v) {
			Drawable drawable = ((ImageView) v).getDrawable();
			// 2 is sent by default, and also when the image has no drawable yet; 1 is sent when
			// the drawable is wider than it is tall.
			int orientation = 2;
			if (drawable != null && drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight()) {
				orientation = 1;
			}
			Intent intent = new Intent(activity, PhotoShowActivity.class);
			intent.putExtra("image", images);
			intent.putExtra("position", v.getId());
			intent.putExtra("oritention", orientation);
			activity.startActivity(intent);
		}
	}

}
