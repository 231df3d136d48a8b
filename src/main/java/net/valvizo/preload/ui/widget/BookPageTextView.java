package net.valvizo.preload.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 章节分页用的TextView：算出当前文字中一页能显示多少字，并把文字截成这一页
 */
public class BookPageTextView extends TextView {

	public BookPageTextView(Context context) {
		super(context);
	}

	public BookPageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookPageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 当前文字中能完整显示在本页的字数（至少一行，保证分页能往下走）
	 */
	public int getTextLen() {
		CharSequence text = getText();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (text.length() == 0 || width <= 0) {
			return text.length();
		}
		Layout layout = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		int line = layout.getLineForVertical(height);
		// 最后一行显示不全时不算在本页
		if (line > 0 && layout.getLineBottom(line) > height) {
			line--;
		}
		return layout.getLineEnd(line);
	}

	/**
	 * 把文字截成本页能显示的部分
	 */
	public void resize() {
		CharSequence text = getText();
		int len = getTextLen();
		if (len < text.length()) {
			setText(text.subSequence(0, len));
		}
	}
}
