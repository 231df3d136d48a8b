/*
 * Binds the eight view fields of NewsWebViewActivity to views found in its layout, and clears them
 * again.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;
import net.valvizo.preload.ui.widget.NewsDetailWebView;

/**
 * Implements ButterKnife's Injector for NewsWebViewActivity or any subclass of it, and writes
 * straight into the activity's package-visible fields.
 */
public class NewsWebViewActivity$$ViewInjector<T extends NewsWebViewActivity> implements ButterKnife.Injector<T> {

    /**
     * Each id is looked up in source with findRequiredView, which fails with the quoted field
     * description if the id is missing. castView then converts the found view to the field's
     * declared type, so a layout whose view has another type fails here instead of later.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = finder.findRequiredView(source, R.id.feedback_btn, "field 'feedBackBtn'");
        target.feedBackBtn = finder.castView(view, R.id.feedback_btn, "field 'feedBackBtn'");

        view = finder.findRequiredView(source, R.id.share_btn, "field 'shareBtn'");
        target.shareBtn = finder.castView(view, R.id.share_btn, "field 'shareBtn'");

        view = finder.findRequiredView(source, R.id.backnews_btn, "field 'backNewsBtn'");
        target.backNewsBtn = finder.castView(view, R.id.backnews_btn, "field 'backNewsBtn'");

        view = finder.findRequiredView(source, R.id.share_layout, "field 'shareLayout'");
        target.shareLayout = finder.castView(view, R.id.share_layout, "field 'shareLayout'");

        view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
        target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");

        view = finder.findRequiredView(source, R.id.news_detail_wv, "field 'newsDetailWv'");
        target.newsDetailWv = finder.castView(view, R.id.news_detail_wv, "field 'newsDetailWv'");

        view = finder.findRequiredView(source, R.id.link_btn, "field 'linkBtn'");
        target.linkBtn = finder.castView(view, R.id.link_btn, "field 'linkBtn'");

        view = finder.findRequiredView(source, R.id.webview_layout, "field 'webviewLayout'");
        target.webviewLayout = finder.castView(view, R.id.webview_layout, "field 'webviewLayout'");
    }

    /**
     * Sets all eight fields back to null so the activity no longer refers to the views; any use of
     * them before another inject would throw a NullPointerException.
     */
    @Override public void reset(T target) {

        target.feedBackBtn = null;
        target.shareBtn = null;
        target.backNewsBtn = null;
        target.shareLayout = null;
        target.backBtn = null;
        target.newsDetailWv = null;
        target.linkBtn = null;
        target.webviewLayout = null;
    }
}
