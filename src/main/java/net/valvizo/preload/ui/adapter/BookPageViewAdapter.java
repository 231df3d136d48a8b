package net.valvizo.preload.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.preload.ui.bean.BookPageContent;
import net.valvizo.preload.ui.widget.BookPageTextView;

/**
 * 章节翻页的adapter：每页一个BookPageTextView，背景、字色、字号每次都从设置中读取，
 * 与分页时量字数用的page_tv一致
 */
public class BookPageViewAdapter extends BaseAdapter {

	private Context context;
	private List<BookPageContent> pageList;

	public BookPageViewAdapter(Context context, List<BookPageContent> pageList) {
		this.context = context;
		this.pageList = pageList;
	}

	@Override
	public int getCount() {
		return pageList == null ? 0 : pageList.size();
	}

	@Override
	public BookPageContent getItem(int position) {
		return pageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookPageTextView pageTv;
		if (convertView instanceof BookPageTextView) {
			pageTv = (BookPageTextView) convertView;
		} else {
			pageTv = new BookPageTextView(context);
		}
		PreferencesUtils pUtils = PreferencesUtils.getInstance();
		pageTv.setBackgroundResource(pUtils.getInt("book_page_bg", R.drawable.book_bg_def));
		pageTv.setTextColor(context.getResources().getColor(pUtils.getInt("book_page_text_color", R.color.text_content_black)));
		pageTv.setTextSize(pUtils.getInt("book_page_text_size", 19));
		pageTv.setText(getItem(position).content);
		return pageTv;
	}
}
