/*
 * Binds a NewsItemViewHolder's single title field to the news_title_tv view in source, raising an
 * error if that view is absent, and sets it back to null on reset.
 */
package net.valvizo.preload.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class NewsItemViewHolder$$ViewInjector<T extends NewsItemViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.news_title_tv, "field 'newsTitleTv'");
        target.newsTitleTv = (TextView) finder.castView(view, R.id.news_title_tv, "field 'newsTitleTv'");
    }

    @Override public void reset(T target) {
        target.newsTitleTv = null;
    }
}
