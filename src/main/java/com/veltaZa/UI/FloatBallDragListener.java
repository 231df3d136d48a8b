package com.veltaZa.UI;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/** 拖动悬浮球(不出屏幕, 离顶部至少 75 像素), 位置存到 prefs 的 lastx、lasty; 拖过就不算点击 */
class FloatBallDragListener implements View.OnTouchListener {
	private final int screenWidth;
	private final int screenHeight;
	private final SharedPreferences prefs;
	private int lastX, lastY;
	private boolean hasMove = true;

	FloatBallDragListener(int screenWidth, int screenHeight, SharedPreferences prefs) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.prefs = prefs;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			hasMove = false;
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			int left = v.getLeft() + dx;
			int top = v.getTop() + dy;
			int right = v.getRight() + dx;
			int bottom = v.getBottom() + dy;
			if (left < 0) {
				left = 0;
				right = left + v.getWidth();
			}
			if (right > screenWidth) {
				right = screenWidth;
				left = right - v.getWidth();
			}
			if (top < 75) {
				top = 75;
				bottom = top + v.getHeight();
			}
			if (bottom > screenHeight) {
				bottom = screenHeight;
				top = bottom - v.getHeight();
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
			params.leftMargin = left;
			params.topMargin = top;
			v.layout(left, top, right, bottom);
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			hasMove = true;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("lastx", left);
			editor.putInt("lasty", top);
			editor.commit();
			break;
		case MotionEvent.ACTION_UP:
			if (hasMove) {
				return true;
			}
			break;
		}
		return false;
	}
}
