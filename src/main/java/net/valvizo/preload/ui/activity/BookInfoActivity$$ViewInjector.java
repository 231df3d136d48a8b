/*
 * Binds the ten view fields of BookInfoActivity to the views of its inflated layout, and clears
 * them again. inject runs through ButterKnife.inject after the layout is set. reset undoes each of
 * those assignments so the activity no longer holds its views.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class BookInfoActivity$$ViewInjector<T extends BookInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * For each field, findRequiredView looks up the id in source and fails with the quoted field
   * description when the view is absent. castView then converts the view to the field's declared
   * type, naming the same field if the type does not match. The one local view is reused for all
   * ten lookups, and the order of the pairs does not matter.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.bookinfo_summary, "field 'bookInfoSum'");
    target.bookInfoSum = (TextView) finder.castView(view, R.id.bookinfo_summary, "field 'bookInfoSum'");
    view = (View) finder.findRequiredView(source, R.id.bookinfo_chapters, "field 'bookInfoChapters'");
    target.bookInfoChapters = (ListView) finder.castView(view, R.id.bookinfo_chapters, "field 'bookInfoChapters'");
    view = (View) finder.findRequiredView(source, R.id.bookinfosize_tv, "field 'bookinfo_detail_size'");
    target.bookinfo_detail_size = (TextView) finder.castView(view, R.id.bookinfosize_tv, "field 'bookinfo_detail_size'");
    view = (View) finder.findRequiredView(source, R.id.back_bookinfo_btn, "field 'backBtn'");
    target.backBtn = (Button) finder.castView(view, R.id.back_bookinfo_btn, "field 'backBtn'");
    view = (View) finder.findRequiredView(source, R.id.tv_bookinfo_chapters, "field 'bookDetailChaptersTv'");
    target.bookDetailChaptersTv = (TextView) finder.castView(view, R.id.tv_bookinfo_chapters, "field 'bookDetailChaptersTv'");
    view = (View) finder.findRequiredView(source, R.id.readbook_bookinfo_btn, "field 'readBtn'");
    target.readBtn = (Button) finder.castView(view, R.id.readbook_bookinfo_btn, "field 'readBtn'");
    view = (View) finder.findRequiredView(source, R.id.bookinfo_toptitle, "field 'topTitle'");
    target.topTitle = (TextView) finder.castView(view, R.id.bookinfo_toptitle, "field 'topTitle'");
    view = (View) finder.findRequiredView(source, R.id.bookinfoauthor_tv, "field 'bookinfo_detail_author'");
    target.bookinfo_detail_author = (TextView) finder.castView(view, R.id.bookinfoauthor_tv, "field 'bookinfo_detail_author'");
    view = (View) finder.findRequiredView(source, R.id.colbook_bookinfo_btn, "field 'colBtn'");
    target.colBtn = (Button) finder.castView(view, R.id.colbook_bookinfo_btn, "field 'colBtn'");
    view = (View) finder.findRequiredView(source, R.id.bookinfoname_tv, "field 'bookinfo_detail_name'");
    target.bookinfo_detail_name = (TextView) finder.castView(view, R.id.bookinfoname_tv, "field 'bookinfo_detail_name'");
  }

  /**
   * Sets back to null exactly the ten fields that inject assigns. Keep this list in step with
   * inject whenever a field is added to or removed from the activity.
   */
  @Override public void reset(T target) {
    target.bookInfoSum = null;
    target.bookInfoChapters = null;
    target.bookinfo_detail_size = null;
    target.backBtn = null;
    target.bookDetailChaptersTv = null;
    target.readBtn = null;
    target.topTitle = null;
    target.bookinfo_detail_author = null;
    target.colBtn = null;
    target.bookinfo_detail_name = null;
  }
}
