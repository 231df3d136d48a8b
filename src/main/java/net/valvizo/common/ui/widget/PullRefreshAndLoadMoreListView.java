package net.valvizo.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.valvizo.Activity.R;

/**
 * 下拉刷新、上拉加载更多的ListView：滑到最后一行时显示底部并调用OnLoadMoreListener，
 * 加载结束后由调用者调用onLoadMoreComplete收回底部
 */
public class PullRefreshAndLoadMoreListView extends PullToRefreshListView implements AbsListView.OnScrollListener {

	/** 加载更多的回调 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener onLoadMoreListener;
	/** 调用者自己设的滚动监听，滚动事件转给它 */
	private OnScrollListener onScrollListener;
	private LinearLayout footerView;
	/** 底部的内容，隐藏它时底部高度为0（ListView中直接隐藏一行会留下空行） */
	private LinearLayout footerContent;
	private boolean isLoadingMore = false;

	public PullRefreshAndLoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshAndLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(0, padding, 0, padding);
		footerContent.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView footerText = new TextView(context);
		footerText.setPadding(padding, 0, 0, 0);
		footerText.setText(R.string.widget_loading_more);
		footerContent.addView(footerText);
		footerContent.setVisibility(View.GONE);
		footerView = new LinearLayout(context);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerView, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}

	/**
	 * 加载结束，收回底部
	 */
	public void onLoadMoreComplete() {
		isLoadingMore = false;
		footerContent.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
		// 滑动停在最后一行时加载一次；一屏放得下所有行时不加载
		if (scrollState != SCROLL_STATE_IDLE || onLoadMoreListener == null || isLoadingMore || isRefreshing()) {
			return;
		}
		// 第一行是下拉头部，它已滑出屏幕说明列表一屏放不下；底部高度为0，可能不在可见行里，所以比的是最后一行数据
		if (getFirstVisiblePosition() > 0 && getLastVisiblePosition() >= getCount() - getFooterViewsCount() - 1) {
			isLoadingMore = true;
			footerContent.setVisibility(View.VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
