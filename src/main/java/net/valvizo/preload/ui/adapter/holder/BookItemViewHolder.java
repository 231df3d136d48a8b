/*
 * Shows one book in a list item: the constructor injects the title and cover views from itemView,
 * then setContent fills them from a BookEntity. When coverUrl starts with "http", the cover is
 * downloaded through the shared ImageLoader. Any other value is looked up as a drawable by name.
 * The book_default_icon background is used when coverUrl is empty, the name lookup returns null or
 * the download fails. A null model leaves both views untouched.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.valvizo.Activity.R;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.common.utils.ImageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.BookEntity;

/**
 * 聚合条目Item显示的ViewHolder
 *
 */
public class BookItemViewHolder {

    @InjectView(R.id.book_title_tv)
    public TextView bookTitleTv;

    @InjectView(R.id.book_img_iv)
    public ImageView bookImgIv;

    public BookItemViewHolder(Context context, View itemView,
                              final BookEntity model, final ImageLoader imageLoader) {
        // Injection must run before setContent, because setContent writes to the injected fields.
        ButterKnife.inject(this, itemView);
        setContent(context, model, imageLoader);
    }

    private void setContent(final Context context, BookEntity model,
                            final ImageLoader imageLoader) {

        if(model!=null){

            if(StringUtils.isNotEmpty(model.coverUrl)){

               // Kept final so the listener can compare it with the view's tag when the load
               // finishes.
               final String url = model.coverUrl;
                if(url.startsWith("http")){
                    imageLoader.displayImage(url, bookImgIv, ImageLoaderUtils.normalOptions,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {
                                    // The bitmap is applied in this callback only when the view's
                                    // tag is non-null and equals the url captured for this call.
                                    if (view.getTag() != null && view.getTag().equals(url)) {
                                        ((ImageView) view)
                                                .setImageBitmap(loadedImage);
                                    }
                                }
                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                             FailReason failReason) {
                                    bookImgIv.setBackgroundResource(R.drawable.book_default_icon);
                                }
                            });
                }else {
                    BitmapDrawable drawable = ImageUtils.getDrawableByName(context,url);
                    if(drawable!=null){
                        bookImgIv.setImageDrawable(drawable);
                    }else {
                        bookImgIv.setBackgroundResource(R.drawable.book_default_icon);
                    }
                }
            }else {
                bookImgIv.setBackgroundResource(R.drawable.book_default_icon);
            }
            bookTitleTv.setText(model.name);
        }
    }
}
