package com.veltaZa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veltaZa.AppResources;

/**
 * 红包首页的分类标题: 选中的标题在底部画一条横线
 */
public class RPTitleTextView extends TextView {

	/** 横线的高度(dp) */
	private static final int LINE_HEIGHT = 3;

	private boolean isHorizontaline = false;
	private Paint linePaint = new Paint();

	public RPTitleTextView(Context context) {
		super(context);
		init();
	}

	public RPTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		linePaint.setColor(getResources().getColor(AppResources.ColorRes.text));
		linePaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 是否在底部画横线
	 */
	public void setIsHorizontaline(boolean isHorizontaline) {
		this.isHorizontaline = isHorizontaline;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isHorizontaline) {
			float lineHeight = LINE_HEIGHT * getResources().getDisplayMetrics().density;
			canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), linePaint);
		}
	}
}
