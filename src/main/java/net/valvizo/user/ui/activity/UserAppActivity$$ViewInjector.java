/*
 * Binds UserAppActivity's fields to their views and routes taps on the edit and back labels to
 * edit() and back(), while reset() clears the same four fields.
 */
package net.valvizo.user.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.valvizo.Activity.R;
import net.valvizo.user.ui.widget.AppListView;

public class UserAppActivity$$ViewInjector<T extends UserAppActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView stops injection with an error built from the description if an id is absent
    // from the inflated layout, so all four views must exist there.
    view = (View) finder.findRequiredView(source, R.id.other_app_listview, "field 'otherAppListView'");
    target.otherAppListView = (AppListView) finder.castView(view, R.id.other_app_listview, "field 'otherAppListView'");
    view = (View) finder.findRequiredView(source, R.id.user_app_edit_tv, "field 'editTv' and method 'edit'");
    target.editTv = (TextView) finder.castView(view, R.id.user_app_edit_tv, "field 'editTv'");
    // The debouncing listener drops a second tap that arrives right after the first, so one quick
    // double tap runs edit() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.edit();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'back'");
    target.backBtn = (TextView) finder.castView(view, R.id.back_btn, "field 'backBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.user_app_listview, "field 'userAppListView'");
    target.userAppListView = (AppListView) finder.castView(view, R.id.user_app_listview, "field 'userAppListView'");
  }

  @Override public void reset(T target) {
    target.otherAppListView = null;
    target.editTv = null;
    target.backBtn = null;
    target.userAppListView = null;
  }
}
