/*
 * Binds five views of AgencyForOthersActivity from their layout ids into the activity's protected
 * fields, and clears the fields again in reset. For each id, inject calls findRequiredView, which
 * throws with the quoted field description when the id is missing, then castView to turn the view
 * into the field's type. ButterKnife.inject in the activity's onCreate drives this, so it must
 * come after setContentView.
 */
package net.valvizo.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class AgencyForOthersActivity$$ViewInjector<T extends net.valvizo.app.ui.activity.AgencyForOthersActivity > implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.layout_other_wifi, "field 'wifiLayout'");
    target.wifiLayout = (LinearLayout) finder.castView(view, R.id.layout_other_wifi, "field 'wifiLayout'");
    view = (View) finder.findRequiredView(source, R.id.btn_all_back, "field 'backBtn'");
    target.backBtn = (Button) finder.castView(view, R.id.btn_all_back, "field 'backBtn'");
    view = (View) finder.findRequiredView(source, R.id.tv_port_ip, "field 'ipAddress'");
    target.ipAddress = (TextView) finder.castView(view, R.id.tv_port_ip, "field 'ipAddress'");
    view = (View) finder.findRequiredView(source, R.id.ll_other_bg, "field 'bgLayout'");
    target.bgLayout = (LinearLayout) finder.castView(view, R.id.ll_other_bg, "field 'bgLayout'");
    view = (View) finder.findRequiredView(source, R.id.layout_other_diswifi, "field 'diswifiLayout'");
    target.diswifiLayout = (LinearLayout) finder.castView(view, R.id.layout_other_diswifi, "field 'diswifiLayout'");
  }

  /**
   * Sets every bound field back to null, so the target no longer holds references to the views.
   */
  @Override public void reset(T target) {
    target.wifiLayout = null;
    target.backBtn = null;
    target.ipAddress = null;
    target.bgLayout = null;
    target.diswifiLayout = null;
  }
}
