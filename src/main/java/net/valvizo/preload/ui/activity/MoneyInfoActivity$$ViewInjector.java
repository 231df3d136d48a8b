/*
 * Binds the view fields of MoneyInfoActivity to the views of its layout, and later clears them.
 * inject looks up each resource id in source through the finder, casts the view to the field's
 * type and stores it on target. reset sets the same eleven fields back to null. The activity calls
 * ButterKnife.inject(this) right after setContentView, so the layout must already hold every id
 * listed here.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;
import net.valvizo.preload.ui.widget.NewsDetailWebView;

/** Code is generated */

public class MoneyInfoActivity$$ViewInjector<T extends MoneyInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.moneyinfo_time_tv, "field 'mMoneyInfoTime'");
    target.mMoneyInfoTime = finder.castView(view, R.id.moneyinfo_time_tv, "field 'mMoneyInfoTime'");
    view = finder.findRequiredView(source, R.id.moneyinfo_icon_iv, "field 'mMoneyInfoIcon'");
    target.mMoneyInfoIcon = finder.castView(view, R.id.moneyinfo_icon_iv, "field 'mMoneyInfoIcon'");
    view = finder.findRequiredView(source, R.id.moneyinfo_career_tv, "field 'mMoneyInfoCareer'");
    target.mMoneyInfoCareer = finder.castView(view, R.id.moneyinfo_career_tv, "field 'mMoneyInfoCareer'");
    view = finder.findRequiredView(source, R.id.share_btn, "field 'shareBtn'");
    target.shareBtn = finder.castView(view, R.id.share_btn, "field 'shareBtn'");
    view = finder.findRequiredView(source, R.id.moneyinfo_title_tv, "field 'mMoneyInfoTitle'");
    target.mMoneyInfoTitle = finder.castView(view, R.id.moneyinfo_title_tv, "field 'mMoneyInfoTitle'");
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.feedback_btn, "field 'feedBackBtn'");
    target.feedBackBtn = finder.castView(view, R.id.feedback_btn, "field 'feedBackBtn'");
    view = finder.findRequiredView(source, R.id.backnews_btn, "field 'backNewsBtn'");
    target.backNewsBtn = finder.castView(view, R.id.backnews_btn, "field 'backNewsBtn'");
    view = finder.findRequiredView(source, R.id.share_layout, "field 'shareLayout'");
    target.shareLayout = finder.castView(view, R.id.share_layout, "field 'shareLayout'");
    view = finder.findRequiredView(source, R.id.moneyinfo_content_wv, "field 'mMoneyInfoContent'");
    target.mMoneyInfoContent = finder.castView(view, R.id.moneyinfo_content_wv, "field 'mMoneyInfoContent'");
    view = finder.findRequiredView(source, R.id.moneyinfo_content_layout, "field 'webviewLayout'");
    target.webviewLayout = finder.castView(view, R.id.moneyinfo_content_layout, "field 'webviewLayout'");
  }

  /**
   * Drops every reference that inject stored, so after a reset the activity's view fields are null
   * and must not be touched.
   */
  @Override public void reset(T target) {
    target.mMoneyInfoTime = null;
    target.mMoneyInfoIcon = null;
    target.mMoneyInfoCareer = null;
    target.shareBtn = null;
    target.mMoneyInfoTitle = null;
    target.backBtn = null;
    target.feedBackBtn = null;
    target.backNewsBtn = null;
    target.shareLayout = null;
    target.mMoneyInfoContent = null;
    target.webviewLayout = null;
  }
}
