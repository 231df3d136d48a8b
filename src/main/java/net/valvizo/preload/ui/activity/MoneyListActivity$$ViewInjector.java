/*
 * Binds MoneyListActivity's list and back button from the given source: inject looks up each view
 * by id as a required view, casts it to the field's type and stores it on the target, and reset
 * clears both fields.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.widget.PullRefreshAndLoadMoreListView;

public class MoneyListActivity$$ViewInjector<T extends MoneyListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.money_lv, "field 'mMoneyList'");
    target.mMoneyList = (PullRefreshAndLoadMoreListView) finder.castView(view, R.id.money_lv, "field 'mMoneyList'");
    view = (View) finder.findRequiredView(source, R.id.money_back_btn, "field 'mBackBtn'");
    target.mBackBtn = (Button) finder.castView(view, R.id.money_back_btn, "field 'mBackBtn'");
  }

  /**
   * Nulls the two references set by inject, so the target no longer points at those views.
   */
  @Override public void reset(T target) {
    target.mMoneyList = null;
    target.mBackBtn = null;
  }
}
