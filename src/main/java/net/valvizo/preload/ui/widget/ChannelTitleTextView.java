package net.valvizo.preload.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 新闻频道条上的频道标签，选中的频道在底部画一条横线
 */
public class ChannelTitleTextView extends TextView {

	private boolean isHorizontaline = false;
	private final Paint linePaint = new Paint();

	public ChannelTitleTextView(Context context) {
		super(context);
	}

	public ChannelTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsHorizontaline(boolean isHorizontaline) {
		this.isHorizontaline = isHorizontaline;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isHorizontaline) {
			// 横线用当前文字颜色，高度3px
			linePaint.setColor(getCurrentTextColor());
			canvas.drawRect(0, getHeight() - 3, getWidth(), getHeight(), linePaint);
		}
	}
}
