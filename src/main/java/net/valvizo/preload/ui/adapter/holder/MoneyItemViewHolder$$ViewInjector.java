/*
 * Binds a MoneyItemViewHolder's time, photo, divider, content and name fields to the views with
 * the weibo_* ids in source. reset sets all five back to null.
 */
package net.valvizo.preload.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class MoneyItemViewHolder$$ViewInjector<T extends MoneyItemViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The lookups use the weibo_* ids while the fields carry money names. The string in each
        // call names the field in the error raised when a required view is missing.
        view = (View) finder.findRequiredView(source, R.id.weibo_time_tv, "field 'moneyTimeTv'");
        target.moneyTimeTv = (TextView) finder.castView(view, R.id.weibo_time_tv, "field 'moneyTimeTv'");
        view = (View) finder.findRequiredView(source, R.id.weibo_photo_iv, "field 'moneyPhotoIv'");
        target.moneyPhotoIv = (ImageView) finder.castView(view, R.id.weibo_photo_iv, "field 'moneyPhotoIv'");
        view = (View) finder.findRequiredView(source, R.id.line_view, "field 'lineView'");
        // The divider stays a plain View and needs no cast.
        target.lineView = view;
        view = (View) finder.findRequiredView(source, R.id.weibo_content_tv, "field 'moneyContentTv'");
        target.moneyContentTv = (TextView) finder.castView(view, R.id.weibo_content_tv, "field 'moneyContentTv'");
        view = (View) finder.findRequiredView(source, R.id.weibo_name_tv, "field 'moneyNameTv'");
        target.moneyNameTv = (TextView) finder.castView(view, R.id.weibo_name_tv, "field 'moneyNameTv'");
    }

    @Override public void reset(T target) {
        target.moneyTimeTv = null;
        target.moneyPhotoIv = null;
        target.lineView = null;
        target.moneyContentTv = null;
        target.moneyNameTv = null;
    }
}
