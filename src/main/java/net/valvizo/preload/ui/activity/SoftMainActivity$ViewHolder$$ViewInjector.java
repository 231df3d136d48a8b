/*
 * Fills the four view fields of a SoftMainActivity.ViewHolder, which holds one list row, from a
 * view source and clears them again. Every lookup is required: a missing id or a view of the wrong
 * type fails with the quoted field name, so the row layout must contain all four ids.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class SoftMainActivity$ViewHolder$$ViewInjector<T extends SoftMainActivity.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.soft_desc_tv, "field 'softDescTv'");
    target.softDescTv = (TextView) finder.castView(view, R.id.soft_desc_tv, "field 'softDescTv'");
    view = (View) finder.findRequiredView(source, R.id.soft_icon_iv, "field 'softIconIv'");
    target.softIconIv = (ImageView) finder.castView(view, R.id.soft_icon_iv, "field 'softIconIv'");
    view = (View) finder.findRequiredView(source, R.id.soft_add_tv, "field 'softAddTv'");
    target.softAddTv = (TextView) finder.castView(view, R.id.soft_add_tv, "field 'softAddTv'");
    view = (View) finder.findRequiredView(source, R.id.soft_name_tv, "field 'softNameTv'");
    target.softNameTv = (TextView) finder.castView(view, R.id.soft_name_tv, "field 'softNameTv'");
  }

  /**
   * Releases the row's views by nulling each field that inject set.
   */
  @Override public void reset(T target) {
    target.softDescTv = null;
    target.softIconIv = null;
    target.softAddTv = null;
    target.softNameTv = null;
  }
}
