/*
 * A ScrollView whose single child can be dragged past the top or bottom edge and springs back on
 * release. onFinishInflate keeps the child, onLayout records its resting bounds, and
 * dispatchTouchEvent tracks edges and shifts the child with layout() during moves. Every event is
 * still passed on to ScrollView, so normal scrolling goes on.
 */
package net.valvizo.View;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
	private View content;// 子View
	private Rect originalRect = new Rect();
	/**
	 * Shared across touch events: whether the content was at an edge, and whether the child has
	 * been displaced since the touch went down.
	 */
	private boolean atTop = false, atBottom = false, moved = false;
	private float touchStartY;

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			content = getChildAt(0);
		}
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReboundScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The resting bounds are refreshed after every layout, so release returns the child to
		// where the ScrollView last placed it.
		super.onLayout(changed, l, t, r, b);
		if (content != null) {
			originalRect.set(content.getLeft(), content.getTop(),
					content.getRight(), content.getBottom());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (content == null) {
			return super.dispatchTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				atTop = isAtTop();
				atBottom = isAtBottom();
				touchStartY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (moved) {
					// getTop() is read before the child is laid out back at rest. With a rest top
					// of 0 and a child dragged to 40, the slide animates from offset 40 to 0 over
					// 300 ms.
					TranslateAnimation anim = new TranslateAnimation(0, 0,
							content.getTop(), originalRect.top);
					anim.setDuration(300);
					content.startAnimation(anim);
					content.layout(originalRect.left, originalRect.top,
							originalRect.right, originalRect.bottom);
					atTop = false;
					atBottom = false;
					moved = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (atTop || atBottom) {
					int distance = (int) (ev.getY() - touchStartY);
					// When content is shorter than the view, both flags hold, so either direction
					// drags. A drag of 80 px down at the top moves the child 40 px.
					if ((atTop && distance > 0) || (atBottom && distance < 0)
							|| (atBottom && atTop)) {
						// 需要移动的距离要比手指滑动的距离小，达到两者不一致的效果
						distance = (int) (distance * 0.5f);
						content.layout(originalRect.left, originalRect.top
								+ distance, originalRect.right,
								originalRect.bottom + distance);
						moved = true;
					}
				} else {
					// Away from an edge, the baseline follows the finger, so the drag distance
					// counts only from where an edge was reached.
					touchStartY = ev.getY();
					atTop = isAtTop();
					atBottom = isAtBottom();
				}
				break;
			default:
				break;
			}
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * Also true when the content ends above the visible bottom, so short content counts as being
	 * at both edges.
	 */
	private boolean isAtTop() {
		return getScrollY() == 0
				|| content.getHeight() < getHeight() + getScrollY();
	}

	/**
	 * Content 1000 tall, view 400 tall and scrollY 600 give 1000 <= 1000, so this reports the
	 * bottom.
	 */
	private boolean isAtBottom() {
		return content.getHeight() <= getHeight() + getScrollY();
	}
}
