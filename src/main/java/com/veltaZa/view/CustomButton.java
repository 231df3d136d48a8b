package com.veltaZa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分享面板上的一个按钮: 文字就是布局里的 contentDescription(分享平台的名称)
 */
public class CustomButton extends LinearLayout {

	public TextView textView;

	public CustomButton(Context context) {
		super(context);
		init(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setClickable(true);
		setFocusable(true);
		setGravity(Gravity.CENTER);
		textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setClickable(false);
		if (getContentDescription() != null) {
			textView.setText(getContentDescription());
		}
		addView(textView);
	}
}
