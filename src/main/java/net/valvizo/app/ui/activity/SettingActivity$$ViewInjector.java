/*
 * Binds SettingActivity's nine view fields, eight row layouts and one text view, to views looked
 * up by ID in the given source, and clears them again in reset. Each lookup is required, so a
 * layout missing one of these IDs, or holding another view type under it, makes inject fail with
 * the quoted field description.
 */
package net.valvizo.app.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class SettingActivity$$ViewInjector<T extends net.valvizo.app.ui.activity.SettingActivity> implements ButterKnife.Injector<T> {
  /**
   * No click listeners are attached here; SettingActivity's initListener sets them on these
   * fields, so inject must run before it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.disc_layout, "field 'discLayout'");
    target.discLayout = (RelativeLayout) finder.castView(view, R.id.disc_layout, "field 'discLayout'");
    view = finder.findRequiredView(source, R.id.advice_layout, "field 'adviceLayout'");
    target.adviceLayout = (RelativeLayout) finder.castView(view, R.id.advice_layout, "field 'adviceLayout'");
    view = finder.findRequiredView(source, R.id.invite_layout, "field 'inviteLayout'");
    target.inviteLayout = (RelativeLayout) finder.castView(view, R.id.invite_layout, "field 'inviteLayout'");
    view = finder.findRequiredView(source, R.id.pingjia_layout, "field 'pingjiaLayout'");
    target.pingjiaLayout = (RelativeLayout) finder.castView(view, R.id.pingjia_layout, "field 'pingjiaLayout'");
    view = finder.findRequiredView(source, R.id.help_layout, "field 'helpLayout'");
    target.helpLayout = (RelativeLayout) finder.castView(view, R.id.help_layout, "field 'helpLayout'");
    view = finder.findRequiredView(source, R.id.code_layout, "field 'codeLayout'");
    target.codeLayout = (RelativeLayout) finder.castView(view, R.id.code_layout, "field 'codeLayout'");
    view = finder.findRequiredView(source, R.id.about_layout, "field 'aboutLayout'");
    target.aboutLayout = (RelativeLayout) finder.castView(view, R.id.about_layout, "field 'aboutLayout'");
    // discValueTv is the only TextView; a view of the wrong type fails at this cast rather than at
    // first use.
    view = finder.findRequiredView(source, R.id.disc_value_tv, "field 'discValueTv'");
    target.discValueTv = (TextView) finder.castView(view, R.id.disc_value_tv, "field 'discValueTv'");
    view = finder.findRequiredView(source, R.id.update_layout, "field 'updateLayout'");
    target.updateLayout = (RelativeLayout) finder.castView(view, R.id.update_layout, "field 'updateLayout'");
  }

  /**
   * Nulling every field drops the references to the views; listeners set by initListener remain on
   * the views themselves.
   */
  @Override public void reset(T target) {
    target.discLayout = null;
    target.adviceLayout = null;
    target.inviteLayout = null;
    target.pingjiaLayout = null;
    target.helpLayout = null;
    target.codeLayout = null;
    target.aboutLayout = null;
    target.discValueTv = null;
    target.updateLayout = null;
  }
}
