/*
 * Binds the three views that BookShelfActivity's annotated fields need. inject looks each one up
 * by its resource id in the given source, reports through the finder when one is missing, casts it
 * to the field's type and stores it on the target. reset sets the same fields back to null.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class BookShelfActivity$$ViewInjector<T extends net.valvizo.preload.ui.activity.BookShelfActivity>
  implements ButterKnife.Injector<T>
{
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    View view;
    view = (View) finder.findRequiredView(source, R.id.back_btn, "field 'back_btn'");
    target.back_btn = ((Button)finder.castView(view, R.id.back_btn, "field 'back_btn'"));
    view = (View) finder.findRequiredView(source, R.id.bookshelf_gv, "field 'bookshelf_gv'");
    target.bookshelf_gv = ((GridView)finder.castView(view, R.id.bookshelf_gv, "field 'bookshelf_gv'"));
    view = (View) finder.findRequiredView(source, R.id.search_btn, "field 'search_btn'");
    target.search_btn = ((Button)finder.castView(view, R.id.search_btn, "field 'search_btn'"));
  }

  @Override
  public void reset(T target)
  {
    target.back_btn = null;
    target.bookshelf_gv = null;
    target.search_btn = null;
  }
}
