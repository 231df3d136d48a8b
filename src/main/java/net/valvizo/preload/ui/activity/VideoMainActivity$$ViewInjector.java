/*
 * Binds the eleven view fields of VideoMainActivity to views looked up by id in a given source,
 * and clears them again. inject runs one required lookup followed by one cast for each field, so
 * it must be called after the source's layout is in place. reset nulls the same fields that inject
 * assigns, leaving the activity with no view references until it is injected again.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class VideoMainActivity$$ViewInjector<T extends VideoMainActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
      View view;
      view = (View) finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
      target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
      view = (View) finder.findRequiredView(source, R.id.refresh_video_rl, "field 'refreshRl'");
      target.refreshRl = finder.castView(view, R.id.refresh_video_rl, "field 'refreshRl'");
      view = (View) finder.findRequiredView(source, R.id.no_content_txt_tv, "field 'noContentTxtTv'");
      target.noContentTxtTv = finder.castView(view, R.id.no_content_txt_tv, "field 'noContentTxtTv'");
      view = (View) finder.findRequiredView(source, R.id.no_content_bg_tv, "field 'noContentBgTv'");
      target.noContentBgTv = finder.castView(view, R.id.no_content_bg_tv, "field 'noContentBgTv'");
      view = (View) finder.findRequiredView(source, R.id.btn_refresh_video_cancel, "field 'cancelBtn'");
      target.cancelBtn = finder.castView(view, R.id.btn_refresh_video_cancel, "field 'cancelBtn'");
      view = (View) finder.findRequiredView(source, R.id.add_channel_tv, "field 'addChannelTv'");
      target.addChannelTv = finder.castView(view, R.id.add_channel_tv, "field 'addChannelTv'");
      view = (View) finder.findRequiredView(source, R.id.no_content_layout, "field 'noContentLayout'");
      target.noContentLayout = finder.castView(view, R.id.no_content_layout, "field 'noContentLayout'");
      view = (View) finder.findRequiredView(source, R.id.task_refresh_tv, "field 'refreshContentTv'");
      target.refreshContentTv = finder.castView(view, R.id.task_refresh_tv, "field 'refreshContentTv'");
      view = (View) finder.findRequiredView(source, R.id.share_layout, "field 'shareLayout'");
      target.shareLayout = finder.castView(view, R.id.share_layout, "field 'shareLayout'");
      view = (View) finder.findRequiredView(source, R.id.video_lv, "field 'videoListView'");
      target.videoListView = finder.castView(view, R.id.video_lv, "field 'videoListView'");
      view = (View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
      target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    }

    /**
     * Nulls every field that inject set, so any use of these views after reset and before the next
     * inject sees null.
     */
    @Override public void reset(T target) {
      target.backBtn = null;
      target.refreshRl = null;
      target.noContentTxtTv = null;
      target.noContentBgTv = null;
      target.cancelBtn = null;
      target.addChannelTv = null;
      target.noContentLayout = null;
      target.refreshContentTv = null;
      target.shareLayout = null;
      target.videoListView = null;
      target.titleTv = null;
    }
  }
