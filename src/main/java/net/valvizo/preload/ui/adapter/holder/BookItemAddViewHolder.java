/*
 * Holds the views of one book item: the constructor runs ButterKnife injection on itemView, then
 * passes the context, book and image loader on to setContent.
 */
package net.valvizo.preload.ui.adapter.holder;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.valvizo.preload.db.entity.BookEntity;

public class BookItemAddViewHolder {

    public BookItemAddViewHolder(Context context, View itemView,
                                  BookEntity model, ImageLoader imageLoader) {
        ButterKnife.inject(this, itemView);
        setContent(context, model, imageLoader);
    }

    private void setContent(Context context, BookEntity model,
                            ImageLoader imageLoader) {

    }
}
