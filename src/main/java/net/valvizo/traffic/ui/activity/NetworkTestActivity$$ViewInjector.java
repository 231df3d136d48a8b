/*
 * Binds NetworkTestActivity's annotated view fields to their views by layout id and wires the back
 * and test-speed buttons to the activity's back and testSpeed methods. inject runs once the
 * activity's layout is set: each view is looked up in source through the Finder, cast to the
 * field's declared type and stored on the target. reset clears the same fields afterwards. The
 * quoted strings only describe the binding and appear in the error raised when a lookup fails.
 */
package net.valvizo.traffic.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.valvizo.Activity.R;
import net.valvizo.traffic.ui.widget.NetWorkTestSpeedView;

public class NetworkTestActivity$$ViewInjector<T extends NetworkTestActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, so every id bound here must exist
    // in the layout; castView then casts to the field's type, so the view class in the layout must
    // match the field declaration.
    view = finder.findRequiredView(source, R.id.txt_speed, "field 'txt_speedName'");
    target.txt_speedName = finder.castView(view, R.id.txt_speed, "field 'txt_speedName'");
    view = finder.findRequiredView(source, R.id.txtCurrentNetName, "field 'txt_CurrentNetName'");
    target.txt_CurrentNetName = finder.castView(view, R.id.txtCurrentNetName, "field 'txt_CurrentNetName'");
    view = finder.findRequiredView(source, R.id.btntestspeed, "field 'btntestspeed' and method 'testSpeed'");
    target.btntestspeed = finder.castView(view, R.id.btntestspeed, "field 'btntestspeed'");
    // The view local holds the button found just above, so the listener goes on that button; the
    // debouncing wrapper drops a tap arriving right after another, so a quick double tap does not
    // call testSpeed twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.testSpeed();
        }
      });
    view = finder.findRequiredView(source, R.id.loading_imageView_info, "field 'imgloading'");
    target.imgloading = finder.castView(view, R.id.loading_imageView_info, "field 'imgloading'");
    view = finder.findRequiredView(source, R.id.txt_delayNum, "field 'txt_delayNum'");
    target.txt_delayNum = finder.castView(view, R.id.txt_delayNum, "field 'txt_delayNum'");
    view = finder.findRequiredView(source, R.id.myTestChart, "field 'testSpeedView'");
    target.testSpeedView = finder.castView(view, R.id.myTestChart, "field 'testSpeedView'");
    view = finder.findRequiredView(source, R.id.txt_speedNum, "field 'txt_speedNum'");
    target.txt_speedNum = finder.castView(view, R.id.txt_speedNum, "field 'txt_speedNum'");
    view = finder.findRequiredView(source, R.id.delay_img, "field 'img_delay'");
    target.img_delay = finder.castView(view, R.id.delay_img, "field 'img_delay'");
    view = finder.findRequiredView(source, R.id.btnback, "field 'btnback' and method 'back'");
    target.btnback = finder.castView(view, R.id.btnback, "field 'btnback'");
    // Same wrapping for the back button, so a repeated tap does not call back, and thus finish, a
    // second time.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.txt_delay, "field 'txt_delayName'");
    target.txt_delayName = finder.castView(view, R.id.txt_delay, "field 'txt_delayName'");
    view = finder.findRequiredView(source, R.id.speed_img, "field 'img_speed'");
    target.img_speed = finder.castView(view, R.id.speed_img, "field 'img_speed'");
  }

  /**
   * Nulls each bound field so the activity no longer refers to the views; the click listeners set
   * in inject stay attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.txt_speedName = null;
    target.txt_CurrentNetName = null;
    target.btntestspeed = null;
    target.imgloading = null;
    target.txt_delayNum = null;
    target.testSpeedView = null;
    target.txt_speedNum = null;
    target.img_delay = null;
    target.btnback = null;
    target.txt_delayName = null;
    target.img_speed = null;
  }
}
