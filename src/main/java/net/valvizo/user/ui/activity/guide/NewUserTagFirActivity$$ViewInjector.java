/*
 * Binds the first guide screen's button and grid fields to views in the source layout through
 * ButterKnife, looking each one up by resource id and casting it to the field's type.
 */
package net.valvizo.user.ui.activity.guide;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class NewUserTagFirActivity$$ViewInjector<T extends NewUserTagFirActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_first_btn, "field 'firstBtn'");
    target.firstBtn = finder.castView(view, R.id.guide_first_btn, "field 'firstBtn'");
    view = finder.findRequiredView(source, R.id.guideone_gv, "field 'guideOne'");
    target.guideOne = finder.castView(view, R.id.guideone_gv, "field 'guideOne'");
  }

  /**
   * Nulls both fields so the target stops holding the views after ButterKnife reset.
   */
  @Override public void reset(T target) {
    target.firstBtn = null;
    target.guideOne = null;
  }
}
