/*
 * Fills one list item from a NewsEntity: the constructor injects the title, content, image, author
 * and divider views from itemView, then setContent writes the entity's fields into them. The image
 * view is shown and loaded through the ImageLoader only when imgUrl is not empty. The author view
 * is removed when author is empty, and the divider is removed for the last item. model must be
 * non-null, because setContent reads its fields without a check.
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

public class DuanziItemViewHolder {

    @InjectView(R.id.duanzi_title_tv)
    public TextView duanziTitleTv;

    @InjectView(R.id.duanzi_content_tv)
    public TextView duanziContentTv;

    @InjectView(R.id.duanzi_img_iv)
    public ImageView duanziImgIv;

    @InjectView(R.id.duanzi_time_tv)
    public TextView duanziTimeTv;

    @InjectView(R.id.line_view)
    public View lineView;

    public DuanziItemViewHolder(Context context, View itemView,
                                NewsEntity model, ImageLoader imageLoader, boolean isLast) {
        ButterKnife.inject(this, itemView);
        setContent(context, model, imageLoader, isLast);
    }

    private void setContent(Context context, NewsEntity model,
                            ImageLoader imageLoader, boolean isLast) {

        if (StringUtils.isNotEmpty(model.imgUrl)) {
            duanziImgIv.setVisibility(View.VISIBLE);
            // Each listener hook is either empty or calls super, so the loader and normalOptions
            // alone decide what appears in duanziImgIv.
            imageLoader.displayImage(model.imgUrl, duanziImgIv, ImageLoaderUtils.normalOptions,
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
            duanziImgIv.setVisibility(View.GONE);
        }

        duanziTitleTv.setText(model.title);
        duanziContentTv.setText(model.brief);

        if(StringUtils.isEmpty(model.author)){
            // duanziTimeTv carries the author text here. GONE removes it from the layout so it
            // takes no space when there is no author.
            duanziTimeTv.setVisibility(View.GONE);
        }else{
            duanziTimeTv.setVisibility(View.VISIBLE);
            duanziTimeTv.setText(model.author);
        }

        // isLast comes from the caller: true removes the divider under the final item. Setting
        // both states keeps the result right if itemView was filled before for another position.
        if(isLast){
            lineView.setVisibility(View.GONE);
        }else{
            lineView.setVisibility(View.VISIBLE);
        }

    }
}
