package com.veltaZa.UI.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veltaZa.AppResources;
import com.veltaZa.UI.AlreadyInstallCallback;
import com.veltaZa.UI.DownWifiDialogActivity;
import com.veltaZa.api.DownloadStatusApi;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.down.DownloadManager;
import com.veltaZa.model.RecommendAppClassifyInfo;
import com.veltaZa.util.AppLauncher;
import com.veltaZa.util.NetworkUtils;
import com.veltaZa.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表: 每行是图标、名称、大小和红包数, 右边的按钮按下载状态显示下载、暂停、继续、安装或打开。
 * 不在 Wi-Fi 下开始下载时, 打开 DownWifiDialogActivity (请求码 300) 让用户确认
 */
public class AppListAdapter extends BaseAdapter {

	private Activity activity;
	private ImageLoader imageLoader;
	private DownloadDbHelper dbHelper;
	/** 点了已安装的应用(打开它)之后回调, 可以为 null */
	private AlreadyInstallCallback installCallback;
	private List<RecommendAppClassifyInfo> appItems = new ArrayList<RecommendAppClassifyInfo>();
	private DisplayImageOptions iconOptions;

	public AppListAdapter(Activity activity, ImageLoader imageLoader, DownloadDbHelper dbHelper,
			AlreadyInstallCallback installCallback) {
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.dbHelper = dbHelper;
		this.installCallback = installCallback;
		iconOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(AppResources.Drawable2.app_iconbackgroud)
				.showImageOnLoading(AppResources.Drawable2.app_iconbackgroud)
				.showImageForEmptyUri(AppResources.Drawable2.app_iconbackgroud)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
	}

