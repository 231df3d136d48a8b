/*
 * Fills one weibo row: the constructor binds the views, then setContent writes the avatar, screen
 * name, text and time. It also shows or hides the divider line depending on whether the row is
 * last. The avatar loads asynchronously and is hidden without a URL, and the time is hidden
 * without a positive timestamp.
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
import net.valvizo.common.utils.TimeUtils;
import net.valvizo.preload.db.entity.WeiboEntity;

public class WeiboItemViewHolder {
    @InjectView(R.id.weibo_name_tv)
    public TextView weiboNameTv;
    @InjectView(R.id.weibo_photo_iv)
    public ImageView weiboPhotoIv;
    @InjectView(R.id.weibo_content_tv)
    public TextView weiboContentTv;
    @InjectView(R.id.line_view)
    public View lineView;
    @InjectView(R.id.weibo_time_tv)
    public TextView weiboTimeTv;

    /**
     * isLast comes from the caller and only controls the divider line under this row.
     */
    public WeiboItemViewHolder(Context context, View view, WeiboEntity weiboEntity,
                               ImageLoader imageLoader, boolean isLast) {
        ButterKnife.inject(this, view);
        setContent(context, weiboEntity, imageLoader, isLast);
    }

    private void setContent(Context context, WeiboEntity weiboEntity, ImageLoader imageLoader,
                            boolean isLastOne) {
        // A null or empty profileImageUrl hides the avatar with GONE rather than leaving a stale
        // or empty image.
        if (StringUtils.isNotEmpty(weiboEntity.profileImageUrl)) {
            weiboPhotoIv.setVisibility(View.VISIBLE);
            imageLoader.displayImage(weiboEntity.profileImageUrl, weiboPhotoIv,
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
            weiboPhotoIv.setVisibility(View.GONE);
        }
        weiboNameTv.setText(weiboEntity.screenName);
        weiboContentTv.setText(weiboEntity.text);

        // This changes the caller's entity: a null source becomes an empty string even though no
        // view here shows it.
        if (weiboEntity.source == null) {
            weiboEntity.source = "";
        }
        // Only a positive created value counts as a timestamp. For example, created = 0 hides the
        // time view entirely.
        if (weiboEntity.created > 0) {
            weiboTimeTv.setVisibility(View.VISIBLE);
            weiboTimeTv.setText(TimeUtils.getInstance().getTimeStr(weiboEntity.created));
        } else {
            weiboTimeTv.setVisibility(View.GONE);
        }

        // The last row hides its divider so no line follows the final item, and every other row
        // shows it.
        if (isLastOne) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }
}
