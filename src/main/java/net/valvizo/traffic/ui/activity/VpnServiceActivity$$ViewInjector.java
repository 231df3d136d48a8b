/*
 * Binds the thirteen views that VpnServiceActivity's annotated fields name. These are two text
 * views, four check icons, and seven rows: VPN switch, network test, signal, and the four
 * compression options. No listener is attached here; VpnServiceActivity sets its own click
 * handlers in initView after inject returns, and reset clears the fields again.
 */
package net.valvizo.traffic.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;

/**
 * @see net.valvizo.traffic.ui.activity.VpnServiceActivity
 */
public class VpnServiceActivity$$ViewInjector<T extends VpnServiceActivity> implements ButterKnife.Injector<T> {

	/**
	 * The lookups can run in any order. Each pair finds a required view, failing with the
	 * description if it is absent, and casts it to the field's declared type.
	 */
	@Override public void inject(ButterKnife.Finder finder, T target, Object source) {
		View view;
		// The description text names the field, so a missing or wrongly typed view can be traced
		// back to the field that needed it.
		view = finder.findRequiredView(source, R.id.original_sel_iv, "field 'originalSelIv'");
		target.originalSelIv = finder.castView(view, R.id.original_sel_iv, "field 'originalSelIv'");
		view = finder.findRequiredView(source, R.id.vpn_service_layout, "field 'vpnServiceLayout'");
		target.vpnServiceLayout = finder.castView(view, R.id.vpn_service_layout, "field 'vpnServiceLayout'");
		view = finder.findRequiredView(source, R.id.image_compression_value_tv, "field 'imageCompressionValueTv'");
		target.imageCompressionValueTv = finder.castView(view, R.id.image_compression_value_tv, "field 'imageCompressionValueTv'");
		view = finder.findRequiredView(source, R.id.net_test_layout, "field 'netTestLayout'");
		target.netTestLayout = finder.castView(view, R.id.net_test_layout, "field 'netTestLayout'");
		view = finder.findRequiredView(source, R.id.middle_sel_iv, "field 'middleSelIv'");
		target.middleSelIv = finder.castView(view, R.id.middle_sel_iv, "field 'middleSelIv'");
		view = finder.findRequiredView(source, R.id.vpn_service_status_tv, "field 'vpnServiceStatusTv'");
		target.vpnServiceStatusTv = finder.castView(view, R.id.vpn_service_status_tv, "field 'vpnServiceStatusTv'");
		view = finder.findRequiredView(source, R.id.high_layout, "field 'highLayout'");
		target.highLayout = finder.castView(view, R.id.high_layout, "field 'highLayout'");
		view = finder.findRequiredView(source, R.id.middle_layout, "field 'middleLayout'");
		target.middleLayout = finder.castView(view, R.id.middle_layout, "field 'middleLayout'");
		view = finder.findRequiredView(source, R.id.original_layout, "field 'originalLayout'");
		target.originalLayout = finder.castView(view, R.id.original_layout, "field 'originalLayout'");
		view = finder.findRequiredView(source, R.id.low_layout, "field 'lowLayout'");
		target.lowLayout = finder.castView(view, R.id.low_layout, "field 'lowLayout'");
		view = finder.findRequiredView(source, R.id.high_sel_iv, "field 'highSelIv'");
		target.highSelIv = finder.castView(view, R.id.high_sel_iv, "field 'highSelIv'");
		view = finder.findRequiredView(source, R.id.signal_layout, "field 'signalLayout'");
		target.signalLayout = finder.castView(view, R.id.signal_layout, "field 'signalLayout'");
		view = finder.findRequiredView(source, R.id.low_sel_iv, "field 'lowSelIv'");
		target.lowSelIv = finder.castView(view, R.id.low_sel_iv, "field 'lowSelIv'");
	}

	/**
	 * Clears all thirteen references so the activity stops holding its views. Click listeners that
	 * the activity set stay on the views themselves.
	 */
	@Override public void reset(T target) {
		target.originalSelIv = null;
		target.vpnServiceLayout = null;
		target.imageCompressionValueTv = null;
		target.netTestLayout = null;
		target.middleSelIv = null;
		target.vpnServiceStatusTv = null;
		target.highLayout = null;
		target.middleLayout = null;
		target.originalLayout = null;
		target.lowLayout = null;
		target.highSelIv = null;
		target.signalLayout = null;
		target.lowSelIv = null;
	}
}
