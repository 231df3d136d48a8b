package net.valvizo.preload.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.preload.db.entity.NewsEntity;
import net.valvizo.preload.ui.adapter.holder.NewsItemFirstViewHolder;

/**
 * 频道新闻列表的adapter。保存调用者传入的list本身，addNewsList在它后面追加，
 * 调用者用它的最后一条继续往前查
 */
public class NewsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<NewsEntity> newsList;

	public NewsListAdapter(Context context, List<NewsEntity> newsList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.newsList = newsList;
	}

	public void setNewsList(List<NewsEntity> newsList) {
		this.newsList = newsList;
		notifyDataSetChanged();
	}

	public void addNewsList(List<NewsEntity> list) {
		this.newsList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public NewsEntity getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_news_list, null);
		}
		NewsEntity news = getItem(position);
		NewsItemFirstViewHolder holder = new NewsItemFirstViewHolder(context, convertView, news, imageLoader);
		// 已读的新闻标题变灰
		holder.newsTitleTv.setTextColor(context.getResources().getColor(
				news.status == NewsEntity.STATUS_READ ? R.color.news_title_read : R.color.text_content_black));
		return convertView;
	}
}
