/*
 * Binds four views of a PreloadActivity to its fields by resource id, and clears the same four
 * fields again on reset. Each view is looked up in the source and then cast to the type of the
 * field it is assigned to.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.widget.PullToRefreshListView;

public class PreloadActivity$$ViewInjector<T extends PreloadActivity> implements ButterKnife.Injector<T> {

    /**
     * Each lookup is required, so a layout that lacks one of these ids fails during inject, and
     * the quoted field description names the field in that error. This means inject must run after
     * the activity's content view is set.
     */
    @Override 
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.refresh_rl, "field 'refreshHint'");
        target.refreshHint = finder.castView(view, R.id.refresh_rl, "field 'refreshHint'");

        view = finder.findRequiredView(source, R.id.offline_lv, "field 'offlineLv'");
        target.offlineLv = finder.castView(view, R.id.offline_lv, "field 'offlineLv'");

        view = finder.findRequiredView(source, R.id.task_refresh_tv, "field 'refreshTv'");
        target.refreshTv = finder.castView(view, R.id.task_refresh_tv, "field 'refreshTv'");

        view = finder.findRequiredView(source, R.id.btn_refresh_cancel, "field 'cancelBtn'");
        target.cancelBtn = finder.castView(view, R.id.btn_refresh_cancel, "field 'cancelBtn'");
    }

    /**
     * Drops all four references, so the activity no longer holds the views once it is unbound.
     */
    @Override public void reset(T target) {
        target.refreshHint = null;
        target.offlineLv = null;
        target.refreshTv = null;
        target.cancelBtn = null;
    }
}
