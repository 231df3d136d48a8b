/*
 * Binds a SoftItemViewHolder's icon and title fields to the soft_icon_iv and soft_title_tv views
 * in source, and sets both back to null on reset.
 */
package net.valvizo.preload.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class SoftItemViewHolder$$ViewInjector<T extends SoftItemViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView raises an error naming the field when the id is missing, and castView
        // checks that the view is an ImageView or TextView.
        view = (View) finder.findRequiredView(source, R.id.soft_icon_iv, "field 'softIconIv'");
        target.softIconIv = (ImageView) finder.castView(view, R.id.soft_icon_iv, "field 'softIconIv'");
        view = (View) finder.findRequiredView(source, R.id.soft_title_tv, "field 'softTitleTv'");
        target.softTitleTv = (TextView) finder.castView(view, R.id.soft_title_tv, "field 'softTitleTv'");
    }

    @Override public void reset(T target) {
        target.softIconIv = null;
        target.softTitleTv = null;
    }
}
