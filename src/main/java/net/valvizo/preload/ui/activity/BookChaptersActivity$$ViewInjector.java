/*
 * Binds the chapters screen's back button and chapter list view to the target's fields by resource
 * id, and clears both fields again on reset.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.widget.PullRefreshAndLoadMoreListView;

public class BookChaptersActivity$$ViewInjector<T extends BookChaptersActivity> implements ButterKnife.Injector<T> {

    /**
     * Each lookup is required, so a layout without either id fails here. The label string names
     * the field in the resulting error message.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.back_chacpterlist_btn, "field 'back_btn'");
        target.back_btn = (Button) finder.castView(view, R.id.back_chacpterlist_btn, "field 'back_btn'");
        view = (View) finder.findRequiredView(source, R.id.chacpterlist_ll, "field 'chacpters'");
        target.chacpters = (PullRefreshAndLoadMoreListView) finder.castView(view, R.id.chacpterlist_ll, "field 'chacpters'");
        
    }

    @Override public void reset(T target) {
        target.back_btn = null;
        target.chacpters = null;
        
    }
}
