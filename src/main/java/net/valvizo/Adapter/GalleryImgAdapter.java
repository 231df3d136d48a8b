package net.valvizo.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * 应用截图画廊的适配器：每张截图一个 ImageView，高度占满画廊、按比例缩放。
 */
@SuppressWarnings("deprecation")
public class GalleryImgAdapter extends BaseAdapter {
	private Context mContext;
	private List<Bitmap> imageList;

	public GalleryImgAdapter(Context context, List<Bitmap> _imageList) {
		mContext = context;
		imageList = _imageList;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.MATCH_PARENT));
		}
		imageView.setImageBitmap(imageList.get(position));
		return imageView;
	}
}
