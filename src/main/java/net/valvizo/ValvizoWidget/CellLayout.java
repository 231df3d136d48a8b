package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Workspace 的一屏：把屏幕分成 mNumCols 列 × mNumRows 行的格子，
 * 子View按 LayoutParams 里的格子位置和跨度摆放。
 */
public class CellLayout extends ViewGroup {
	private int mNumCols = 1;
	private int mNumRows = 1;

	public CellLayout(Context context) {
		super(context);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNumCols(int numCols) {
		mNumCols = numCols;
		requestLayout();
	}

	/**
	 * 找一块 spanH × spanV 的空格子，从左上开始按行找；没有空位时返回 null。
	 */
	public CellInfo findVacantCell(int spanH, int spanV) {
		for (int y = 0; y + spanV <= mNumRows; y++) {
			for (int x = 0; x + spanH <= mNumCols; x++) {
				if (isVacant(x, y, spanH, spanV)) {
					CellInfo info = new CellInfo();
					info.cellX = x;
					info.cellY = y;
					info.spanH = spanH;
					info.spanV = spanV;
					return info;
				}
			}
		}
		return null;
	}

	private boolean isVacant(int x, int y, int spanH, int spanV) {
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			if (x < lp.cellX + lp.cellHSpan && lp.cellX < x + spanH
					&& y < lp.cellY + lp.cellVSpan && lp.cellY < y + spanV) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int cellWidth = width / mNumCols;
		int cellHeight = height / mNumRows;
		for (int i = 0; i < getChildCount(); i++) {
			LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
			getChildAt(i).measure(
					MeasureSpec.makeMeasureSpec(cellWidth * lp.cellHSpan, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cellHeight * lp.cellVSpan, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellWidth = (r - l) / mNumCols;
		int cellHeight = (b - t) / mNumRows;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int left = lp.cellX * cellWidth;
			int top = lp.cellY * cellHeight;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(0, 0, 1, 1);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0, 0, 1, 1);
	}

	/** 一块格子的位置和跨度 */
	public static class CellInfo {
		public int cellX;
		public int cellY;
		public int spanH;
		public int spanV;
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int cellX;
		public int cellY;
		public int cellHSpan;
		public int cellVSpan;

		public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.cellHSpan = cellHSpan;
			this.cellVSpan = cellVSpan;
		}
	}
}
