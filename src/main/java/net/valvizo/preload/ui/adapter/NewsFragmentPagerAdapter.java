package net.valvizo.preload.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * 新闻频道的ViewPager adapter，每个频道一个NewsFragment
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {

	private FragmentManager fm;
	/** 自己保存一份，调用者会清空并重新填充它传入的list */
	private ArrayList<Fragment> fragments;

	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fm = fm;
		this.fragments = new ArrayList<Fragment>(fragments);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * 频道改变后换上新的fragment：先把旧的从FragmentManager中移除，
	 * 否则ViewPager会按位置找回旧的fragment
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		FragmentTransaction ft = fm.beginTransaction();
		for (Fragment f : this.fragments) {
			ft.remove(f);
		}
		ft.commit();
		fm.executePendingTransactions();
		this.fragments = new ArrayList<Fragment>(fragments);
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// 让ViewPager在notifyDataSetChanged后重新取每一页
		return POSITION_NONE;
	}
}
