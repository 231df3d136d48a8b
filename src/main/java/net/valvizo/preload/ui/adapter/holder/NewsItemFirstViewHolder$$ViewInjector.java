/*
 * Binds a NewsItemFirstViewHolder's image, content and title fields to the views with matching ids
 * in source, and sets all three back to null on reset.
 */
package net.valvizo.preload.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class NewsItemFirstViewHolder$$ViewInjector<T extends NewsItemFirstViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with a message naming the field when the id is absent, and
        // castView checks that the view has the field's type.
        view = (View) finder.findRequiredView(source, R.id.news_img_iv, "field 'newsImgIv'");
        target.newsImgIv = (ImageView) finder.castView(view, R.id.news_img_iv, "field 'newsImgIv'");
        view = (View) finder.findRequiredView(source, R.id.news_content_tv, "field 'newsContentTv'");
        target.newsContentTv = (TextView) finder.castView(view, R.id.news_content_tv, "field 'newsContentTv'");
        view = (View) finder.findRequiredView(source, R.id.news_title_tv, "field 'newsTitleTv'");
        target.newsTitleTv = (TextView) finder.castView(view, R.id.news_title_tv, "field 'newsTitleTv'");
    }

    @Override public void reset(T target) {
        target.newsImgIv = null;
        target.newsContentTv = null;
        target.newsTitleTv = null;
    }
}
