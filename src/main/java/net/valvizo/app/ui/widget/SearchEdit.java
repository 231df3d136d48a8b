package net.valvizo.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索框：输入搜索内容的EditText，回车键、焦点由AgencyServiceActivity处理
 */
public class SearchEdit extends EditText {

	public SearchEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SearchEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchEdit(Context context) {
		super(context);
	}

}
