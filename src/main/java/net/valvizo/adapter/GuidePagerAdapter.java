package net.valvizo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的适配器：每一页是列表里的一个 View，点最后一页结束引导（EventListener.finishGuide）。
 */
public class GuidePagerAdapter extends PagerAdapter {
	private List<View> views;
	private EventListener listener;

	public GuidePagerAdapter(List<View> views, Context context, EventListener listener) {
		this.views = views;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		if (position == views.size() - 1) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.finishGuide();
				}
			});
		}
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public interface EventListener {
		public void finishGuide();
	}
}
