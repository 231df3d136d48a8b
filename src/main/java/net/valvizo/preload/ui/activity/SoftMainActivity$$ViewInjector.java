/*
 * Fills the three view fields of SoftMainActivity from a view source and clears them again. inject
 * finds each view by id and fails with the quoted field name if the view is missing or not of the
 * field's type, so the layout must contain all three ids.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.widget.NoScrollListView;

public class SoftMainActivity$$ViewInjector<T extends SoftMainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (TextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = (View) finder.findRequiredView(source, R.id.software_lv, "field 'softListView'");
    target.softListView = (NoScrollListView) finder.castView(view, R.id.software_lv, "field 'softListView'");
    view = (View) finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = (Button) finder.castView(view, R.id.back_btn, "field 'backBtn'");
  }

  /**
   * Nulls the same three fields so the target no longer holds its views.
   */
  @Override public void reset(T target) {
    target.titleTv = null;
    target.softListView = null;
    target.backBtn = null;
  }
}
