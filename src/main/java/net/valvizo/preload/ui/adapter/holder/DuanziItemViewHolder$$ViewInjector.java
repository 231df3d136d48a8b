/*
 * Binds a DuanziItemViewHolder's five fields (time, divider line, image, content and title views)
 * to the views with matching ids in source. reset sets every one of them back to null.
 */
package net.valvizo.preload.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

public class DuanziItemViewHolder$$ViewInjector<T extends DuanziItemViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup uses findRequiredView, which fails with a message naming the field when the
        // id is absent. castView then checks the view's type.
        view = (View) finder.findRequiredView(source, R.id.duanzi_time_tv, "field 'duanziTimeTv'");
        target.duanziTimeTv = (TextView) finder.castView(view, R.id.duanzi_time_tv, "field 'duanziTimeTv'");
        view = (View) finder.findRequiredView(source, R.id.line_view, "field 'lineView'");
        // The divider is kept as a plain View, so no cast is needed.
        target.lineView = view;
        view = (View) finder.findRequiredView(source, R.id.duanzi_img_iv, "field 'duanziImgIv'");
        target.duanziImgIv = (ImageView) finder.castView(view, R.id.duanzi_img_iv, "field 'duanziImgIv'");
        view = (View) finder.findRequiredView(source, R.id.duanzi_content_tv, "field 'duanziContentTv'");
        target.duanziContentTv = (TextView) finder.castView(view, R.id.duanzi_content_tv, "field 'duanziContentTv'");
        view = (View) finder.findRequiredView(source, R.id.duanzi_title_tv, "field 'duanziTitleTv'");
        target.duanziTitleTv = (TextView) finder.castView(view, R.id.duanzi_title_tv, "field 'duanziTitleTv'");
    }

    @Override
    public void reset(T target) {
        target.duanziTimeTv = null;
        target.lineView = null;
        target.duanziImgIv = null;
        target.duanziContentTv = null;
        target.duanziTitleTv = null;
    }
}
