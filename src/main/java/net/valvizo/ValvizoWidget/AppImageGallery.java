package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 应用截图画廊：横向排开 GalleryImgAdapter 给的截图，左右滑动浏览。
 */
@SuppressWarnings("deprecation")
public class AppImageGallery extends Gallery {

	public AppImageGallery(Context context) {
		super(context);
	}

	public AppImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
