package net.valvizo.preload.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import net.valvizo.preload.ui.adapter.BookPageViewAdapter;

/**
 * 章节翻页控件：每次显示adapter中的一页（页码从1开始）。
 * 左右滑动或点击左右两侧翻页，点中间不处理（交给Activity显示菜单）；
 * 第一页再往前、最后一页再往后时通知MoveListener加载上一章/下一章。
 */
public class BookPageView extends FrameLayout {

	private BookPageViewAdapter adapter;
	private BookPageMoveListener moveListener;
	/** 当前页，从1开始 */
	private int index = 1;
	private float downX;
	private final int touchSlop;

	public BookPageView(Context context) {
		this(context, null);
	}

	public BookPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Context context, BookPageViewAdapter adapter) {
		this.adapter = adapter;
		showPage();
	}

	public void setBookPageMoveListener(BookPageMoveListener listener) {
		this.moveListener = listener;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
		showPage();
	}

	/**
	 * 背景、字色改变后重新显示当前页
	 */
	public void refresh() {
		showPage();
	}

	private void showPage() {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		if (index > adapter.getCount()) {
			index = adapter.getCount();
		}
		View page = adapter.getView(index - 1, null, this);
		removeAllViews();
		addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			// 中间三分之一不处理，由Activity打开/关闭菜单
			return downX < getWidth() / 3 || downX > getWidth() * 2 / 3;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			if (dx > touchSlop || (Math.abs(dx) <= touchSlop && downX < getWidth() / 3)) {
				movePrevious();
			} else {
				moveNext();
			}
			return true;
		default:
			return true;
		}
	}

	private void movePrevious() {
		if (adapter == null) {
			return;
		}
		if (index > 1) {
			index--;
			showPage();
			moveListener.onMoveUp();
		} else {
			moveListener.onMoveFirst();
		}
	}

	private void moveNext() {
		if (adapter == null) {
			return;
		}
		if (index < adapter.getCount()) {
			index++;
			showPage();
			moveListener.onMoveDown();
		} else {
			moveListener.onMoveLast();
		}
	}
}
