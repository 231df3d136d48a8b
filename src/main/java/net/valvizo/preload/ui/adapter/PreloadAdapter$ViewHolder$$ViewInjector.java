/*
 * Binds the thirteen view fields of PreloadAdapter.ViewHolder to the views with matching ids in a
 * row layout, and clears them again. inject looks up each id in source through the finder and
 * casts the view to the field's declared type. reset sets the same fields back to null. The
 * holder's constructor reaches inject through ButterKnife.inject, so the fields are filled before
 * the adapter reads them.
 */
package net.valvizo.preload.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

/**
 * T is bounded by PreloadAdapter.ViewHolder, so each assignment below compiles against that
 * holder's public fields, and subclasses of the holder are accepted too.
 */
public class PreloadAdapter$ViewHolder$$ViewInjector<T extends PreloadAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    /**
     * Each pair of calls finds a required view by id and then casts it. The quoted text names the
     * field in the error raised when the id is absent from source, so a layout lacking any of
     * these ids fails here rather than later on a null field.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.app_down_tv, "field 'appDownTv'");
        target.appDownTv = finder.castView(view, R.id.app_down_tv, "field 'appDownTv'");
        view = finder.findRequiredView(source, R.id.app_name_tv, "field 'appNameTv'");
        target.appNameTv = finder.castView(view, R.id.app_name_tv, "field 'appNameTv'");
        view = finder.findRequiredView(source, R.id.app_up_tv, "field 'appUpTv'");
        target.appUpTv = finder.castView(view, R.id.app_up_tv, "field 'appUpTv'");
        view = finder.findRequiredView(source, R.id.app_icon_iv, "field 'appIconIv'");
        target.appIconIv = finder.castView(view, R.id.app_icon_iv, "field 'appIconIv'");
        view = finder.findRequiredView(source, R.id.app_more_tip_tv, "field 'appMoreTipTv'");
        target.appMoreTipTv = finder.castView(view, R.id.app_more_tip_tv, "field 'appMoreTipTv'");
        // The field appMoreLayout is bound to the id more_layout, not to an id derived from its
        // own name; renaming either side must keep this pair in step.
        view = finder.findRequiredView(source, R.id.more_layout, "field 'appMoreLayout'");
        target.appMoreLayout = finder.castView(view, R.id.more_layout, "field 'appMoreLayout'");
        view = finder.findRequiredView(source, R.id.app_setting_layout, "field 'appSettingLayout'");
        target.appSettingLayout = finder.castView(view, R.id.app_setting_layout, "field 'appSettingLayout'");
        view = finder.findRequiredView(source, R.id.app_down_end_tv, "field 'appDownEndTv'");
        target.appDownEndTv = finder.castView(view, R.id.app_down_end_tv, "field 'appDownEndTv'");
        view = finder.findRequiredView(source, R.id.app_setting_tv, "field 'appSettingTv'");
        target.appSettingTv = finder.castView(view, R.id.app_setting_tv, "field 'appSettingTv'");
        view = finder.findRequiredView(source, R.id.app_more_tv, "field 'appMoreTv'");
        target.appMoreTv = finder.castView(view, R.id.app_more_tv, "field 'appMoreTv'");
        view = finder.findRequiredView(source, R.id.app_up_start_tv, "field 'appUpStartTv'");
        target.appUpStartTv = finder.castView(view, R.id.app_up_start_tv, "field 'appUpStartTv'");
        view = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
        target.contentLayout = finder.castView(view, R.id.content_layout, "field 'contentLayout'");
        view = finder.findRequiredView(source, R.id.app_del_tv, "field 'appDelTv'");
        target.appDelTv = finder.castView(view, R.id.app_del_tv, "field 'appDelTv'");
    }

    /**
     * Nulls exactly the fields that inject set, so the holder drops every reference it took to the
     * row's views.
     */
    @Override public void reset(T target) {
        target.appDownTv = null;
        target.appNameTv = null;
        target.appUpTv = null;
        target.appIconIv = null;
        target.appMoreTipTv = null;
        target.appMoreLayout = null;
        target.appSettingLayout = null;
        target.appDownEndTv = null;
        target.appSettingTv = null;
        target.appMoreTv = null;
        target.appUpStartTv = null;
        target.contentLayout = null;
        target.appDelTv = null;
    }
}
