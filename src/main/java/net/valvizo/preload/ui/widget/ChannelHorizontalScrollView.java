package net.valvizo.preload.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 新闻频道条：横向滚动，左右两边还有未显示的频道时显示左右的阴影图标
 */
public class ChannelHorizontalScrollView extends HorizontalScrollView {

	private Activity activity;
	/** 频道标签所在的布局 */
	private View channelContent;
	private ImageView leftImage;
	private ImageView rightImage;

	public ChannelHorizontalScrollView(Context context) {
		super(context);
	}

	public ChannelHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChannelHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 传入频道标签所在的布局和左右阴影图标；可见宽度取本控件的宽度（屏幕宽度减去"添加频道"按钮）
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout channelContent, ImageView leftImage,
			ImageView rightImage, LinearLayout addChannelLayout, RelativeLayout channelLayout) {
		this.activity = activity;
		this.channelContent = channelContent;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		post(new Runnable() {
			@Override
			public void run() {
				updateShade(getScrollX());
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShade(l);
	}

	private void updateShade(int scrollX) {
		if (activity == null || activity.isFinishing() || channelContent == null) {
			return;
		}
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(channelContent.getWidth() - scrollX > getWidth() ? View.VISIBLE : View.GONE);
	}
}
