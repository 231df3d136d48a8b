/*
 * Binds a VideoItemViewHolder's thumbnail image view and title text view from a layout by resource
 * id, and sets both fields back to null on reset.
 */
package net.valvizo.preload.ui.adapter.holder;

import android.view.View;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class VideoItemViewHolder$$ViewInjector<T extends net.valvizo.preload.ui.adapter.holder.VideoItemViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from source, and the quoted field name goes
        // into that error message.
        view = finder.findRequiredView(source, R.id.video_thumbnail_iv, "field 'videoThumbnailIv'");
        target.videoThumbnailIv = finder.castView(view, R.id.video_thumbnail_iv, "field 'videoThumbnailIv'");
        view = finder.findRequiredView(source, R.id.video_title_tv, "field 'videoTitleTv'");
        target.videoTitleTv = finder.castView(view, R.id.video_title_tv, "field 'videoTitleTv'");
    }

    /**
     * Undoes inject so the target keeps no view references.
     */
    @Override public void reset(T target) {
        target.videoThumbnailIv = null;
        target.videoTitleTv = null;
    }
}
