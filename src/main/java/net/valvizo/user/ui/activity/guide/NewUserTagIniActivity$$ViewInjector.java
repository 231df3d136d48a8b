/*
 * Binds the intro screen's single start button field to its view through ButterKnife, and reset
 * clears that reference.
 */
package net.valvizo.user.ui.activity.guide;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class NewUserTagIniActivity$$ViewInjector<T extends NewUserTagIniActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_init_btn, "field 'init'");
    target.init = finder.castView(view, R.id.guide_init_btn, "field 'init'");
  }

  @Override public void reset(T target) {
    target.init = null;
  }
}
