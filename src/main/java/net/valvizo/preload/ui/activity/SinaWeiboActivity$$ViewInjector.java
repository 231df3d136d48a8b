/*
 * Binds the nine views of SinaWeiboActivity's layout to its fields and clears them again. inject
 * looks up each id in source through the finder, casts the view to the field's declared type, and
 * assigns it on target. reset sets the same nine fields back to null so the activity stops holding
 * its views. Each description string names the Java field rather than the id, so a failed lookup
 * or cast reports which field could not be filled.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.widget.PullRefreshAndLoadMoreListView;

/**
 * Injects views for net.valvizo.preload.ui.activity.SinaWeiboActivity, including:
 *   back_btn
 *   title_tv
 *   refresh_rl
 *   task_refresh_tv
 *   no_content_layout
 *   weibo_lv
 *   no_content_txt_tv
 *   no_content_bg_tv
 *   logout_tv
 */
public class SinaWeiboActivity$$ViewInjector<T extends net.valvizo.preload.ui.activity.SinaWeiboActivity> implements ButterKnife.Injector<T> {
    /**
     * Every lookup uses findRequiredView, so a layout missing any of these ids makes injection
     * fail at that point, and the fields after it stay unset. The text views, the two layouts, the
     * button and the list view are each cast to the exact type their field declares.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.no_content_bg_tv, "field 'nocontentBgTv'");
        target.nocontentBgTv = (TextView) finder.castView(view, R.id.no_content_bg_tv, "field 'nocontentBgTv'");
        view = finder.findRequiredView(source, R.id.logout_tv, "field 'logoutTv'");
        target.logoutTv = (TextView) finder.castView(view, R.id.logout_tv, "field 'logoutTv'");
        view = finder.findRequiredView(source, R.id.task_refresh_tv, "field 'refreshTv'");
        target.refreshTv = (TextView) finder.castView(view, R.id.task_refresh_tv, "field 'refreshTv'");
        view = finder.findRequiredView(source, R.id.no_content_txt_tv, "field 'nocontentTxtTv'");
        target.nocontentTxtTv = (TextView) finder.castView(view, R.id.no_content_txt_tv, "field 'nocontentTxtTv'");
        view = finder.findRequiredView(source, R.id.no_content_layout, "field 'noContentLayout'");
        target.noContentLayout = (LinearLayout) finder.castView(view, R.id.no_content_layout, "field 'noContentLayout'");
        view = finder.findRequiredView(source, R.id.weibo_lv, "field 'weiboListView'");
        target.weiboListView = (PullRefreshAndLoadMoreListView) finder.castView(view, R.id.weibo_lv, "field 'weiboListView'");
        view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
        target.backBtn = (Button) finder.castView(view, R.id.back_btn, "field 'backBtn'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = (TextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.refresh_rl, "field 'refreshRl'");
        target.refreshRl = (RelativeLayout) finder.castView(view, R.id.refresh_rl, "field 'refreshRl'");
    }

    /**
     * Clears exactly the fields that inject sets, so the views can be released after the activity
     * is done with them.
     */
    @Override public void reset(T target) {
        target.nocontentBgTv = null;
        target.logoutTv = null;
        target.refreshTv = null;
        target.nocontentTxtTv = null;
        target.noContentLayout = null;
        target.weiboListView = null;
        target.backBtn = null;
        target.titleTv = null;
        target.refreshRl = null;
    }
}
