/*
 * Binds the five views behind TrafficStatActivity's annotated fields when ButterKnife.inject(this)
 * passes in the finder and source, and clears them again in reset. The package layout also gets a
 * click listener that forwards to checkPackage.
 */
package net.valvizo.traffic.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.widget.NoScrollListView;

/**
 * @see net.valvizo.traffic.ui.activity.TrafficStatActivity
 */
public class TrafficStatActivity$$ViewInjector<T extends TrafficStatActivity> implements ButterKnife.Injector<T> {

	@Override public void inject(ButterKnife.Finder finder, T target, Object source) {
		View view;
		// Each lookup uses findRequiredView, so a missing id fails during binding with the given
		// description instead of leaving a null field. castView then casts the view to the field's
		// declared type.
		view = finder.findRequiredView(source, R.id.package_layout, "field 'packageLayout' and method 'checkPackage'");
		target.packageLayout = finder.castView(view, R.id.package_layout, "field 'packageLayout'");
		// ButterKnife's debouncing listener ignores a click that arrives while an earlier one is
		// still being handled, so a burst of taps does not call checkPackage for each tap.
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override public void doClick(
				android.view.View p0
				) {
				target.checkPackage();
			}
		});
		view = finder.findRequiredView(source, R.id.package_total_tv, "field 'packageTotalTv'");
		target.packageTotalTv = finder.castView(view, R.id.package_total_tv, "field 'packageTotalTv'");
		view = finder.findRequiredView(source, R.id.preload_traffic_lv, "field 'preloadTrafficLv'");
		target.preloadTrafficLv = finder.castView(view, R.id.preload_traffic_lv, "field 'preloadTrafficLv'");
		view = finder.findRequiredView(source, R.id.package_used_tv, "field 'packageUsedTv'");
		target.packageUsedTv = finder.castView(view, R.id.package_used_tv, "field 'packageUsedTv'");
		view = finder.findRequiredView(source, R.id.traffic_saving_tv, "field 'trafficSavingTv'");
		target.trafficSavingTv = finder.castView(view, R.id.traffic_saving_tv, "field 'trafficSavingTv'");
	}

	/**
	 * Nulls every bound field so the activity no longer holds its views; the listener already set
	 * on the package layout view stays on that view.
	 */
	@Override public void reset(T target) {
		target.packageLayout = null;
		target.packageTotalTv = null;
		target.preloadTrafficLv = null;
		target.packageUsedTv = null;
		target.trafficSavingTv = null;
	}
}
