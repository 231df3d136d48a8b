/*
 * Binds UserTagActivity's save label and tag list to their views, runs save() on a debounced tap
 * of the label, and clears both fields in reset().
 */
package net.valvizo.user.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.valvizo.Activity.R;
import com.veltaZa.UI.view.tagview.TagListView;

public class UserTagActivity$$ViewInjector<T extends UserTagActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views are required, so a missing id stops injection with an error naming the field.
    view = (View) finder.findRequiredView(source, R.id.tag_save_tv, "field 'saveTv' and method 'save'");
    target.saveTv = (TextView) finder.castView(view, R.id.tag_save_tv, "field 'saveTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.save();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tag_listview, "field 'tagListView'");
    target.tagListView = (TagListView) finder.castView(view, R.id.tag_listview, "field 'tagListView'");
  }

  @Override public void reset(T target) {
    target.saveTv = null;
    target.tagListView = null;
  }
}
