package net.valvizo.preload.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 新闻、理财详情内容的WebView
 */
public class NewsDetailWebView extends WebView {

	public NewsDetailWebView(Context context) {
		super(context);
	}

	public NewsDetailWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsDetailWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
