package com.veltaZa.UI.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltaZa.AppResources;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.model.RecommendAppClassifyInfo;
import com.veltaZa.model.TittleInfo;

import java.util.List;

/**
 * ViewPager 里的一页列表: createView 建好列表和"正在加载"、"没有网络"、"服务异常"三种提示,
 * 点中的一行交给 onItemClick。各种列表页继承它, 只实现自己用到的方法
 */
public abstract class TabPage {

	/** 分类ID, 请求参数 cateid */
	public int cateId;
	/** 编码: app 为应用列表, zhuanti 为专题 */
	public String code;
	/** 下一次请求的页码 */
	public int next = 0;
	/** 每页的个数 */
	public int pageSize = 10;

	protected Activity activity;
	/** 在 ViewPager 里的序号 */
	protected int index;
	protected ImageLoader imageLoader;
	protected DownloadDbHelper dbHelper;
	protected IndercactionListener listener;

	protected ListView listView;
	private LinearLayout alertView;
	private TextView noInternetView;
	private TextView serviceExceptionView;

	/**
	 * 建好这一页, 返回放进 ViewPager 的 View
	 */
	public View createView(Activity activity, int cateId, String code, int index, ImageLoader imageLoader,
			DownloadDbHelper dbHelper, IndercactionListener listener) {
		this.activity = activity;
		this.cateId = cateId;
		this.code = code;
		this.index = index;
		this.imageLoader = imageLoader;
		this.dbHelper = dbHelper;
		this.listener = listener;

		FrameLayout rootView = new FrameLayout(activity);
		listView = new ListView(activity);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TabPage.this.onItemClick(position);
			}
		});
		rootView.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		alertView = new LinearLayout(activity);
		alertView.setGravity(Gravity.CENTER);
		alertView.addView(new ProgressBar(activity));
		TextView loadingText = new TextView(activity);
		loadingText.setText(AppResources.StringRes.veltaza_loading);
		alertView.addView(loadingText);
		alertView.setVisibility(View.GONE);
		rootView.addView(alertView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		noInternetView = createAlertText(AppResources.StringRes.nointernet);
		rootView.addView(noInternetView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		serviceExceptionView = createAlertText(AppResources.StringRes.veltaza_service_exception);
		rootView.addView(serviceExceptionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return rootView;
	}

	private TextView createAlertText(int textRes) {
		TextView text = new TextView(activity);
		text.setGravity(Gravity.CENTER);
		text.setText(textRes);
		text.setVisibility(View.GONE);
		return text;
	}

	/** 点中了第 position 行 */
	protected abstract void onItemClick(int position);

	/** createView 之后, 放进 ViewPager 后调用 */
	public void initViews() {
	}

	/** initViews 之后调用 */
	public void initEvents() {
	}

	/** 重新加载或刷新这一页 */
	public void refresh() {
	}

	/** 一页应用; isRefresh 为 true 时接在后面, 否则替换 */
	public void receiveBackCallData(boolean isRefresh, List<RecommendAppClassifyInfo> items) {
	}

	/** 专题列表 */
	public void receiveSpecialCallData(boolean isRefresh, List<TittleInfo> items) {
	}

	/** 某个应用(按下载地址)的下载状态变了 */
	public void refreshData(RecommendAppClassifyInfo info) {
	}

	public void showAlertView() {
		alertView.setVisibility(View.VISIBLE);
	}

	public void hideAlertView() {
		alertView.setVisibility(View.GONE);
	}

	public void showNoInternet() {
		noInternetView.setVisibility(View.VISIBLE);
	}

	public void hideNoInternet() {
		noInternetView.setVisibility(View.GONE);
	}

	public void showServiceException() {
		serviceExceptionView.setVisibility(View.VISIBLE);
	}

	public void hideServiceException() {
		serviceExceptionView.setVisibility(View.GONE);
	}
}
