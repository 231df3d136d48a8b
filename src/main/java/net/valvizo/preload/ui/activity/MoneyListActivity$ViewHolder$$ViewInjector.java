/*
 * Fills a MoneyListActivity.ViewHolder from one inflated row. inject finds the icon, title, time
 * and content views by id, treating each as required, casts them to ImageView or TextView and
 * assigns them to the holder's fields. reset clears those fields.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class MoneyListActivity$ViewHolder$$ViewInjector<T extends MoneyListActivity.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * source must be the row view passed in by the holder's constructor, because all four ids are
   * searched under it; the title id feeds mAuthorView, which getView fills with the screen name.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.money_icon_iv, "field 'mIconView'");
    target.mIconView = (ImageView) finder.castView(view, R.id.money_icon_iv, "field 'mIconView'");
    view = (View) finder.findRequiredView(source, R.id.money_title_tv, "field 'mAuthorView'");
    target.mAuthorView = (TextView) finder.castView(view, R.id.money_title_tv, "field 'mAuthorView'");
    view = (View) finder.findRequiredView(source, R.id.money_time_tv, "field 'mTimeView'");
    target.mTimeView = (TextView) finder.castView(view, R.id.money_time_tv, "field 'mTimeView'");
    view = (View) finder.findRequiredView(source, R.id.money_content_tv, "field 'mContentView'");
    target.mContentView = (TextView) finder.castView(view, R.id.money_content_tv, "field 'mContentView'");
  }

  /**
   * Clears all four references, leaving the holder without views until inject runs again.
   */
  @Override public void reset(T target) {
    target.mIconView = null;
    target.mAuthorView = null;
    target.mTimeView = null;
    target.mContentView = null;
  }
}
