package com.veltaZa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 红包玩法说明页的网页控件
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
