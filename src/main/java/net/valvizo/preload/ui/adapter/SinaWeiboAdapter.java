package net.valvizo.preload.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.preload.db.entity.WeiboEntity;
import net.valvizo.preload.ui.adapter.holder.WeiboItemViewHolder;

/**
 * 新浪微博列表的adapter：头像、昵称、时间、内容，转发的原微博，第一张图片。
 * 保存调用者传入的list本身，addWeiboData在它后面追加
 */
public class SinaWeiboAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<WeiboEntity> weiboList;

	public SinaWeiboAdapter(Context context, List<WeiboEntity> weiboList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.weiboList = weiboList;
	}

	public void setWeiboData(List<WeiboEntity> weiboList) {
		this.weiboList = weiboList;
		notifyDataSetChanged();
	}

	public void addWeiboData(List<WeiboEntity> list) {
		this.weiboList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return weiboList == null ? 0 : weiboList.size();
	}

	@Override
	public WeiboEntity getItem(int position) {
		return weiboList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_weibo_list, null);
		}
		WeiboEntity weibo = getItem(position);
		new WeiboItemViewHolder(context, convertView, weibo, imageLoader, position == getCount() - 1);

		// 转发的微博显示原微博“@作者：内容”
		TextView retweetTv = (TextView) convertView.findViewById(R.id.weibo_retweet_tv);
		WeiboEntity rweibo = weibo.retweetedWeibo;
		if (rweibo != null) {
			retweetTv.setVisibility(View.VISIBLE);
			retweetTv.setText(rweibo.getListViewSpannableString());
		} else {
			retweetTv.setVisibility(View.GONE);
		}

		// 图片取自己的，没有时取原微博的
		ImageView picIv = (ImageView) convertView.findViewById(R.id.weibo_pic_iv);
		WeiboEntity picWeibo = weibo.getPicCount() > 0 ? weibo : rweibo;
		if (picWeibo != null && picWeibo.getPicCount() > 0) {
			picIv.setVisibility(View.VISIBLE);
			imageLoader.displayImage(picWeibo.picUrls.get(0).picUrl, picIv, ImageLoaderUtils.normalOptions);
		} else {
			picIv.setVisibility(View.GONE);
		}
		return convertView;
	}
}
