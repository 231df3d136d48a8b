package net.valvizo.preload.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 带滑块位置的SeekBar：mSlideLength为滑轨长度，mOffsetX为滑块相对滑轨起点的偏移，
 * 调用方用它们让数值标签跟着滑块走
 */
public class CustomSeekBar extends SeekBar {

	public int mOffsetX;
	public int mSlideLength;

	public CustomSeekBar(Context context) {
		super(context);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mSlideLength = w - getPaddingLeft() - getPaddingRight();
	}
}
