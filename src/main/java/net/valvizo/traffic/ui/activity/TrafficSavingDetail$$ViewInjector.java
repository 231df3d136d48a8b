/*
 * Binds seven views of TrafficSavingDetail by id into its annotated fields and clears them again.
 * ButterKnife.inject on the activity drives inject, and reset nulls each field so the views are
 * released.
 */
package net.valvizo.traffic.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

/**
 * @Title: TrafficSavingDetail$$ViewInjector
 * @Package net.valvizo.traffic.ui.activity
 */
public class TrafficSavingDetail$$ViewInjector<T extends TrafficSavingDetail> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent from the
        // layout. A layout that drops any of these ids therefore breaks inject instead of leaving
        // a null field.
        view = finder.findRequiredView(source, R.id.preloadTv, "field 'preloadTv'");
        // castView casts to the field's declared type, e.g. back_btn must be a Button and
        // trafficVp a ViewPager.
        target.preloadTv = finder.castView(view, R.id.preloadTv, "field 'preloadTv'");

        view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
        target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");

        view = finder.findRequiredView(source, R.id.saveTv, "field 'saveTv'");
        target.saveTv = finder.castView(view, R.id.saveTv, "field 'saveTv'");

        view = finder.findRequiredView(source, R.id.preloadImageTv, "field 'preloadImageTv'");
        target.preloadImageTv = finder.castView(view, R.id.preloadImageTv, "field 'preloadImageTv'");

        view = finder.findRequiredView(source, R.id.selDateTv, "field 'selDateTv'");
        target.selDateTv = finder.castView(view, R.id.selDateTv, "field 'selDateTv'");

        view = finder.findRequiredView(source, R.id.saveImageTv, "field 'saveImageTv'");
        target.saveImageTv = finder.castView(view, R.id.saveImageTv, "field 'saveImageTv'");

        view = finder.findRequiredView(source, R.id.trafficVp, "field 'trafficVp'");
        target.trafficVp = finder.castView(view, R.id.trafficVp, "field 'trafficVp'");

    }

    @Override
    public void reset(T target) {
        target.preloadTv = null;
        target.backBtn = null;
        target.saveTv = null;
        target.preloadImageTv = null;
        target.selDateTv = null;
        target.saveImageTv = null;
        target.trafficVp = null;
    }
}
