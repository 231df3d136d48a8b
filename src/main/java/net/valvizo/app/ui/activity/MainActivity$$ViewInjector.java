/*
 * Binds MainActivity's six view fields to views found by ID in the given source, and wires three
 * of those views to click methods on the same target; reset releases the fields again. Each lookup
 * is required, so a layout lacking one of these IDs, or holding a view of another type, makes
 * inject fail with the quoted field description.
 */
package net.valvizo.app.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.valvizo.Activity.R;

public class MainActivity$$ViewInjector<T extends net.valvizo.app.ui.activity.MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local view is reused for each lookup, so a click listener must be attached right
    // after its own lookup, before the next one overwrites view.
    view = finder.findRequiredView(source, R.id.open_slide_btn, "field 'openSlideBtn' and method 'openSlidingMenu'");
    target.openSlideBtn = (Button) finder.castView(view, R.id.open_slide_btn, "field 'openSlideBtn'");
    // The debouncing listener suppresses rapid repeated clicks, so one tap toggles the menu only
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.openSlidingMenu();
        }
      });
    view = finder.findRequiredView(source, R.id.tab_rb_vpn, "field 'vpnBtn'");
    target.vpnBtn = (RadioButton) finder.castView(view, R.id.tab_rb_vpn, "field 'vpnBtn'");
    view = finder.findRequiredView(source, R.id.app_manager_btn, "field 'appManagerBtn' and method 'openAppManager'");
    target.appManagerBtn = (Button) finder.castView(view, R.id.app_manager_btn, "field 'appManagerBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.openAppManager();
        }
      });
    view = finder.findRequiredView(source, R.id.tab_menu_rg, "field 'tabMenuRg'");
    target.tabMenuRg = (RadioGroup) finder.castView(view, R.id.tab_menu_rg, "field 'tabMenuRg'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (TextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.agency_service_btn, "field 'pcPortBtn' and method 'openAgency'");
    target.pcPortBtn = (Button) finder.castView(view, R.id.agency_service_btn, "field 'pcPortBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.openAgency();
        }
      });
  }

  /**
   * Only the fields are cleared; listeners attached in inject stay on the views themselves.
   */
  @Override public void reset(T target) {
    target.openSlideBtn = null;
    target.vpnBtn = null;
    target.appManagerBtn = null;
    target.tabMenuRg = null;
    target.titleTv = null;
    target.pcPortBtn = null;
  }
}
