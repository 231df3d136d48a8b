/*
 * Builds a clickable vertical button from an icon above a grey, horizontally centred label, taking
 * the text size and the icon from custom XML attributes.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.valvizo.Activity.AppStyleables;

public class InViteButton extends LinearLayout {
	String label = "";
	private int textSize;
	private Drawable icon;
	public ImageView imageView;
	TextView labelView;

	public InViteButton(Context context) {
		super(context);
	}

	public InViteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Index 0 is the text size and index 1 is the icon; when one is missing it stays 0 or
		// null.
		TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.ChartStyleables.MyButton);// 读取属性
		if (a.hasValue(0)) {
			textSize = (int) a.getDimension(0, 0);		}
		if (a.hasValue(1)) {
			icon = a.getDrawable(1);
		}
		a.recycle();
		
		// The container is what receives clicks; the label is made non-clickable, so a tap on
		// either child reaches this view's listener.
		this.setClickable(true);
		this.setFocusable(true);
		// Passing attrs makes each child read the same XML attributes as this layout.
		imageView = new ImageView(context, attrs);// 设置图标
		imageView.setImageDrawable(icon);

		imageView.setAdjustViewBounds(true);
		labelView = new TextView(context, attrs);// 设置文字
		// The top padding is 22 raw pixels. setTextSize(float) reads the value read above as sp.
		labelView.setPadding(0, 22, 0, 0);
		labelView.setTextSize(textSize);
		labelView.setTextColor(Color.rgb(81, 81, 81));
		labelView.setGravity(Gravity.CENTER_HORIZONTAL);
		labelView.setClickable(false);
		setOrientation(VERTICAL);
		addView(imageView);
		addView(labelView);
	}
}
