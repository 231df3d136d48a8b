package net.valvizo.common.ui.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在下层，Activity的内容在上层，内容向一侧滑开后露出菜单
 */
public class SlidingMenu extends FrameLayout {

	/** 菜单在左边 */
	public static final int LEFT = 0;
	/** 菜单在右边 */
	public static final int RIGHT = 1;

	/** 从屏幕边缘滑动打开 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 在内容任意位置滑动打开 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不能滑动打开 */
	public static final int TOUCHMODE_NONE = 2;

	/** 整个窗口（含标题）一起滑动 */
	public static final int SLIDING_WINDOW = 0;
	/** 只有内容区域滑动 */
	public static final int SLIDING_CONTENT = 1;

	/** 菜单打开后的回调 */
	public interface OnOpenedListener {
		void onOpened();
	}

	/** 菜单关闭后的回调 */
	public interface OnClosedListener {
		void onClosed();
	}

	private FrameLayout menuView;
	private FrameLayout contentView;
	private int mode = LEFT;
	private int touchMode = TOUCHMODE_MARGIN;
	private Drawable shadowDrawable;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private boolean menuShowing = false;
	private OnOpenedListener onOpenedListener;
	private OnClosedListener onClosedListener;

	private final int touchSlop;
	private final int marginWidth;
	private float downX;
	private float lastX;
	private boolean dragging = false;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		menuView = new FrameLayout(context);
		menuView.setVisibility(View.INVISIBLE);
		addView(menuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentView = new FrameLayout(context);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** 菜单打开后内容露在外面的宽度 */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** 菜单在关闭时变暗的程度，0到1 */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	/**
	 * 把Activity的窗口（或内容区域）放到菜单上层
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent;
		View content;
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
			content = parent.getChildAt(0);
			// 内容没有背景时用窗口背景，否则会透出下面的菜单
			if (content.getBackground() == null) {
				TypedArray a = activity.getTheme().obtainStyledAttributes(
						new int[] { android.R.attr.windowBackground });
				content.setBackgroundResource(a.getResourceId(0, 0));
				a.recycle();
			}
			parent.removeView(content);
			contentView.addView(content);
		} else {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
			while (parent.getChildCount() > 0) {
				content = parent.getChildAt(0);
				parent.removeView(content);
				contentView.addView(content);
			}
		}
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int resId) {
		menuView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(resId, menuView, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** 打开菜单 */
	public void showMenu() {
		slideTo(openOffset(), true);
	}

	/** 关闭菜单，显示内容 */
	public void showContent() {
		slideTo(0, false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 菜单宽度 = 屏幕宽度 - 露出的内容宽度
		LayoutParams lp = (LayoutParams) menuView.getLayoutParams();
		lp.width = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
		lp.gravity = mode == LEFT ? android.view.Gravity.LEFT : android.view.Gravity.RIGHT;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	/** 菜单打开时内容的位移 */
	private int openOffset() {
		return mode == LEFT ? menuWidth() : -menuWidth();
	}

	private void slideTo(int offset, final boolean open) {
		final boolean changed = menuShowing != open;
		menuShowing = open;
		menuView.setVisibility(View.VISIBLE);
		ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, "translationX", offset);
		anim.setDuration(250);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidate();
			}
		});
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!open) {
					menuView.setVisibility(View.INVISIBLE);
				}
				if (!changed) {
					return;
				}
				if (open && onOpenedListener != null) {
					onOpenedListener.onOpened();
				} else if (!open && onClosedListener != null) {
					onClosedListener.onClosed();
				}
			}
		});
		anim.start();
	}

	/** x是否落在内容上（菜单打开时内容只露出一部分） */
	private boolean isOnContent(float x) {
		float left = contentView.getTranslationX();
		return mode == LEFT ? x >= left : x <= getWidth() + left;
	}

	private boolean canDrag(float x) {
		if (menuShowing) {
			return isOnContent(x);
		}
		if (touchMode == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (touchMode == TOUCHMODE_MARGIN) {
			return mode == LEFT ? x <= marginWidth : x >= getWidth() - marginWidth;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			// 菜单打开时点到内容，由这里处理（关闭菜单），不交给内容
			return menuShowing && isOnContent(downX);
		case MotionEvent.ACTION_MOVE:
			if (canDrag(downX) && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			return canDrag(downX);
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				int open = openOffset();
				float offset = contentView.getTranslationX() + ev.getX() - lastX;
				offset = Math.max(Math.min(0, open), Math.min(Math.max(0, open), offset));
				menuView.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
				contentView.setTranslationX(offset);
				invalidate();
			}
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// 拉过一半就打开，否则关闭
				if (Math.abs(contentView.getTranslationX()) > menuWidth() / 2) {
					showMenu();
				} else {
					showContent();
				}
			} else if (menuShowing) {
				showContent();
			}
			dragging = false;
			return true;
		}
		return false;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		int width = menuWidth();
		float offset = contentView.getTranslationX();
		if (child == menuView && fadeDegree > 0 && width > 0) {
			// 菜单没完全打开时盖一层黑色
			int alpha = (int) (fadeDegree * 255 * (1 - Math.abs(offset) / width));
			canvas.drawColor(Color.argb(alpha, 0, 0, 0));
		} else if (child == contentView && shadowDrawable != null && offset != 0) {
			// 内容边缘的阴影
			int edge = (int) (mode == LEFT ? offset : getWidth() + offset);
			int left = mode == LEFT ? edge - shadowWidth : edge;
			shadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
			shadowDrawable.draw(canvas);
		}
		return result;
	}
}
