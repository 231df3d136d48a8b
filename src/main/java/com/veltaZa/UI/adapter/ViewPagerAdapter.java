package com.veltaZa.UI.adapter;

import android.view.View;

import java.util.List;

/**
 * 我的流量红包两页(待领取、已领取)的适配器: 每一页就是列表里的一个 View
 */
public class ViewPagerAdapter extends PageViewAdapter {

	public ViewPagerAdapter(List<View> views) {
		super(views);
	}
}
