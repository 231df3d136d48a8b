package com.veltaZa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 红包模块的应用列表
 */
public class CustomListView extends ListView {

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
