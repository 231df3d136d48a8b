/*
 * Composite view stacking a fixed-size ImageButton above a grey, centred label, with icon,
 * background and text size taken from custom XML attributes.
 */
package net.valvizo.ValvizoWidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.valvizo.Activity.AppStyleables;
import net.valvizo.Activity.R;

public class MainButton extends LinearLayout {
	String label = "";
	private int textSize;
	private Drawable background;
	private Drawable icon;
	public ImageButton button;
	public TextView labelView;

	public MainButton(Context context) {
		super(context);
	}

	@SuppressLint("Recycle")
	public MainButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Indices 0, 2 and 3 give the icon, the background and the text size; index 1 is not read.
		// Missing values stay null or 0.
		TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.ChartStyleables.MyButton1);// 读取属性
		
		if (a.hasValue(0)) {
			icon = a.getDrawable(0);
		}
		
		if (a.hasValue(2)) {
			background = a.getDrawable(2);
		}
		if (a.hasValue(3)) {
			textSize = (int) a.getDimension(3, 0);
		}
		a.recycle();
		// Unlike InViteButton, the container is neither clickable nor focusable; the inner
		// ImageButton is, so click listeners belong on button.
		this.setClickable(false);
		this.setFocusable(false);
		button = new ImageButton(context, attrs);// 设置图片
		button.setImageDrawable(icon);
		button.setAdjustViewBounds(true);
		// 设置背景
		button.setBackgroundDrawable(background);
		// 设置 imagebutton 控件高宽
		button.setLayoutParams(new LayoutParams(getResources().getInteger(R.integer.imagebutton_w),getResources().getInteger(R.integer.imagebutton_h))); 
		button.setClickable(true);
		button.setFocusable(true);
		// 设置文字
		labelView = new TextView(context, attrs);
		labelView.setPadding(0, getResources().getInteger(R.integer.padding_top), 0, 0);
		// COMPLEX_UNIT_PX applies the dimension, which getDimension has already converted to
		// pixels, without further scaling.
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		labelView.setTextColor(Color.rgb(81, 81, 81));
		labelView.setGravity(Gravity.CENTER_HORIZONTAL);
		labelView.setClickable(false);
		setOrientation(VERTICAL);
		addView(button);
		addView(labelView);
	}
}
