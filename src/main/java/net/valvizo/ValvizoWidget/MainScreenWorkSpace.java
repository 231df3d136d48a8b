package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向分页容器：子View一页一个从左到右排开，手指左右滑动翻页，松手后滑到最近的一页。
 * 每次滚动通知 onScroll，翻页停下后通知 onViewScrollFinished。
 */
public class MainScreenWorkSpace extends ViewGroup {
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged;
	private int mCurrentPage;
	private List<OnScrollListener> mListeners = new ArrayList<OnScrollListener>();

	public MainScreenWorkSpace(Context context) {
		super(context);
		init(context);
	}

	public MainScreenWorkSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void addOnScrollListener(OnScrollListener listener) {
		mListeners.add(listener);
	}

	/** 每页的宽度，等于控件宽度 */
	public int getPageWidth() {
		return getWidth();
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	/** 直接跳到某页（不滑动） */
	public void setCurrentPage(int page) {
		mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		scrollTo(mCurrentPage * getPageWidth(), 0);
		notifyScrollFinished();
	}

	/** 滑动到某页 */
	public void snapToPage(int page) {
		mCurrentPage = Math.max(0, Math.min(page, getChildCount() - 1));
		int dx = mCurrentPage * getPageWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 2 / 3 + 100);
		invalidate();
	}

	private void notifyScrollFinished() {
		for (OnScrollListener listener : mListeners) {
			listener.onViewScrollFinished(mCurrentPage);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.layout(left, 0, left + width, b - t);
				left += width;
			}
		}
		// 尺寸变了（或第一次有了宽度）时对齐当前页
		if (mScroller.isFinished() && !mIsBeingDragged) {
			scrollTo(mCurrentPage * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
			if (mScroller.isFinished()) {
				notifyScrollFinished();
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (OnScrollListener listener : mListeners) {
			listener.onScroll(l);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 只有一页时不拦截，子View自己处理滑动
		if (getChildCount() < 2) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mLastMotionX);
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mLastMotionY)) {
				mIsBeingDragged = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = ev.getX();
			mIsBeingDragged = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int maxScroll = Math.max(0, (getChildCount() - 1) * getPageWidth());
			int target = (int) (getScrollX() + mLastMotionX - ev.getX());
			mLastMotionX = ev.getX();
			scrollTo(Math.max(0, Math.min(target, maxScroll)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			int width = Math.max(1, getPageWidth());
			if (velocityX > SNAP_VELOCITY && mCurrentPage > 0) {
				snapToPage(mCurrentPage - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurrentPage < getChildCount() - 1) {
				snapToPage(mCurrentPage + 1);
			} else {
				snapToPage((getScrollX() + width / 2) / width);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mIsBeingDragged = false;
			break;
		}
		return true;
	}

	public interface OnScrollListener {
		/** scrollX：当前横向滚动位置（像素） */
		public void onScroll(int scrollX);

		/** 翻页结束，currentPage：停下的那一页 */
		public void onViewScrollFinished(int currentPage);
	}
}
