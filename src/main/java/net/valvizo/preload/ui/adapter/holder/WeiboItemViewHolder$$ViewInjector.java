/*
 * Binds the five views a WeiboItemViewHolder needs (time, divider line, content, photo, name) from
 * a layout by resource id, and clears all of them on reset. Each lookup fails with an error naming
 * the field if its id is missing from the source view.
 */
package net.valvizo.preload.ui.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class WeiboItemViewHolder$$ViewInjector<T extends net.valvizo.preload.ui.adapter.holder.WeiboItemViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.weibo_time_tv, "field 'weiboTimeTv'");
        target.weiboTimeTv = finder.castView(view, R.id.weibo_time_tv, "field 'weiboTimeTv'");
        // lineView is declared as a plain View, so it is assigned directly with no castView type
        // check.
        view = finder.findRequiredView(source, R.id.line_view, "field 'lineView'");
        target.lineView = view;
        view = finder.findRequiredView(source, R.id.weibo_content_tv, "field 'weiboContentTv'");
        target.weiboContentTv = finder.castView(view, R.id.weibo_content_tv, "field 'weiboContentTv'");
        view = finder.findRequiredView(source, R.id.weibo_photo_iv, "field 'weiboPhotoIv'");
        target.weiboPhotoIv = finder.castView(view, R.id.weibo_photo_iv, "field 'weiboPhotoIv'");
        view = finder.findRequiredView(source, R.id.weibo_name_tv, "field 'weiboNameTv'");
        target.weiboNameTv = finder.castView(view, R.id.weibo_name_tv, "field 'weiboNameTv'");
    }

    /**
     * Resets every field inject sets, leaving the holder with no view references.
     */
    @Override public void reset(T target) {
        target.weiboTimeTv = null;
        target.lineView = null;
        target.weiboContentTv = null;
        target.weiboPhotoIv = null;
        target.weiboNameTv = null;
    }
}
