/*
 * Fills a BookItemViewHolder's title and cover image fields from the views with matching ids in
 * source, and sets both fields back to null on reset.
 */
package net.valvizo.preload.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class BookItemViewHolder$$ViewInjector<T extends BookItemViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView raises an error naming the field when the id is absent, and castView
        // checks that the view found has the field's type.
        view = (View) finder.findRequiredView(source, R.id.book_title_tv, "field 'bookTitleTv'");
        target.bookTitleTv = (TextView) finder.castView(view, R.id.book_title_tv, "field 'bookTitleTv'");
        view = (View) finder.findRequiredView(source, R.id.book_img_iv, "field 'bookImgIv'");
        target.bookImgIv = (ImageView) finder.castView(view, R.id.book_img_iv, "field 'bookImgIv'");
    }

    @Override public void reset(T target) {
        target.bookTitleTv = null;
        target.bookImgIv = null;
    }
}
