/*
 * Fills one video row: the constructor binds the row's views through ButterKnife and then writes
 * the entity's thumbnail and title into them. The thumbnail is fetched asynchronously by the
 * Universal Image Loader with the shared normalOptions, and the image view is hidden when the
 * entity has no image URL. Binding has to come first, because the fields stay null until inject
 * runs.
 */
package net.valvizo.preload.ui.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.valvizo.Activity.R;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.VideoEntity;

public class VideoItemViewHolder {
    @InjectView(R.id.video_thumbnail_iv)
    public ImageView videoThumbnailIv;
    @InjectView(R.id.video_title_tv)
    public TextView videoTitleTv;

    public VideoItemViewHolder(Context context, View view, VideoEntity videoEntity,
                               ImageLoader imageLoader) {
        // Must run before setContent; otherwise videoThumbnailIv and videoTitleTv are still null
        // and setContent throws a NullPointerException.
        ButterKnife.inject(this, view);
        setContent(context, videoEntity, imageLoader);
    }

    private void setContent(Context context, VideoEntity videoEntity, ImageLoader imageLoader) {
        // A null or empty imgurl collapses the thumbnail with GONE so the title takes its space.
        // Visibility is set in both branches, so every call leaves a defined state.
        if (StringUtils.isNotEmpty(videoEntity.imgurl)) {
            videoThumbnailIv.setVisibility(View.VISIBLE);
            // displayImage returns before the image arrives, and the image view is filled later.
            // The listener's callbacks add nothing beyond the base class behaviour.
            imageLoader.displayImage(videoEntity.imgurl, videoThumbnailIv,
                    ImageLoaderUtils.normalOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                        }

                    });
        } else {
            videoThumbnailIv.setVisibility(View.GONE);
        }
        // The title is set whether or not there is a thumbnail.
        videoTitleTv.setText(videoEntity.title);
    }
}
