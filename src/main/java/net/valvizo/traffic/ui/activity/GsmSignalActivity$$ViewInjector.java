/*
 * Binds GsmSignalActivity's eight annotated view fields to the views in its current layout, and
 * connects the back and strengthen buttons to its back() and strength() methods.
 * ButterKnife.inject(this) in the activity's onCreate runs inject after setContentView, so every
 * id here must exist in that layout. reset clears the same fields.
 */
package net.valvizo.traffic.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.valvizo.Activity.R;

/** GSM信号检测页面注解实现类 */
public class GsmSignalActivity$$ViewInjector<T extends GsmSignalActivity> implements ButterKnife.Injector<T> {
    /**
     * Each view is found by id with findRequiredView, which fails with the quoted description if
     * the id is absent, and castView then casts it to the field's type. target is final because
     * the click listeners capture it.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.progress_text_tv, "field 'progressTextTv'");
        target.progressTextTv = finder.castView(view, R.id.progress_text_tv, "field 'progressTextTv'");
        view = finder.findRequiredView(source, R.id.progress_loading_iv, "field 'progressLoadingIv'");
        target.progressLoadingIv = finder.castView(view, R.id.progress_loading_iv, "field 'progressLoadingIv'");
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.signal_tip_iv, "field 'signalTipIv'");
        target.signalTipIv = finder.castView(view, R.id.signal_tip_iv, "field 'signalTipIv'");
        view = finder.findRequiredView(source, R.id.strength_btn, "field 'strengthBtn' and method 'strength'");
        target.strengthBtn = finder.castView(view, R.id.strength_btn, "field 'strengthBtn'");
        // DebouncingOnClickListener filters rapid repeat clicks before it calls strength(); the
        // same applies to back() below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.strength();
            }
        });
        view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'back'");
        target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        view = finder.findRequiredView(source, R.id.signal_tip_tv, "field 'signalTipTv'");
        target.signalTipTv = finder.castView(view, R.id.signal_tip_tv, "field 'signalTipTv'");
        view = finder.findRequiredView(source, R.id.signal_img_iv, "field 'signalImgIv'");
        target.signalImgIv = finder.castView(view, R.id.signal_img_iv, "field 'signalImgIv'");
    }

    /**
     * Nulls every field that inject set, so the activity no longer refers to the views once they
     * are released.
     */
    @Override
    public void reset(T target) {
        target.progressTextTv = null;
        target.progressLoadingIv = null;
        target.titleTv = null;
        target.signalTipIv = null;
        target.strengthBtn = null;
        target.backBtn = null;
        target.signalTipTv = null;
        target.signalImgIv = null;
    }
}
