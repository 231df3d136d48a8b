package com.veltaZa.UI.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.veltaZa.view.RPTitleTextView;

/**
 * 红包首页的分类标题栏: 把横线移到当前页的标题下
 */
public class TitleHighlighter {

	public static void moveHeadTitleLabel(Activity activity, ViewGroup titleContainer, int index) {
		for (int i = 0; i < titleContainer.getChildCount(); i++) {
			View child = titleContainer.getChildAt(i);
			if (child instanceof RPTitleTextView) {
				((RPTitleTextView) child).setIsHorizontaline(i == index);
			}
		}
	}
}
