/*
 * Fills an item from a NewsEntity with a title, brief text and optional image: the constructor
 * injects the three views from itemView and setContent writes the entity into them. The image view
 * is shown and loaded through the shared ImageLoader when imgUrl is not empty, and set GONE
 * otherwise. There is no divider or position flag here. model must be non-null, because its fields
 * are read without a check.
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
import net.valvizo.preload.db.entity.NewsEntity;

public class NewsItemFirstViewHolder {

    @InjectView(R.id.news_title_tv)
    public TextView newsTitleTv;

    @InjectView(R.id.news_content_tv)
    public TextView newsContentTv;

    @InjectView(R.id.news_img_iv)
    public ImageView newsImgIv;

    public NewsItemFirstViewHolder(Context context, View itemView,
                                   NewsEntity model, ImageLoader imageLoader) {
        ButterKnife.inject(this, itemView);
        setContent(context, model, imageLoader);
    }

    private void setContent(Context context, NewsEntity model,
                            ImageLoader imageLoader) {

        if (StringUtils.isNotEmpty(model.imgUrl)) {
            newsImgIv.setVisibility(View.VISIBLE);
            // Every hook in this listener is empty or calls super, so the loader's display into
            // newsImgIv with normalOptions stands as it is.
            imageLoader.displayImage(model.imgUrl, newsImgIv, ImageLoaderUtils.normalOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }
                    });
        } else {
            // GONE, rather than INVISIBLE, lets the text views take over the image's space.
            newsImgIv.setVisibility(View.GONE);
        }

        newsTitleTv.setText(model.title);
        newsContentTv.setText(model.brief);

    }
}
