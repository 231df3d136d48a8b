/*
 * Binds the second guide screen's grid, next button and back image fields to their views by
 * resource id through ButterKnife; reset nulls all three so the target no longer holds them.
 */
package net.valvizo.user.ui.activity.guide;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class NewUserTagSecActivity$$ViewInjector<T extends NewUserTagSecActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guidetwo_gv, "field 'guideTwo'");
    target.guideTwo = finder.castView(view, R.id.guidetwo_gv, "field 'guideTwo'");
    view = finder.findRequiredView(source, R.id.guide_second_btn, "field 'secondBtn'");
    target.secondBtn = finder.castView(view, R.id.guide_second_btn, "field 'secondBtn'");
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = finder.castView(view, R.id.back, "field 'back'");
  }

  @Override public void reset(T target) {
    target.guideTwo = null;
    target.secondBtn = null;
    target.back = null;
  }
}
