/*
 * Shows AppEntity items as AppView children of a FlowLayout and reports taps on them. addApps
 * appends each entity to mApps and builds its item view through inflateAppView. inflateAppView
 * tags the view with its entity and sends its clicks through onClick to the registered
 * OnAppClickListener. refreshAppView rebuilds every item view from mApps.
 */
package net.valvizo.user.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.layout.FlowLayout;
import net.valvizo.common.utils.ImageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.AppEntity;

public class AppListView extends FlowLayout implements View.OnClickListener {
	private List<AppEntity> mApps = new ArrayList<AppEntity>();
	private OnAppClickListener mOnAppClickListener;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean isDeleteMode = false;

	public AppListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AppListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppListView(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		// Only item views carry this listener, each tagged with its AppEntity; clicks are dropped
		// while no listener is set.
		if (v instanceof AppView) {
			AppEntity App = (AppEntity) v.getTag();
			if (mOnAppClickListener != null) {
				mOnAppClickListener.onAppClick((AppView) v, App);
			}
		}
	}

	public void addApps(List<AppEntity> apps) {
		for (int i = 0; i < apps.size(); i++) {
			mApps.add(apps.get(i));
			inflateAppView(apps.get(i));
		}
	}

	public void addApps(AppEntity App) {
		if (App != null) {
			mApps.add(App);
			inflateAppView(App);
		}
	}

	/**
	 * findViewWithTag compares tags with equals, so the first item view whose entity equals App is
	 * removed; if none matches, nothing happens.
	 */
	public void delApps(AppEntity App) {
		View view = findViewWithTag(App);
		if (view != null) {
			removeView(view);
		}
	}

	public void refreshAppView() {
		removeAllViewsInLayout();
		for (int i = 0; i < mApps.size(); i++) {
			inflateAppView(mApps.get(i));
		}
	}

	private void inflateAppView(final AppEntity app) {
		// The root of item_user_app must be an AppView, otherwise this cast throws
		// ClassCastException.
		AppView appView = (AppView) View.inflate(getContext(),
				R.layout.item_user_app, null);
		final ImageView iconIv = (ImageView) appView.findViewById(R.id.icon_iv);
		TextView deleteTv = (TextView) appView.findViewById(R.id.delete_tv);
		String imgUrl = app.icon;
		if (StringUtils.isNotEmpty(imgUrl)) {
			// Icons starting with http, which includes https, load asynchronously and the bitmap
			// is set only on completion; a failed or cancelled load leaves the layout's default
			// image.
			if (imgUrl.startsWith("http")) {
				imageLoader.loadImage(imgUrl,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								iconIv.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else {
				// Any other non-empty icon is treated as a name for ImageUtils.getDrawableByName;
				// a null result keeps the default image.
				BitmapDrawable drawble = ImageUtils.getDrawableByName(
						getContext(), imgUrl);
				if (drawble != null) {
					iconIv.setImageBitmap(drawble.getBitmap());
				}
			}
		}
		// In delete mode only entities with status 1 show the delete label; otherwise the layout's
		// own visibility stands.
		if (isDeleteMode) {
			if (app.status == 1) {
				deleteTv.setVisibility(View.VISIBLE);
			} else {
				deleteTv.setVisibility(View.GONE);
			}
		}
		appView.setTag(app);
		appView.setOnClickListener(this);
		addView(appView);
	}

	public View getViewByApp(AppEntity App) {
		return findViewWithTag(App);
	}

	public void setOnAppClickListener(OnAppClickListener l) {
		mOnAppClickListener = l;
	}

	public interface OnAppClickListener {
		public void onAppClick(AppView dapp, AppEntity App);
	}

	public boolean isDeleteMode() {
		return isDeleteMode;
	}

	/**
	 * Only stores the flag; call refreshAppView afterwards so existing item views pick up the new
	 * delete-label visibility.
	 */
	public void setDeleteMode(boolean isDeleteMode) {
		this.isDeleteMode = isDeleteMode;
	}

}
