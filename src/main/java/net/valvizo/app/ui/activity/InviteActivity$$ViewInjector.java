/*
 * Binds InviteActivity's backBtn to R.id.btntjback and its gridview to R.id.invite_gv when
 * ButterKnife.inject runs; reset clears both fields back to null.
 */
package net.valvizo.app.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class InviteActivity$$ViewInjector<T extends InviteActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks the id, and the field description string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.btntjback, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.btntjback, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.invite_gv, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.invite_gv, "field 'gridview'");
  }

  @Override public void reset(T target) {
    target.backBtn = null;
    target.gridview = null;
  }
}
