/*
 * Binds BookRecommendActivity's back button, status text and book list to their layout views,
 * failing with the field's name when a view is missing or of the wrong type. reset nulls the same
 * three fields.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class BookRecommendActivity$$ViewInjector<T extends BookRecommendActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.back_recbooks_btn, "field 'recbook_btn'");
    target.recbook_btn = (Button) finder.castView(view, R.id.back_recbooks_btn, "field 'recbook_btn'");
    view = (View) finder.findRequiredView(source, R.id.recbook_stateword, "field 'recbookView'");
    target.recbookView = (TextView) finder.castView(view, R.id.recbook_stateword, "field 'recbookView'");
    view = (View) finder.findRequiredView(source, R.id.recommendbook_lv, "field 'recBooks_lv'");
    target.recBooks_lv = (ListView) finder.castView(view, R.id.recommendbook_lv, "field 'recBooks_lv'");
  }

  /**
   * Must clear the same three fields that inject assigns.
   */
  @Override public void reset(T target) {
    target.recbook_btn = null;
    target.recbookView = null;
    target.recBooks_lv = null;
  }
}
