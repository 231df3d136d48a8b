/*
 * ScrollView that lets its single child be dragged down at either scroll limit and springs it back
 * on release. Moves are intercepted, so this view handles every drag. At a limit, downward drags
 * shift the child and moveImageView by different fractions of the finger movement, and lifting the
 * finger animates both back. The normal rectangles hold the resting bounds and are non-empty only
 * while a pull is in progress. moveImageView must be set before touches arrive.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;

public class FlashDropDownScrollView extends ScrollView {

	private View inner;

	private Rect normal = new Rect();

	private Rect normalImageView = new Rect();

	private float lastTouchY;

	public ImageView moveImageView;

	public FlashDropDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		super.onInterceptTouchEvent(ev);
		if (action == MotionEvent.ACTION_DOWN) {
			lastTouchY = ev.getY();
		}
		// Claims every move while enabled, so children still see down events but the drag itself
		// comes to commOnTouchEvent.
		return isEnabled() && action == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inner == null) {
			return super.onTouchEvent(ev);
		} else {
			commOnTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	public void commOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			lastTouchY = ev.getY();
			// At a scroll limit, a new touch snaps both views back to their saved rest bounds,
			// recording them first if no pull was active.
			if (isNeedMove()) {
				if (normal.isEmpty()) {
					normal.set(inner.getLeft(), inner.getTop(),
							inner.getRight(), inner.getBottom());
					// 下拉时fisica变换
					normalImageView.set(moveImageView.getLeft(),
							moveImageView.getTop(), moveImageView.getRight(),
							moveImageView.getBottom());
				}
				inner.layout(normal.left, normal.top, normal.right,
						normal.bottom);
				moveImageView.layout(normalImageView.left, normalImageView.top,
						normalImageView.right, normalImageView.bottom);
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (isNeedAnimation()) {
				animation();
			}

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final float preY = lastTouchY;
			float nowY = ev.getY();
			// offset:dy
			int deltaY = (int) (preY - nowY);
			if (Math.abs(deltaY) > 40) {
				deltaY = 0;
			}
			lastTouchY = nowY;

			if (deltaY < 0) {
				scrollBy(0, deltaY / 2);
				if (isNeedMove()) {
					if (normal.isEmpty()) {
						normal.set(inner.getLeft(), inner.getTop(),
								inner.getRight(), inner.getBottom());
						normalImageView.set(moveImageView.getLeft(),
								moveImageView.getTop(),
								moveImageView.getRight(),
								moveImageView.getBottom());
					}
					// The child is pushed further only while its top is above 200 px, which caps
					// the pull.
					if (inner.getTop() < 200) {
						inner.layout(inner.getLeft(), inner.getTop()
								- (int) (deltaY / 1.5f), inner.getRight(),
								inner.getBottom() - (int) (deltaY / 1.5f));
						// 下拉时fisica变换
						moveImageView.layout(moveImageView.getLeft(),
								moveImageView.getTop() - deltaY / 2,
								moveImageView.getRight(),
								moveImageView.getBottom() - deltaY / 2);
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}

	public void animation() {
		TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop(),
				normal.top);
		ta.setDuration(500);
		ta.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
				android.R.anim.decelerate_interpolator));
		inner.startAnimation(ta);

		// 下拉时fisica变换
		TranslateAnimation imageViewta = new TranslateAnimation(0, 0,
				moveImageView.getTop(), normalImageView.top);
		imageViewta.setDuration(500);
		imageViewta.setInterpolator(AnimationUtils.loadInterpolator(
				getContext(), android.R.anim.decelerate_interpolator));
		moveImageView.startAnimation(imageViewta);

		// Both views go back to rest at once and the rectangles are emptied, so the next pull
		// records fresh bounds and isNeedAnimation turns false.
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);

		moveImageView.layout(normalImageView.left, normalImageView.top,
				normalImageView.right, normalImageView.bottom);
		normal.setEmpty();
		normalImageView.setEmpty();
	}

	public boolean isNeedAnimation() {
		return !normal.isEmpty();
	}

	public boolean isNeedMove() {
		// offset is the largest scroll position. A child shorter than the view makes it negative,
		// and scrollY 0 still counts as a limit.
		int offset = inner.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		if (scrollY == 0 || scrollY == offset) {
			return true;
		}
		return false;
	}
}
