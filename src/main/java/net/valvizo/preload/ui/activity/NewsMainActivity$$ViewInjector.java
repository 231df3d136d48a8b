/*
 * Binds each view field of a NewsMainActivity to the view with the matching resource id in the
 * given source, and clears those fields again. inject asks the ButterKnife finder for each id;
 * findRequiredView fails if the view is absent, and castView converts it to the declared type of
 * the field being assigned. The description string passed with each call names the field, so a
 * failed lookup or cast reports which binding broke. reset sets the same fourteen fields to null,
 * so inject must run before the activity touches any of them.
 */
package net.valvizo.preload.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;
import net.valvizo.preload.ui.widget.ChannelHorizontalScrollView;

/**
 * The type bound is NewsMainActivity or a subclass, so every field assigned here must stay visible
 * from this package.
 */
public class NewsMainActivity$$ViewInjector<T extends NewsMainActivity> implements ButterKnife.Injector<T> {

	/**
	 * Does the fourteen lookups in a fixed order; a failure on any id stops the rest, leaving
	 * later fields unset.
	 */
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {

		// One local is reused for every lookup; each pair of lines overwrites it before the cast.
		View view;
		view = finder.findRequiredView(source, R.id.channe_left_iv, "field 'leftIv'");
		target.leftIv = finder.castView(view, R.id.channe_left_iv, "field 'leftIv'");

		view = finder.findRequiredView(source, R.id.channel_rg_layout, "field 'channelRgLayout'");
		target.channelRgLayout = finder.castView(view, R.id.channel_rg_layout, "field 'channelRgLayout'");

		view = finder.findRequiredView(source, R.id.add_channel_iv, "field 'addChannelIv'");
		target.addChannelIv = finder.castView(view, R.id.add_channel_iv, "field 'addChannelIv'");

		view = finder.findRequiredView(source, R.id.channel_news_vp, "field 'channelNewsVp'");
		target.channelNewsVp = finder.castView(view, R.id.channel_news_vp, "field 'channelNewsVp'");

		view = finder.findRequiredView(source, R.id.show_channel_layout, "field 'showChannelLayout'");
		target.showChannelLayout = finder.castView(view, R.id.show_channel_layout, "field 'showChannelLayout'");

		view = finder.findRequiredView(source, R.id.add_channel_layout, "field 'addChannelLayout'");
		target.addChannelLayout = finder.castView(view, R.id.add_channel_layout, "field 'addChannelLayout'");

		view = finder.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
		target.backBtn = finder.castView(view, R.id.back_btn, "field 'backBtn'");

		// The field name and the resource id differ here, so the description carries the field
		// name while the id picks the view.
		view = finder.findRequiredView(source, R.id.refresh_news_rl, "field 'refreshTitleRl'");
		target.refreshTitleRl = finder.castView(view, R.id.refresh_news_rl, "field 'refreshTitleRl'");

		view = finder.findRequiredView(source, R.id.channel_hsv, "field 'channelHsv'");
		target.channelHsv = finder.castView(view, R.id.channel_hsv, "field 'channelHsv'");

		view = finder.findRequiredView(source, R.id.tv_news_refresh, "field 'refreshTitleTv'");
		target.refreshTitleTv = finder.castView(view, R.id.tv_news_refresh, "field 'refreshTitleTv'");

		view = finder.findRequiredView(source, R.id.channel_layout, "field 'channelLayout'");
		target.channelLayout = finder.castView(view, R.id.channel_layout, "field 'channelLayout'");

		// castView takes its type from the assigned field, so this view must be a RelativeLayout
		// in the layout even though the field name says button.
		view = finder.findRequiredView(source, R.id.btn_news_refresh_cancel, "field 'refreshCancelBtn'");
		target.refreshCancelBtn = finder.castView(view, R.id.btn_news_refresh_cancel, "field 'refreshCancelBtn'");

		view = finder.findRequiredView(source, R.id.channe_right_iv, "field 'rightIv'");
		target.rightIv = finder.castView(view, R.id.channe_right_iv, "field 'rightIv'");

		view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
		target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");

	}

	/**
	 * Mirrors inject field for field; a field added to inject but left out here keeps its view
	 * reference after reset.
	 */
	@Override
	public void reset(T target) {
		target.leftIv = null;
		target.channelRgLayout = null;
		target.addChannelIv = null;
		target.channelNewsVp = null;
		target.showChannelLayout = null;
		target.addChannelLayout = null;
		target.backBtn = null;
		target.refreshTitleRl = null;
		target.channelHsv = null;
		target.refreshTitleTv = null;
		target.channelLayout = null;
		target.refreshCancelBtn = null;
		target.rightIv = null;
		target.titleTv = null;
	}

}
