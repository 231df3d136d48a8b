package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告图轮播：start 之后每隔 interval 毫秒换下一张，最后一张之后回到第一张；
 * 点击时 getPosition 是当前显示的那一张。
 */
public class ADScrollImage extends ImageView {
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private int position;
	private int interval;

	private Runnable nextRunnable = new Runnable() {
		@Override
		public void run() {
			if (bitmapList.size() > 0) {
				position = (position + 1) % bitmapList.size();
				setImageBitmap(bitmapList.get(position));
			}
			postDelayed(this, interval);
		}
	};

	public ADScrollImage(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public ADScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setBitmapList(List<Bitmap> list) {
		bitmapList = list;
		position = 0;
		if (list.size() > 0) {
			setImageBitmap(list.get(0));
		}
	}

	/** 开始轮播，interval：每张停留的毫秒数 */
	public void start(int interval) {
		this.interval = interval;
		removeCallbacks(nextRunnable);
		postDelayed(nextRunnable, interval);
	}

	public void setClickListener(OnClickListener listener) {
		setOnClickListener(listener);
	}

	public int getPosition() {
		return position;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(nextRunnable);
		super.onDetachedFromWindow();
	}
}