	/** 换成这些应用 */
	public void setData(List<RecommendAppClassifyInfo> items) {
		appItems = new ArrayList<RecommendAppClassifyInfo>();
		if (items != null) {
			appItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	/** 在后面加上一页应用 */
	public void addData(List<RecommendAppClassifyInfo> items) {
		appItems.addAll(items);
		notifyDataSetChanged();
	}

	/** 按本地下载记录更新每个应用的下载状态和进度 */
	public void refresh() {
		for (RecommendAppClassifyInfo item : appItems) {
			RecommendAppClassifyInfo local = dbHelper.findDownUrlStatus(item.getDownUrl());
			if (local != null) {
				item.setAppStats(local.getAppStats());
				item.setFileSize(local.getFileSize());
				item.setDownloadSize(local.getDownloadSize());
			} else {
				item.setAppStats(RecommendAppClassifyInfo.APP_STATS_INIT);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return appItems.size();
	}

	@Override
	public Object getItem(int position) {
		return appItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.create();
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendAppClassifyInfo item = appItems.get(position);
		imageLoader.displayImage(item.getTaskImage(), holder.iconView, iconOptions);
		holder.nameView.setText(item.getTaskName());
		int stats = item.getAppStats();
		if ((stats == RecommendAppClassifyInfo.APP_STATS_DOWNLOADING || stats == RecommendAppClassifyInfo.APP_STATS_PAUSE)
				&& item.getFileSize() != 0) {
			holder.infoView.setText("已下载" + item.getDownloadSize() * 100 / item.getFileSize() + "%");
		} else {
			holder.infoView.setText("大小：" + item.getAppSize() + "MB  已发" + item.getHbaonum() + "个红包");
		}
		holder.stateButton.setText(getStateText(item));
		holder.stateButton.setOnClickListener(new StateClickListener(position));
		return convertView;
	}

	private String getStateText(RecommendAppClassifyInfo item) {
		int stats = item.getAppStats();
		if (stats == RecommendAppClassifyInfo.APP_STATS_DOWNLOADING) {
			return "暂停";
		} else if (stats == RecommendAppClassifyInfo.APP_STATS_PAUSE) {
			return "继续";
		} else if (stats == RecommendAppClassifyInfo.APP_STATS_WAIT_WIFI) {
			return activity.getString(AppResources.StringRes.manager_download_now);
		} else if (stats == RecommendAppClassifyInfo.APP_STATS_COMPLATE) {
			if (AppLauncher.isExistApp(activity, item.getPackageName())) {
				return activity.getString(AppResources.StringRes.manager_open);
			}
			return activity.getString(AppResources.StringRes.manager_install);
		}
		return activity.getString(AppResources.StringRes.manager_download);
	}

	/**
	 * 按钮按当前状态: 下载中就暂停; 下载完成就打开或安装; 其他状态开始或继续下载
	 */
	private class StateClickListener implements View.OnClickListener {
		private int position;

		StateClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			RecommendAppClassifyInfo item = appItems.get(position);
			String url = item.getDownUrl();
			int stats = item.getAppStats();
			if (stats == RecommendAppClassifyInfo.APP_STATS_DOWNLOADING) {
				dbHelper.updateAppState(RecommendAppClassifyInfo.APP_STATS_PAUSE, url);
				DownloadManager.getDownloadManager().pauseTask(url);
				item.setAppStats(RecommendAppClassifyInfo.APP_STATS_PAUSE);
			} else if (stats == RecommendAppClassifyInfo.APP_STATS_COMPLATE) {
				if (AppLauncher.isExistApp(activity, item.getPackageName())) {
					AppLauncher.startAnotherApp(activity, item.getPackageName());
					if (installCallback != null) {
						installCallback.onCheckInstalled(item.getPackageName(), position);
					}
				} else if (!AppLauncher.startApp(activity, url)) {
					// 安装包已不在, 删掉下载记录, 可以重新下载
					dbHelper.DeletItemByUrl(url);
					item.setAppStats(RecommendAppClassifyInfo.APP_STATS_INIT);
				}
			} else if (ScreenUtils.isEmpty(url)) {
				return;
			} else if (!NetworkUtils.isNetworkAvailable(activity)) {
				Toast.makeText(activity, activity.getString(AppResources.StringRes.nointernet),
						Toast.LENGTH_SHORT).show();
			} else {
				if (dbHelper.findDownUrlStatus(url) == null) {
					dbHelper.insert(item);
				}
				if (stats == RecommendAppClassifyInfo.APP_STATS_INIT) {
					new DownloadStatusApi(activity, dbHelper).getInernetData(
							RecommendAppClassifyInfo.GAME_DOWN_STATUS, item.getTaskId());
				}
				if (NetworkUtils.isWifi(activity)) {
					dbHelper.updateAppState(RecommendAppClassifyInfo.APP_STATS_DOWNLOADING, url);
					if (stats == RecommendAppClassifyInfo.APP_STATS_PAUSE) {
						DownloadManager.getDownloadManager().continueTask(url);
					} else {
						DownloadManager.getDownloadManager().addTask(url, true);
					}
					item.setAppStats(RecommendAppClassifyInfo.APP_STATS_DOWNLOADING);
				} else {
					Intent intent = new Intent(activity, DownWifiDialogActivity.class);
					intent.putExtra("url", url);
					activity.startActivityForResult(intent, 300);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 一行的控件, 挂在这一行的 tag 上
	 */
	private class ViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView infoView;
		TextView stateButton;

		View create() {
			int padding = ScreenUtils.dip2px(activity, 8);
			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);

			iconView = new ImageView(activity);
			int iconSize = ScreenUtils.dip2px(activity, 48);
			row.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

			LinearLayout texts = new LinearLayout(activity);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(padding, 0, padding, 0);
			nameView = new TextView(activity);
			nameView.setTextSize(16);
			nameView.setSingleLine(true);
			infoView = new TextView(activity);
			infoView.setTextSize(13);
			texts.addView(nameView);
			texts.addView(infoView);
			row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			stateButton = new TextView(activity);
			stateButton.setGravity(Gravity.CENTER);
			stateButton.setPadding(padding * 2, padding, padding * 2, padding);
			stateButton.setBackgroundResource(android.R.drawable.btn_default);
			// 按钮不抢列表行的点击
			stateButton.setFocusable(false);
			row.addView(stateButton);

			row.setTag(this);
			return row;
		}
	}
}
