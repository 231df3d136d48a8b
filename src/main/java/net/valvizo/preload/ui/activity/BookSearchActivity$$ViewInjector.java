/*
 * Binds the search screen's view fields to views in its layout and clears them again. inject looks
 * up each id in source with findRequiredView, which throws an error naming the quoted field when
 * the view is absent. castView then converts the view to the field's declared type, and reset sets
 * the same eleven fields to null.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

/**
 * T is bounded by the activity type, so both methods can write its protected fields directly from
 * the same package.
 */
public class BookSearchActivity$$ViewInjector<T extends net.valvizo.preload.ui.activity.BookSearchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sub_ll, "field 'sub_ll'");
    target.sub_ll = finder.castView(view, R.id.sub_ll, "field 'sub_ll'");
    view = finder.findRequiredView(source, R.id.searchbook_ed, "field 'searchbook_ed'");
    target.searchbook_ed = finder.castView(view, R.id.searchbook_ed, "field 'searchbook_ed'");
    view = finder.findRequiredView(source, R.id.searchres_lv, "field 'searchres_lv'");
    target.searchres_lv = finder.castView(view, R.id.searchres_lv, "field 'searchres_lv'");
    // The id tags_ll fills the field tags_data_ll. The quoted text names the field, not the id, so
    // it must change if the field is renamed.
    view = finder.findRequiredView(source, R.id.tags_ll, "field 'tags_data_ll'");
    target.tags_data_ll = finder.castView(view, R.id.tags_ll, "field 'tags_data_ll'");
    view = finder.findRequiredView(source, R.id.search_edit_rl, "field 'searchRl'");
    target.searchRl = finder.castView(view, R.id.search_edit_rl, "field 'searchRl'");
    view = finder.findRequiredView(source, R.id.recommend_gv, "field 'recommend_gv'");
    target.recommend_gv = finder.castView(view, R.id.recommend_gv, "field 'recommend_gv'");
    view = finder.findRequiredView(source, R.id.father_ll, "field 'father_ll'");
    target.father_ll = finder.castView(view, R.id.father_ll, "field 'father_ll'");
    view = finder.findRequiredView(source, R.id.back_search_btn, "field 'back_search_btn'");
    target.back_search_btn = finder.castView(view, R.id.back_search_btn, "field 'back_search_btn'");
    view = finder.findRequiredView(source, R.id.search_del_iv, "field 'search_del_iv'");
    target.search_del_iv = finder.castView(view, R.id.search_del_iv, "field 'search_del_iv'");
    // Likewise, the id grid fills recbooks_gv, and search_edit_rl above fills searchRl.
    view = finder.findRequiredView(source, R.id.grid, "field 'recbooks_gv'");
    target.recbooks_gv = finder.castView(view, R.id.grid, "field 'recbooks_gv'");
    view = finder.findRequiredView(source, R.id.recbooks_ll, "field 'recbooks_ll'");
    target.recbooks_ll = finder.castView(view, R.id.recbooks_ll, "field 'recbooks_ll'");
  }

  /**
   * Clears every field that inject set, so the activity holds no view references after reset.
   */
  @Override public void reset(T target) {
    target.sub_ll = null;
    target.searchbook_ed = null;
    target.searchres_lv = null;
    target.tags_data_ll = null;
    target.searchRl = null;
    target.recommend_gv = null;
    target.father_ll = null;
    target.back_search_btn = null;
    target.search_del_iv = null;
    target.recbooks_gv = null;
    target.recbooks_ll = null;
  }
}
