/*
 * Binds the views a NewsFragment needs from a layout. inject looks up each view id in the given
 * source, casts the view to the field's declared type and writes it straight into the target's
 * fields; reset clears those same fields. ButterKnife reaches this class by its name when inject
 * or reset is called with a NewsFragment, as NewsFragment.onDestroyView does with
 * ButterKnife.reset(this). Because the fields are written directly, they must stay non-private in
 * NewsFragment.
 */
package net.valvizo.preload.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.widget.PullRefreshAndLoadMoreListView;
import net.valvizo.preload.ui.widget.NewsAdGallery;

/**
 * The type parameter lets a subclass of NewsFragment use the same injector, since every field it
 * touches is declared on NewsFragment itself.
 */
public class NewsFragment$$ViewInjector<T extends NewsFragment> implements ButterKnife.Injector<T> {
  /**
   * Each pair of lines stands alone. findRequiredView fails if the id is absent from source,
   * quoting the field text given as its third argument, and castView fails if the view is not of
   * the field's type. A layout change that drops or retypes any one of these 17 views therefore
   * breaks injection for the whole fragment. The shared view local only carries one lookup over to
   * its cast.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.news_ad_title_tv, "field 'newsAdTitleTv'");
    target.newsAdTitleTv = finder.castView(view, R.id.news_ad_title_tv, "field 'newsAdTitleTv'");
    view = finder.findRequiredView(source, R.id.news_ad_gallery, "field 'newsAdGallery'");
    target.newsAdGallery = finder.castView(view, R.id.news_ad_gallery, "field 'newsAdGallery'");
    view = finder.findRequiredView(source, R.id.pm25_level_tv, "field 'pm25levelTv'");
    target.pm25levelTv = finder.castView(view, R.id.pm25_level_tv, "field 'pm25levelTv'");
    view = finder.findRequiredView(source, R.id.city_name_tv, "field 'cityNameTv'");
    target.cityNameTv = finder.castView(view, R.id.city_name_tv, "field 'cityNameTv'");
    view = finder.findRequiredView(source, R.id.local_layout, "field 'localLayout'");
    target.localLayout = finder.castView(view, R.id.local_layout, "field 'localLayout'");
    view = finder.findRequiredView(source, R.id.pm25_tv, "field 'pm25Tv'");
    target.pm25Tv = finder.castView(view, R.id.pm25_tv, "field 'pm25Tv'");
    view = finder.findRequiredView(source, R.id.news_ad_layout, "field 'newsAdLayout'");
    target.newsAdLayout = finder.castView(view, R.id.news_ad_layout, "field 'newsAdLayout'");
    view = finder.findRequiredView(source, R.id.weather_layout, "field 'weatherLayout'");
    target.weatherLayout = finder.castView(view, R.id.weather_layout, "field 'weatherLayout'");
    view = finder.findRequiredView(source, R.id.no_content_txt_tv, "field 'noContentTxtTv'");
    target.noContentTxtTv = finder.castView(view, R.id.no_content_txt_tv, "field 'noContentTxtTv'");
    view = finder.findRequiredView(source, R.id.weather_icon_iv, "field 'weatherIconIv'");
    target.weatherIconIv = finder.castView(view, R.id.weather_icon_iv, "field 'weatherIconIv'");
    view = finder.findRequiredView(source, R.id.update_city_tv, "field 'updateCityTv'");
    target.updateCityTv = finder.castView(view, R.id.update_city_tv, "field 'updateCityTv'");
    view = finder.findRequiredView(source, R.id.news_ad_img_group_layout, "field 'newsAdImgGroupLayout'");
    target.newsAdImgGroupLayout = finder.castView(view, R.id.news_ad_img_group_layout, "field 'newsAdImgGroupLayout'");
    view = finder.findRequiredView(source, R.id.news_lv, "field 'newsListView'");
    target.newsListView = finder.castView(view, R.id.news_lv, "field 'newsListView'");
    view = finder.findRequiredView(source, R.id.no_content_layout, "field 'noContentLayout'");
    target.noContentLayout = finder.castView(view, R.id.no_content_layout, "field 'noContentLayout'");
    view = finder.findRequiredView(source, R.id.location_icon_iv, "field 'locationIconIv'");
    target.locationIconIv = finder.castView(view, R.id.location_icon_iv, "field 'locationIconIv'");
    view = finder.findRequiredView(source, R.id.no_content_bg_tv, "field 'noContentBgTv'");
    target.noContentBgTv = finder.castView(view, R.id.no_content_bg_tv, "field 'noContentBgTv'");
    view = finder.findRequiredView(source, R.id.temperature_tv, "field 'temperatureTv'");
    target.temperatureTv = finder.castView(view, R.id.temperature_tv, "field 'temperatureTv'");
  }

  /**
   * Sets each of the same 17 fields back to null, so the fragment keeps no references into a view
   * hierarchy it no longer shows. A field added to inject needs its line here too. refreshRl,
   * cancelBtn and refreshTitle are not in this list and stay set.
   */
  @Override public void reset(T target) {
    target.newsAdTitleTv = null;
    target.newsAdGallery = null;
    target.pm25levelTv = null;
    target.cityNameTv = null;
    target.localLayout = null;
    target.pm25Tv = null;
    target.newsAdLayout = null;
    target.weatherLayout = null;
    target.noContentTxtTv = null;
    target.weatherIconIv = null;
    target.updateCityTv = null;
    target.newsAdImgGroupLayout = null;
    target.newsListView = null;
    target.noContentLayout = null;
    target.locationIconIv = null;
    target.noContentBgTv = null;
    target.temperatureTv = null;
  }
}
