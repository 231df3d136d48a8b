/*
 * Fills one list item from a WeiboEntity: the constructor injects the name, content, photo, time
 * and divider views, then setContent writes the entity into them. The profile image is loaded
 * through the shared ImageLoader when profileImageUrl is not empty; otherwise the photo view is
 * removed. The time view shows a TimeUtils string only for a positive created value, and the
 * divider is removed for the last item. model must be non-null, because its fields are read
 * without a check.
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

public class MoneyItemViewHolder {

    @InjectView(R.id.weibo_name_tv)
    public TextView moneyNameTv;

    @InjectView(R.id.weibo_content_tv)
    public TextView moneyContentTv;

    @InjectView(R.id.weibo_photo_iv)
    public ImageView moneyPhotoIv;

    @InjectView(R.id.weibo_time_tv)
    public TextView moneyTimeTv;

    @InjectView(R.id.line_view)
    public View lineView;

    public MoneyItemViewHolder(Context context, View itemView,
                                WeiboEntity model, ImageLoader imageLoader, boolean isLast) {
        ButterKnife.inject(this, itemView);
        setContent(context, model, imageLoader, isLast);
    }

    private void setContent(Context context, WeiboEntity model,
                            ImageLoader imageLoader, boolean isLast) {

        if (StringUtils.isNotEmpty(model.profileImageUrl)) {
            moneyPhotoIv.setVisibility(View.VISIBLE);
            // The listener's overrides are empty or defer to super, so the loader's own display
            // into moneyPhotoIv with normalOptions decides the result.
            imageLoader.displayImage(model.profileImageUrl, moneyPhotoIv, ImageLoaderUtils.normalOptions,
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
            moneyPhotoIv.setVisibility(View.GONE);
        }

        moneyNameTv.setText(model.screenName);
        moneyContentTv.setText(model.brief);

        // A created value of 0 or below counts as no time. For example, 0 hides the time view,
        // while any positive value is formatted by TimeUtils.
        if(model.created>0){
            moneyTimeTv.setVisibility(View.VISIBLE);
            moneyTimeTv.setText(TimeUtils.getInstance().getTimeStr(model.created));
        }else{
            moneyTimeTv.setVisibility(View.GONE);
        }

        // Both branches set visibility, so a view filled again for another row gets the right
        // divider state.
        if(isLast){
            lineView.setVisibility(View.GONE);
        }else{
            lineView.setVisibility(View.VISIBLE);
        }

    }
}
