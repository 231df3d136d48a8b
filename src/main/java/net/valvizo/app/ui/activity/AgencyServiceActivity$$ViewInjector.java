/*
 * Binds five views of AgencyServiceActivity from their layout ids into its protected fields,
 * including the SearchEdit used for queries, and clears them in reset. For each id, inject uses
 * findRequiredView, which throws with the quoted field description when the view is missing, then
 * castView to reach the field's type. The activity's onCreate triggers this with
 * ButterKnife.inject, after setContentView.
 */
package net.valvizo.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;
import net.valvizo.app.ui.widget.SearchEdit;

public class AgencyServiceActivity$$ViewInjector<T extends net.valvizo.app.ui.activity.AgencyServiceActivity > implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_search_alert, "field 'alertText'");
    target.alertText = (TextView) finder.castView(view, R.id.tv_search_alert, "field 'alertText'");
    view = (View) finder.findRequiredView(source, R.id.iv_search_map, "field 'searchMap'");
    target.searchMap = (ImageView) finder.castView(view, R.id.iv_search_map, "field 'searchMap'");
    view = (View) finder.findRequiredView(source, R.id.cancel_search_btn, "field 'cancelBtn'");
    target.cancelBtn = (Button) finder.castView(view, R.id.cancel_search_btn, "field 'cancelBtn'");
    view = (View) finder.findRequiredView(source, R.id.iv_search_school, "field 'searchSchool'");
    target.searchSchool = (ImageView) finder.castView(view, R.id.iv_search_school, "field 'searchSchool'");
    view = (View) finder.findRequiredView(source, R.id.p_search_ed, "field 'searchEd'");
    target.searchEd = (SearchEdit) finder.castView(view, R.id.p_search_ed, "field 'searchEd'");
  }

  /**
   * Sets all five bound fields back to null, so the activity stops holding references to the
   * views.
   */
  @Override public void reset(T target) {
    target.alertText = null;
    target.searchMap = null;
    target.cancelBtn = null;
    target.searchSchool = null;
    target.searchEd = null;
  }
}
