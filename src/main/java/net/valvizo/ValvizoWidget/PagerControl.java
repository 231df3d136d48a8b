package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import net.valvizo.Activity.R;

/**
 * 分页指示条：整条宽度按页数等分，当前位置画一段高亮；
 * 滚动时 setPosition 跟着移动，翻页结束时 setCurrentPage 对齐到那一页。
 */
public class PagerControl extends View {
	private int numPages = 1;
	private int position;
	private Paint barPaint = new Paint();
	private Paint highlightPaint = new Paint();

	public PagerControl(Context context) {
		this(context, null);
	}

	public PagerControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(context.getResources().getColor(R.color.line_color));
		highlightPaint.setColor(context.getResources().getColor(R.color.tab_textcolor_selected));
	}

	public void setNumPages(int numPages) {
		this.numPages = Math.max(1, numPages);
		invalidate();
	}

	/** 高亮段左边的位置（像素） */
	public void setPosition(int position) {
		this.position = position;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		setPosition(currentPage * getWidth() / numPages);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
		canvas.drawRect(position, 0, position + getWidth() / numPages, getHeight(), highlightPaint);
	}
}
