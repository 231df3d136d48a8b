/*
 * Shows one software entry as an icon and a name: the constructor injects both views and
 * setContent fills them from a SoftwareEntity. An icon value starting with "http" is loaded
 * through the shared ImageLoader. Any other value is looked up with ImageUtils.getDrawableByName,
 * and an empty value removes the icon view. model must be non-null.
 */
package net.valvizo.preload.ui.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.valvizo.Activity.R;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.common.utils.ImageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.SoftwareEntity;

/**
 *  聚合列表显示的ViewHolder
 */
public class SoftItemViewHolder {

    @InjectView(R.id.soft_title_tv)
    public TextView softTitleTv;

    @InjectView(R.id.soft_icon_iv)
    public ImageView softIconIv;

    public SoftItemViewHolder(Context context, View itemView,
                              final SoftwareEntity model, final ImageLoader imageLoader) {
        ButterKnife.inject(this, itemView);
        setContent(context, model, imageLoader);
    }

    private void setContent(final Context context, SoftwareEntity model,
                            final ImageLoader imageLoader) {

        if (StringUtils.isNotEmpty(model.icon)) {
            // Set VISIBLE here because the empty branch sets GONE, so an earlier GONE on this view
            // does not persist.
            softIconIv.setVisibility(View.VISIBLE);
            final String url = model.icon;

            if (url.startsWith("http")) {
                imageLoader.displayImage(url, softIconIv, ImageLoaderUtils.normalOptions,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                // In this callback, the bitmap goes only to a view whose tag is
                                // non-null and equals the captured url.
                                if (view.getTag() != null && view.getTag().equals(url)) {
                                    ((ImageView) view).setImageBitmap(loadedImage);
                                }
                            }
                        });
            } else {
                // Cancels any loader task still bound to this view before the local image is set,
                // so a pending download cannot replace it when it finishes.
                imageLoader.cancelDisplayTask(softIconIv);
                BitmapDrawable drawable = ImageUtils.getDrawableByName(context, url);
                // When no drawable matches the name, the icon view is cleared.
                if (drawable != null) {
                    softIconIv.setImageBitmap(drawable.getBitmap());
                } else {
                    softIconIv.setImageDrawable(null);
                }
            }
        } else {
            softIconIv.setVisibility(View.GONE);
        }

        softTitleTv.setText(model.name);
    }
}
