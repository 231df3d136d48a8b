/*
 * Binds the seven row views of VideoMainActivity.ViewHolder to views found by id under a given
 * source, and nulls them again in reset. The ids match the ones that the holder's own constructor
 * looks up with findViewById.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class VideoMainActivity$ViewHolder$$ViewInjector<T extends VideoMainActivity.ViewHolder> implements ButterKnife.Injector<T> {
    /**
     * Every lookup is required: a missing id stops the binding with an error that names the quoted
     * field, and a view of another class fails in castView. Fields are set in the order listed.
     */
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
      View view;
      view = (View) finder.findRequiredView(source, R.id.video_name_tv, "field 'videoNameTv'");
      target.videoNameTv = finder.castView(view, R.id.video_name_tv, "field 'videoNameTv'");
      view = (View) finder.findRequiredView(source, R.id.video_thumbnail_iv, "field 'videoThumbIv'");
      target.videoThumbIv = finder.castView(view, R.id.video_thumbnail_iv, "field 'videoThumbIv'");
      view = (View) finder.findRequiredView(source, R.id.video_play_tv, "field 'videoPlayTv'");
      target.videoPlayTv = finder.castView(view, R.id.video_play_tv, "field 'videoPlayTv'");
      view = (View) finder.findRequiredView(source, R.id.video_share_layout, "field 'videoShareLayout'");
      target.videoShareLayout = finder.castView(view, R.id.video_share_layout, "field 'videoShareLayout'");
      view = (View) finder.findRequiredView(source, R.id.video_time_tv, "field 'videoTimeTv'");
      target.videoTimeTv = finder.castView(view, R.id.video_time_tv, "field 'videoTimeTv'");
      view = (View) finder.findRequiredView(source, R.id.video_del_layout, "field 'videoDeleteLayout'");
      target.videoDeleteLayout = finder.castView(view, R.id.video_del_layout, "field 'videoDeleteLayout'");
      view = (View) finder.findRequiredView(source, R.id.video_channel_tv, "field 'videoChannelTv'");
      target.videoChannelTv = finder.castView(view, R.id.video_channel_tv, "field 'videoChannelTv'");
    }

    /**
     * Clears every field that inject assigned, so the holder keeps no views until it is bound
     * again.
     */
    @Override public void reset(T target) {
      target.videoNameTv = null;
      target.videoThumbIv = null;
      target.videoPlayTv = null;
      target.videoShareLayout = null;
      target.videoTimeTv = null;
      target.videoDeleteLayout = null;
      target.videoChannelTv = null;
    }
  }
