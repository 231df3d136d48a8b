package net.valvizo.preload.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.preload.db.entity.NewsAdEntity;

/**
 * 新闻头条图片广告：定时轮播，下方圆点标出当前页，标题显示当前广告的标题
 */
@SuppressWarnings("deprecation")
public class NewsAdGallery extends Gallery {

	/**
	 * 点击广告图片，currentIndex为广告在列表中的位置
	 */
	public interface NewsAdItemClickListener {
		void onItemClick(int currentIndex);
	}

	private List<NewsAdEntity> adList;
	/** 没有广告数据时显示的本地图片 */
	private int[] adImgIds;
	private LinearLayout pointLayout;
	private int focusedId;
	private int normalId;
	private ImageLoader imageLoader;
	private TextView titleTv;
	private int switchTime;
	private NewsAdItemClickListener itemClickListener;
	private final Handler handler = new Handler();

	/** 切换到下一张 */
	private final Runnable switchTask = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			if (count > 1) {
				setSelection((getSelectedItemPosition() + 1) % count, true);
			}
			handler.postDelayed(this, switchTime);
		}
	};

	public NewsAdGallery(Context context) {
		super(context);
	}

	public NewsAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsAdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setNewAdItemClickListener(NewsAdItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * 显示广告并开始每switchTime毫秒轮播一次
	 */
	public void start(Context context, List<NewsAdEntity> adList, int[] adImgIds, int switchTime,
			LinearLayout pointLayout, int focusedId, int normalId, ImageLoader imageLoader, TextView titleTv) {
		this.adList = adList;
		this.adImgIds = adImgIds;
		this.switchTime = switchTime;
		this.pointLayout = pointLayout;
		this.focusedId = focusedId;
		this.normalId = normalId;
		this.imageLoader = imageLoader;
		this.titleTv = titleTv;

		setAdapter(new AdAdapter(context));
		// 圆点
		pointLayout.removeAllViews();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(context);
			point.setImageResource(normalId);
			point.setPadding(3, 0, 3, 0);
			pointLayout.addView(point);
		}
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemClickListener != null && hasAds()) {
					itemClickListener.onItemClick(position);
				}
			}
		});
		if (count > 0) {
			showSelected(0);
		}
		handler.removeCallbacks(switchTask);
		handler.postDelayed(switchTask, switchTime);
	}

	private boolean hasAds() {
		return adList != null && adList.size() > 0;
	}

	private void showSelected(int position) {
		for (int i = 0; i < pointLayout.getChildCount(); i++) {
			((ImageView) pointLayout.getChildAt(i)).setImageResource(i == position ? focusedId : normalId);
		}
		if (hasAds()) {
			titleTv.setText(adList.get(position).title);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(switchTask);
		super.onDetachedFromWindow();
	}

	private class AdAdapter extends BaseAdapter {

		private final Context context;

		AdAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			if (hasAds()) {
				return adList.size();
			}
			return adImgIds == null ? 0 : adImgIds.length;
		}

		@Override
		public Object getItem(int position) {
			return hasAds() ? adList.get(position) : adImgIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			if (hasAds()) {
				imageLoader.displayImage(adList.get(position).imgUrl, imageView, ImageLoaderUtils.bigOptions);
			} else {
				imageView.setImageResource(adImgIds[position]);
			}
			return imageView;
		}
	}
}
