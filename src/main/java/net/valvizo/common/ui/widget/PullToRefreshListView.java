package net.valvizo.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.valvizo.Activity.R;

/**
 * 下拉刷新的ListView：列表在顶部时往下拉出头部，拉过头部高度后松开即调用OnRefreshListener，
 * 刷新结束后由调用者调用onRefreshComplete收回头部
 */
public class PullToRefreshListView extends ListView {

	/** 下拉刷新的回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private OnRefreshListener onRefreshListener;
	private LinearLayout headerView;
	private ProgressBar headerProgress;
	private TextView headerText;
	private int headerHeight;
	private int state = STATE_DONE;
	/** 开始下拉时手指的位置，-1表示还没有开始 */
	private float startY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(0, padding, 0, padding);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerView.addView(headerProgress);
		headerText = new TextView(context);
		headerText.setPadding(padding, 0, 0, 0);
		headerText.setText(R.string.widget_pull_to_refresh);
		headerView.addView(headerText);
		// 先量出头部高度，再用负的上边距把它藏起来；头部必须在setAdapter之前加入
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		setHeaderTop(-headerHeight);
		addHeaderView(headerView, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/** 是否正在刷新 */
	protected boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	/**
	 * 刷新结束，收回头部
	 */
	public void onRefreshComplete() {
		setState(STATE_DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// 拉出的距离按手指移动的一半算
					int top = (int) ((ev.getY() - startY) / 2) - headerHeight;
					if (top > -headerHeight) {
						setHeaderTop(top);
						setState(top >= 0 ? STATE_RELEASE : STATE_PULL);
					} else if (state != STATE_DONE) {
						setState(STATE_DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == STATE_RELEASE) {
					setState(STATE_REFRESHING);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				} else if (state == STATE_PULL) {
					setState(STATE_DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case STATE_DONE:
			headerProgress.setVisibility(View.GONE);
			headerText.setText(R.string.widget_pull_to_refresh);
			setHeaderTop(-headerHeight);
			break;
		case STATE_PULL:
			headerText.setText(R.string.widget_pull_to_refresh);
			break;
		case STATE_RELEASE:
			headerText.setText(R.string.widget_release_to_refresh);
			break;
		case STATE_REFRESHING:
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setText(R.string.widget_refreshing);
			setHeaderTop(0);
			break;
		}
	}

	private void setHeaderTop(int top) {
		headerView.setPadding(headerView.getPaddingLeft(), top + headerView.getPaddingBottom(),
				headerView.getPaddingRight(), headerView.getPaddingBottom());
	}
}
