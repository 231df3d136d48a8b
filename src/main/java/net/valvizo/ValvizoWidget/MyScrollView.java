/*
 * Passes every vertical scroll change of a ScrollView to one optional listener, which gets the new
 * top offset in pixels.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private OnMyScrollListener listener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMyScrollListener(OnMyScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			// Only the new vertical offset t is passed on; the horizontal and old positions are
			// dropped.
			listener.move(t);
		}
	}

	public interface OnMyScrollListener {
		public void move(int y);
	}
}
