/*
 * Binds each view field of BookPageActivity to its view in the inflated layout, and clears the
 * same fields again. When the activity calls ButterKnife.inject(this), the library finds this
 * class by its name and calls inject(). For each of the 22 fields, inject() looks up the view by
 * id through the Finder in source, then casts it to the field's declared type. reset() sets the
 * same 22 fields back to null.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;
import net.valvizo.preload.ui.widget.BookPageTextView;
import net.valvizo.preload.ui.widget.BookPageView;

public class BookPageActivity$$ViewInjector<T extends BookPageActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws an exception when the id is not found in source, and the message
   * carries the quoted field description. So every one of these ids must exist in the layout
   * passed to setContentView. castView likewise reports a view whose class does not match the
   * field's type, quoting the same description.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field chacpter_title_layout is filled from the id chacpter_info_layout. This id must
    // stay equal to the one in the field's @InjectView annotation, or the activity and this lookup
    // will disagree.
    view = (View) finder.findRequiredView(source, R.id.chacpter_info_layout, "field 'chacpter_title_layout'");
    target.chacpter_title_layout = (RelativeLayout) finder.castView(view, R.id.chacpter_info_layout, "field 'chacpter_title_layout'");
    view = (View) finder.findRequiredView(source, R.id.page_vp, "field 'pageVp'");
    target.pageVp = (BookPageView) finder.castView(view, R.id.page_vp, "field 'pageVp'");
    view = (View) finder.findRequiredView(source, R.id.btn_color_one, "field 'btn_color_one'");
    target.btn_color_one = (Button) finder.castView(view, R.id.btn_color_one, "field 'btn_color_one'");
    // pageTv and pageVp must be the custom widget classes. castView checks this at inject time, so
    // a layout using a plain TextView here fails at once instead of later.
    view = (View) finder.findRequiredView(source, R.id.page_tv, "field 'pageTv'");
    target.pageTv = (BookPageTextView) finder.castView(view, R.id.page_tv, "field 'pageTv'");
    view = (View) finder.findRequiredView(source, R.id.btn_color_two, "field 'btn_color_two'");
    target.btn_color_two = (Button) finder.castView(view, R.id.btn_color_two, "field 'btn_color_two'");
    view = (View) finder.findRequiredView(source, R.id.btn_color_four, "field 'btn_color_four'");
    target.btn_color_four = (Button) finder.castView(view, R.id.btn_color_four, "field 'btn_color_four'");
    view = (View) finder.findRequiredView(source, R.id.page_main_rl, "field 'page_main_rl'");
    target.page_main_rl = (RelativeLayout) finder.castView(view, R.id.page_main_rl, "field 'page_main_rl'");
    view = (View) finder.findRequiredView(source, R.id.btn_color_night, "field 'btn_color_night'");
    target.btn_color_night = (Button) finder.castView(view, R.id.btn_color_night, "field 'btn_color_night'");
    // The seek bars have names that differ from their ids: settingbright_seedbar takes the
    // brightness bar, and setFontSize takes the text-size bar.
    view = (View) finder.findRequiredView(source, R.id.setting_view_bright_seekbar, "field 'settingbright_seedbar'");
    target.settingbright_seedbar = (SeekBar) finder.castView(view, R.id.setting_view_bright_seekbar, "field 'settingbright_seedbar'");
    view = (View) finder.findRequiredView(source, R.id.page_menu_info, "field 'page_menu_info'");
    target.page_menu_info = (LinearLayout) finder.castView(view, R.id.page_menu_info, "field 'page_menu_info'");
    view = (View) finder.findRequiredView(source, R.id.battery_pb, "field 'battery_pb'");
    target.battery_pb = (ProgressBar) finder.castView(view, R.id.battery_pb, "field 'battery_pb'");
    view = (View) finder.findRequiredView(source, R.id.percent_title_tv, "field 'percent_title_tv'");
    target.percent_title_tv = (TextView) finder.castView(view, R.id.percent_title_tv, "field 'percent_title_tv'");
    view = (View) finder.findRequiredView(source, R.id.time_title_tv, "field 'time_title_tv'");
    target.time_title_tv = (TextView) finder.castView(view, R.id.time_title_tv, "field 'time_title_tv'");
    view = (View) finder.findRequiredView(source, R.id.listchacpters_btn, "field 'listchacpters_btn'");
    target.listchacpters_btn = (RelativeLayout) finder.castView(view, R.id.listchacpters_btn, "field 'listchacpters_btn'");
    view = (View) finder.findRequiredView(source, R.id.btn_color_three, "field 'btn_color_three'");
    target.btn_color_three = (Button) finder.castView(view, R.id.btn_color_three, "field 'btn_color_three'");
    view = (View) finder.findRequiredView(source, R.id.battery_tv, "field 'battery_tv'");
    target.battery_tv = (TextView) finder.castView(view, R.id.battery_tv, "field 'battery_tv'");
    view = (View) finder.findRequiredView(source, R.id.page_content_info, "field 'page_content_info'");
    target.page_content_info = (LinearLayout) finder.castView(view, R.id.page_content_info, "field 'page_content_info'");
    // trans_view is declared as a plain View, so the view found is stored as it is, without a
    // castView check.
    view = (View) finder.findRequiredView(source, R.id.trans_view, "field 'trans_view'");
    target.trans_view = view;
    view = (View) finder.findRequiredView(source, R.id.setting_view_textsize_seekbar, "field 'setFontSize'");
    target.setFontSize = (SeekBar) finder.castView(view, R.id.setting_view_textsize_seekbar, "field 'setFontSize'");
    view = (View) finder.findRequiredView(source, R.id.btn_color_def, "field 'btn_color_def'");
    target.btn_color_def = (Button) finder.castView(view, R.id.btn_color_def, "field 'btn_color_def'");
    view = (View) finder.findRequiredView(source, R.id.chacpter_title_tv, "field 'chacpter_title_tv'");
    target.chacpter_title_tv = (TextView) finder.castView(view, R.id.chacpter_title_tv, "field 'chacpter_title_tv'");
    view = (View) finder.findRequiredView(source, R.id.pagename_tv, "field 'pagename_tv'");
    target.pagename_tv = (TextView) finder.castView(view, R.id.pagename_tv, "field 'pagename_tv'");
  }

  /**
   * Only the references are dropped. Listeners and view state are left untouched, and any later
   * use of these fields in the activity meets null.
   */
  @Override public void reset(T target) {
    target.chacpter_title_layout = null;
    target.pageVp = null;
    target.btn_color_one = null;
    target.pageTv = null;
    target.btn_color_two = null;
    target.btn_color_four = null;
    target.page_main_rl = null;
    target.btn_color_night = null;
    target.settingbright_seedbar = null;
    target.page_menu_info = null;
    target.battery_pb = null;
    target.percent_title_tv = null;
    target.time_title_tv = null;
    target.listchacpters_btn = null;
    target.btn_color_three = null;
    target.battery_tv = null;
    target.page_content_info = null;
    target.trans_view = null;
    target.setFontSize = null;
    target.btn_color_def = null;
    target.chacpter_title_tv = null;
    target.pagename_tv = null;
  }
}
