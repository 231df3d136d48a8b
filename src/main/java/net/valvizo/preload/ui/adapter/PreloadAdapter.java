/*
 * Feeds AppEntity rows to a ListView, each row showing an app header and a content strip built
 * from data the app stores locally. getView reuses one row layout for every type, clears its
 * content container, fills the header through setTitleView, then inflates items chosen by the type
 * parsed from timelineStyle, each read from a manager singleton. Header buttons reorder or remove
 * apps by writing displayOrder or status through appManager and calling refreshList, which reloads
 * status-1 apps and scrolls back to the app whose settings panel is open. selAppId, shared by
 * every row's click handlers, holds that app's id.
 */
package net.valvizo.preload.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.common.ui.widget.PullToRefreshListView;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.common.utils.ImageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.entity.NewsAdEntity;
import net.valvizo.preload.db.entity.NewsEntity;
import net.valvizo.preload.db.entity.SoftwareEntity;
import net.valvizo.preload.db.entity.VideoEntity;
import net.valvizo.preload.db.entity.WeiboEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.BookManager;
import net.valvizo.preload.db.manager.ChannelManager;
import net.valvizo.preload.db.manager.NewsAdManager;
import net.valvizo.preload.db.manager.NewsManager;
import net.valvizo.preload.db.manager.SoftwareManager;
import net.valvizo.preload.db.manager.VideoManager;
import net.valvizo.preload.db.manager.WeiboManager;
import net.valvizo.preload.task.handler.weibo.AccessTokenKeeper;
import net.valvizo.preload.ui.PreloadUiHandle;
import net.valvizo.preload.ui.activity.BookSearchActivity;
import net.valvizo.preload.ui.activity.NewsWebViewActivity;
import net.valvizo.preload.ui.adapter.holder.BookItemAddViewHolder;
import net.valvizo.preload.ui.adapter.holder.BookItemViewHolder;
import net.valvizo.preload.ui.adapter.holder.DuanziItemViewHolder;
import net.valvizo.preload.ui.adapter.holder.MoneyItemViewHolder;
import net.valvizo.preload.ui.adapter.holder.SoftItemViewHolder;
import net.valvizo.preload.ui.adapter.holder.VideoItemViewHolder;
import net.valvizo.preload.ui.adapter.holder.WeiboItemViewHolder;
import net.valvizo.preload.ui.widget.NewsAdGallery;

public class PreloadAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	
	private ImageLoader imageLoader;
	/**
	 * May be null, which getCount turns into an empty list; setList and refreshList swap in a
	 * whole new list and notify the view.
	 */
	private List<AppEntity> list;
	
	private NewsManager newsManager;
	private BookManager bookManager;
	private ChannelManager channelManager;
	private WeiboManager weiboManager;
	private VideoManager videoManager;
	private SoftwareManager softwareManager;
	private AppManager appManager;
	
	/**
	 * Id of the app whose settings panel is open, or empty when none is. Being one string, it
	 * allows at most one open panel; it is compared with equals, so it must stay non-null.
	 */
	private String selAppId = "";
	/**
	 * Used only by refreshList to scroll to the open app; while unset, refreshList still reloads
	 * the data but does not scroll.
	 */
	private PullToRefreshListView listView;
	
	/**
	 * Keeps the caller's list reference as given and takes the shared manager instances once, so
	 * every later query goes through the same singletons.
	 */
	public PreloadAdapter(Context context, List<AppEntity> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.context = context;
		this.appManager = AppManager.getInstance();
		this.newsManager = NewsManager.getInstance();
		this.channelManager = ChannelManager.getInstance();
		this.weiboManager = WeiboManager.getInstance();
		this.videoManager = VideoManager.getInstance();
		this.softwareManager = SoftwareManager.getInstance();
		this.bookManager = BookManager.getInstance();
	}

	/**
	 * Replaces the data and redraws; unlike refreshList, it neither reads the database nor touches
	 * selAppId or the scroll position.
	 */
	public void setList(List<AppEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void refreshList() {
		// Re-reads the apps with status 1 from appManager, so an app whose status changed, for
		// example through the delete button, drops out of the list.
		this.list = appManager.queryAppByStatus(1);
		notifyDataSetChanged();
		// After notifying, finds the open app's index and selects it so its panel stays in view:
		// if that app is now third, setSelection(2) runs. If the app is no longer in the list,
		// nothing is selected.
		if(StringUtils.isNotEmpty(selAppId) && this.listView != null) {
			for(int i=0; this.list != null && i<this.list.size(); i++) {
				AppEntity appTemp = this.list.get(i);
				if(appTemp.aid.equals(selAppId)) {
					this.listView.setSelection(i);
					break;
				} 
			}
		}
	}
	
	@Override
	public int getCount() {
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when there is no list; an out-of-range position still throws from
		// List.get.
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an app when rows are reordered.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The type is the integer in timelineStyle. A null entry, an empty style or an
		// out-of-range position falls back to 1, the weibo branch in getView. A non-numeric style
		// throws NumberFormatException from parseInt, and ListView expects results from 0 up to
		// getViewTypeCount minus one.
		if(list != null && position < list.size()) {
			AppEntity app = list.get(position);
			if(app != null && StringUtils.isNotEmpty(app.timelineStyle)) {
				return Integer.parseInt(app.timelineStyle);
			}
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		// Nine slots cover style values 0 through 8. getView builds content only for 1, 2, 3, 4,
		// 6, 7 and 8; any other value gets a header with an empty content area.
		return 9;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All binding runs inside a try whose catch does nothing, so an exception part way leaves
		// the row partly filled and still returns convertView.
		try {
			ViewHolder viewHolder = null;
			if(convertView == null) {
				// Every type shares the div_offline layout and rows differ only in what is added
				// to contentLayout, which is why a row can be reused across types.
				convertView = inflater.inflate(R.layout.div_offline, null);
				viewHolder = new ViewHolder(convertView);
				// If setTag throws, the fresh row is returned before any data is bound.
				try{
					convertView.setTag(viewHolder);
				}catch(Exception e) {
					return convertView;
				}
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			final AppEntity appEntity = (AppEntity) list.get(position);
			int type = getItemViewType(position);
			// Clears items added by the previous binding of a recycled row; without this, content
			// from another app would pile up under this one.
			viewHolder.contentLayout.removeAllViews();
			// The header is filled before the type switch, so it appears even for a type with no
			// content branch.
			setTitleView(viewHolder, appEntity, type);
			switch (type) {
				//weibo
				case 1:
					// Weibo items load only with a valid saved access token; otherwise the content
					// area stays empty and setTitleView shows the login tip instead.
					Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(MainApplication.mContext);
					if(mAccessToken != null && mAccessToken.isSessionValid()) {
						loadContent(viewHolder, appEntity);
					}
					break;
					
				//news	
				case 2:
					newsManager.queryOfflineNews(appEntity.aid, null, 4);
					// Inflates a fresh news block on each bind: an ad gallery above up to three
					// top-news rows.
					View newsView = (View) LayoutInflater.from(context).inflate(R.layout.item_home_news_first_two, null);
					
					NewsAdGallery mNewsAdGallery = (NewsAdGallery)newsView.findViewById(R.id.news_ad_gallery_title);
					LinearLayout mImgGroupLayout = (LinearLayout)newsView.findViewById(R.id.news_ad_img_group_layout_title);
					TextView mDesTV = (TextView)newsView.findViewById(R.id.news_ad_title_tv_title);
					// This local list shadows the adapter's list field for the rest of the case,
					// so the rows below read top news from it, not the app list.
					List<NewsEntity> list = newsManager.queryTopNewsByAid(appEntity.aid);
					TextView tv_tag_one = (TextView)newsView.findViewById(R.id.tv_tag_one);
					TextView tv_title_one = (TextView)newsView.findViewById(R.id.tv_title_one);
					TextView tv_tag_two = (TextView)newsView.findViewById(R.id.tv_tag_two);
					TextView tv_title_two = (TextView)newsView.findViewById(R.id.tv_title_two);
					TextView tv_tag_three = (TextView)newsView.findViewById(R.id.tv_tag_three);
					TextView tv_title_three = (TextView)newsView.findViewById(R.id.tv_title_three);
					final RelativeLayout rl_top_one = (RelativeLayout)newsView.findViewById(R.id.rl_top_one);
					final RelativeLayout rl_top_two = (RelativeLayout)newsView.findViewById(R.id.rl_top_two);
					final RelativeLayout rl_top_three = (RelativeLayout)newsView.findViewById(R.id.rl_top_three);
					//设置数据
					if(list.size()>0){
						// Each of the three slots is filled only if the list has that many
						// entries; otherwise its row is set GONE. With two top stories, slot three
						// is hidden. The channel name is wrapped in brackets, so a channel Sports
						// shows as [Sports].
						final NewsEntity newsEntityOne = list.get(0);
						String channelName = "["+newsEntityOne.channelName+"]";
						tv_tag_one.setText(channelName);
						tv_title_one.setText(newsEntityOne.title);
						//详情页
						clickStartActivity(rl_top_one, newsEntityOne);
					}
					else{
						rl_top_one.setVisibility(View.GONE);
					}
					if(list.size()>1){
						final NewsEntity newsEntityTwo = list.get(1);
						String channelName = "["+newsEntityTwo.channelName+"]";
						tv_tag_two.setText(channelName);
						tv_title_two.setText(newsEntityTwo.title);
						//详情页
						clickStartActivity(rl_top_two, newsEntityTwo);
					}
					else{
						rl_top_two.setVisibility(View.GONE);
					}
					if(list.size()>2){
						final NewsEntity newsEntityThr = list.get(2);
						String channelName = "["+newsEntityThr.channelName+"]";
						tv_tag_three.setText(channelName);
						tv_title_three.setText(newsEntityThr.title);
						//详情页
						clickStartActivity(rl_top_three, newsEntityThr);
					}
					else{
						rl_top_three.setVisibility(View.GONE);
					}
					
					// The gallery is given the ads stored under channel id "50", the container for
					// the dot indicators, the two dot drawables, the image loader and the caption
					// view.
					mNewsAdGallery.start(context, NewsAdManager.getInstance().queryNewsAdByCid("50"), null, 5000, 
							mImgGroupLayout, R.drawable.blue_point, R.drawable.white_point, imageLoader, mDesTV);
					
					LinearLayout.LayoutParams lpsNews = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lpsNews.setMargins(0, 10, 0, 10);
					viewHolder.contentLayout.addView(newsView, lpsNews);
					
					mNewsAdGallery.setNewAdItemClickListener(new NewsAdGallery.NewsAdItemClickListener(){
						
						@Override
						public void onItemClick(int curIndex) {
							// The click queries the same ads again and takes the entry at
							// curIndex, so the index is resolved against the ads stored when the
							// click happens.
							NewsAdEntity newsAd = NewsAdManager.getInstance().queryNewsAdByCid("50").get(curIndex);
							Intent intent = new Intent(context, NewsWebViewActivity.class);
							intent.putExtra("url", newsAd.url);
							intent.putExtra("appId", 2);
							intent.putExtra("newsId", newsAd.newsId);
							intent.putExtra("fromActivity", "list");
							context.startActivity(intent);
						}});
					break;
					
				//video
				case 3:
					// The query is passed 3, but the loop shows at most two items. A single video
					// uses item_home_video_two; two or more use item_home_video.
					final List<VideoEntity> videoList = videoManager.queryVideoByAid(appEntity.aid, null, 3, false);
					if(videoList!=null && videoList.size()>0){
						viewHolder.contentLayout.setOrientation(LinearLayout.HORIZONTAL);
						for(int i=0; videoList!=null && i<2 && i<videoList.size(); i++){
							final VideoEntity video = videoList.get(i);
							View moneyView = null;
							if(videoList.size()==1){
								moneyView = (View) LayoutInflater.from(context).inflate(R.layout.item_home_video_two, null);
							}else{
								moneyView = (View) LayoutInflater.from(context).inflate(R.layout.item_home_video, null);
							}
							// Item holders are created only for their effect on the inflated view
							// and the reference is dropped; every branch below follows the same
							// pattern.
							new VideoItemViewHolder(context, moneyView, video, imageLoader);
							moneyView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// PreloadUiHandle picks the target screen from the item and
									// the app's timelineHandle; a null intent means the tap opens
									// nothing.
									Intent intent = PreloadUiHandle.getInstance().getHomeHandle(context, video, appEntity.timelineHandle);
									if(intent != null) {
										context.startActivity(intent);
									}
								}
							});
							
							// -2 is WRAP_CONTENT, so items sit side by side in the horizontal row
							// at their own width.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, LayoutParams.WRAP_CONTENT);
							lp.setMargins(0, 0, 0, 0);
							viewHolder.contentLayout.addView(moneyView, lp);
						}
					}
					break;
					
				//duanzi
				case 4:
					viewHolder.contentLayout.setOrientation(LinearLayout.VERTICAL);
					// Duanzi items come only from the app's first channel, so an app without
					// channels shows no items.
					List<ChannelEntity> channelList = channelManager.queryChannelByAid(appEntity.aid);
					if(channelList != null && channelList.size()>0){
						
						ChannelEntity channel = channelList.get(0);
						List<NewsEntity> duanziList = newsManager.queryOfflineNews(appEntity.aid, channel.cid, 4);
						
						if(duanziList != null && duanziList.size()>0) {
							boolean isLast = false;
							for(int i=0; duanziList!=null && i<duanziList.size(); i++){
								final NewsEntity news = duanziList.get(i);
								// isLast is true only for the final item, for example the fourth
								// of four, and is passed on to the item holder.
								if(i == duanziList.size() - 1)  isLast = true;
								else isLast = false;
								
								View moneyView = (View) LayoutInflater.from(context).inflate(R.layout.item_home_duanzi, null);
								new DuanziItemViewHolder(context, moneyView, news, imageLoader, isLast);
								moneyView.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = PreloadUiHandle.getInstance().getHomeHandle(context, news, appEntity.timelineHandle);
										if(intent != null) {
											context.startActivity(intent);
										}
									}
								});
								
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, LayoutParams.WRAP_CONTENT);
								lp.setMargins(0, 10, 0, 0);
								viewHolder.contentLayout.addView(moneyView, lp);
							}
						}
					}
					break;
				
				//软件
				case 6:
					// Software tiles are laid out horizontally, each with a left margin of 40 and
					// a right margin of 20.
					final List<SoftwareEntity> softList = softwareManager.querySoftByStatus(appEntity.aid, 1, 4);
					if(softList != null && softList.size() > 0) {
						viewHolder.contentLayout.setOrientation(LinearLayout.HORIZONTAL);
						for(int i=0; softList!=null && i<softList.size(); i++){
							final SoftwareEntity soft = softList.get(i);
							View softView = (View) LayoutInflater.from(context).inflate(R.layout.item_home_soft, null);
							new SoftItemViewHolder(context, softView, soft, imageLoader);
							softView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = PreloadUiHandle.getInstance().getHomeHandle(context, soft, appEntity.timelineHandle);
									if(intent != null) {
										context.startActivity(intent);
									}
								}
							});
							
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, LayoutParams.WRAP_CONTENT);
							lp.setMargins(40, 0, 20, 0);
							viewHolder.contentLayout.addView(softView, lp);
						}
					}
					break;
					
				//book
				case 7:
					// Book tiles go in one horizontal row, each with a right margin of 10, and
					// open the screen PreloadUiHandle chooses for the book.
					final List<BookEntity> bookList = bookManager.queryBookByStatus(appEntity.aid, 1, 3, 3);
					if(bookList != null && bookList.size() > 0) {
						viewHolder.contentLayout.setOrientation(LinearLayout.HORIZONTAL);
						for(int i=0; bookList!=null && i<bookList.size(); i++){
							final BookEntity book = bookList.get(i);
							View bookView = (View) LayoutInflater.from(context).inflate(R.layout.item_home_book, null);
							new BookItemViewHolder(context, bookView, book, imageLoader);
							bookView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = PreloadUiHandle.getInstance().getHomeHandle(context, book, appEntity.timelineHandle);
									if(intent != null) {
										context.startActivity(intent);
									}
								}
							});
							
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, LayoutParams.WRAP_CONTENT);
							lp.setMargins(0, 0, 10, 0);
							viewHolder.contentLayout.addView(bookView, lp);
						}
					}
					// One or two books get an extra add tile that opens BookSearchActivity for
					// this app: two books give two book tiles plus the add tile, three give none.
					// With no books, neither books nor the add tile appear.
					if(bookList != null && bookList.size() > 0 && bookList.size()<3) {
						View bookView = (View) LayoutInflater.from(context).inflate(R.layout.item_home_book_add, null);
						new BookItemAddViewHolder(context, bookView, null, imageLoader);
						bookView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, BookSearchActivity.class);
								intent.putExtra("aid", appEntity.aid);
								context.startActivity(intent);
							}
						});
						
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, LayoutParams.WRAP_CONTENT);
						lp.setMargins(20, 0, 10, 0);
						viewHolder.contentLayout.addView(bookView, lp);
					}
					break;
					
				//money
				case 8:
					viewHolder.contentLayout.setOrientation(LinearLayout.VERTICAL);
					// Money rows reuse the weibo query and the item_home_weibo layout but bind
					// through MoneyItemViewHolder, one per entry, stacked vertically.
					final List<WeiboEntity> moneyList = weiboManager.queryWeibo(appEntity.aid, 0l, 4, false);
					if(moneyList!=null && moneyList.size()>0){
						boolean isLast = false;
						for(int i=0; moneyList!=null && i<moneyList.size(); i++){
							final WeiboEntity weibo = moneyList.get(i);
							isLast = false;
							if(i == moneyList.size()-1) isLast = true;
							
							View moneyView = (View) LayoutInflater.from(context).inflate(R.layout.item_home_weibo, null);
							new MoneyItemViewHolder(context, moneyView, weibo, imageLoader, isLast);
							moneyView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = PreloadUiHandle.getInstance().getHomeHandle(context, weibo, appEntity.timelineHandle);
									if(intent != null) {
										context.startActivity(intent);
									}
								}
							});
							
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, LayoutParams.WRAP_CONTENT);
							lp.setMargins(0, 10, 0, 10);
							viewHolder.contentLayout.addView(moneyView, lp);
						}
					}
					break;
			}
		}catch (Exception e) {
		}
		// convertView is returned even when binding failed part way, so the ListView still gets a
		// row back.
		return convertView;
	}

	/**
	 * Opens NewsWebViewActivity with the story's appId, newsId and url as String extras; a null
	 * entity still opens the activity, with an empty bundle.
	 */
	private void clickStartActivity(final RelativeLayout rl_top, final NewsEntity newsEntity) {
		rl_top.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsWebViewActivity.class);
				Bundle bundle = new Bundle();
				if(newsEntity != null) {
					bundle.putString("appId", newsEntity.appId);
					bundle.putString("newsId", newsEntity.newsId);
					bundle.putString("url", newsEntity.url);
				}
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Called from getView only after the token check passes. Stacks one weibo row per queried
	 * entry, flags the last one, and binds each with WeiboItemViewHolder.
	 */
	private void loadContent(ViewHolder viewHolder, final AppEntity appEntity) {
		viewHolder.contentLayout.setOrientation(LinearLayout.VERTICAL);
		final List<WeiboEntity> weiboList = weiboManager.queryWeibo(appEntity.aid, 0l, 4, false);
		if(weiboList!=null && weiboList.size()>0){
			boolean isLast = false;
			for(int i=0; weiboList!=null && i<weiboList.size(); i++){
				final WeiboEntity weibo = weiboList.get(i);
				isLast = false;
				if(i == weiboList.size()-1) isLast = true;
				
				View weiboView = (View) LayoutInflater.from(context).inflate(R.layout.item_home_weibo, null);
				new WeiboItemViewHolder(context, weiboView, weibo, imageLoader, isLast);
				weiboView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = PreloadUiHandle.getInstance().getHomeHandle(context, weibo, appEntity.timelineHandle);
						if(intent != null) {
							context.startActivity(intent);
						}
					}
				});
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 10, 0, 10);
				viewHolder.contentLayout.addView(weiboView, lp);
			}
		}
	}

	/**
	 * Fills a row's header: icon, name, the counter or tip on the right chosen by appType, the
	 * settings panel state, and the handlers for reordering, deleting and opening the app. The
	 * handlers are rebound on each call, so a recycled row always acts on its current app.
	 */
	private void setTitleView(ViewHolder holder, AppEntity app, int appType) {
		final ViewHolder viewHolder = holder;
		if(StringUtils.isNotEmpty(app.icon)) {
			final String appIconUrl = app.icon;
			// Icons starting with http are loaded by the image loader. Any other value is treated
			// as a drawable name resolved by ImageUtils, and a missing drawable leaves the view's
			// current image as it is.
			if(app.icon.startsWith("http")) {
				imageLoader.displayImage(appIconUrl, viewHolder.appIconIv, ImageLoaderUtils.normalOptions, new SimpleImageLoadingListener() {
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The bitmap is applied only when the view's tag equals this icon URL; a
						// view with no tag or a different tag is left alone.
						if (view.getTag() != null) {
							if (view.getTag().equals(appIconUrl)) {
								((ImageView) view).setImageBitmap(loadedImage);
							}
						}
					}
				});
			} else {
				BitmapDrawable appIcon = ImageUtils.getDrawableByName(context, appIconUrl);
				if(appIcon != null) {
					viewHolder.appIconIv.setImageBitmap(appIcon.getBitmap());
				}
			}
		}
		viewHolder.appNameTv.setText(app.name);
		switch (appType) {
		case 1:
			// The unread weibo count, queried with status 0, is capped at 999 for display, so 1500
			// shows as 999. A zero count shows the tip and the plain more button instead.
			Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(MainApplication.mContext);
			if(mAccessToken != null && mAccessToken.isSessionValid()) {
				int weiboCount = weiboManager.queryWeiboCountByStatus(app.aid, 0);
				if(weiboCount > 0) {
					if(weiboCount > 999) weiboCount = 999;
					viewHolder.appMoreTipTv.setVisibility(View.GONE);
					viewHolder.appMoreTv.setVisibility(View.VISIBLE);
					viewHolder.appMoreTv.setBackgroundResource(R.drawable.app_data_num);
					viewHolder.appMoreTv.setTextColor(context.getResources().getColor(R.color.text_content_white));
					viewHolder.appMoreTv.setText(String.valueOf(weiboCount));
				} else {
					viewHolder.appMoreTipTv.setVisibility(View.VISIBLE);
					viewHolder.appMoreTv.setVisibility(View.VISIBLE);
					viewHolder.appMoreTv.setBackgroundResource(R.drawable.more_btn);
					viewHolder.appMoreTv.setText("");
				}
				
			} else {
				// Without a valid token, the counter is made INVISIBLE, keeping its space, and the
				// tip shows the login prompt.
				viewHolder.appMoreTipTv.setVisibility(View.VISIBLE);
				viewHolder.appMoreTv.setVisibility(View.INVISIBLE);
				viewHolder.appMoreTipTv.setText(context.getString(R.string.weibo_login));
			}
			break;
			
		case 2:
			// News and video counts follow the same rule: a positive count hides the tip and shows
			// at most 999 on the number background.
			int newsCount = newsManager.queryNewsCountByStatus(app.aid, 0);
			if(newsCount > 0) {
				if(newsCount > 999) newsCount = 999;
				viewHolder.appMoreTipTv.setVisibility(View.GONE);
				viewHolder.appMoreTv.setBackgroundResource(R.drawable.app_data_num);
				viewHolder.appMoreTv.setText(String.valueOf(newsCount));
			} else {
				viewHolder.appMoreTipTv.setVisibility(View.VISIBLE);
				viewHolder.appMoreTv.setBackgroundResource(R.drawable.more_btn);
				viewHolder.appMoreTv.setText("");
			}
			break;
			
		case 3:
			int videoCount = videoManager.queryVideoCountByAid(app.aid, 0);
			if(videoCount > 0) {
				if(videoCount > 999) videoCount = 999;
				viewHolder.appMoreTipTv.setVisibility(View.GONE);
				viewHolder.appMoreTv.setBackgroundResource(R.drawable.app_data_num);
				viewHolder.appMoreTv.setText(String.valueOf(videoCount));
			} else {
				viewHolder.appMoreTipTv.setVisibility(View.VISIBLE);
				viewHolder.appMoreTv.setBackgroundResource(R.drawable.more_btn);
				viewHolder.appMoreTv.setText("");
			}
			break;
			
		case 4:
			// Duanzi reuses the news count for status 0 and shows it as it is, without the 999
			// cap.
			int duanziCount = newsManager.queryNewsCountByStatus(app.aid, 0);
			if(duanziCount > 0) {
				viewHolder.appMoreTipTv.setVisibility(View.GONE);
				viewHolder.appMoreTv.setBackgroundResource(R.drawable.app_data_num);
				viewHolder.appMoreTv.setText(String.valueOf(duanziCount));
			} else {
				viewHolder.appMoreTipTv.setVisibility(View.VISIBLE);
				viewHolder.appMoreTv.setBackgroundResource(R.drawable.more_btn);
				viewHolder.appMoreTv.setText("");
			}
			break;
			
		//软件，不显示数字
		case 6:
			viewHolder.appMoreTipTv.setVisibility(View.VISIBLE);
				viewHolder.appMoreTv.setBackgroundResource(R.drawable.more_btn);
				viewHolder.appMoreTv.setText("");
			break;	
			
		// Books are counted with status 1 and the tip is hidden either way: with books the more
		// button shows, without any the search button shows.
		case 7:
			//书籍，现在不显示数字
			int bookCount = bookManager.queryBookCountByStatus(app.aid, 1);
			if(bookCount > 0) {
				viewHolder.appMoreTipTv.setVisibility(View.GONE);
				viewHolder.appMoreTv.setBackgroundResource(R.drawable.more_btn);
			} else {
				viewHolder.appMoreTipTv.setVisibility(View.GONE);
				viewHolder.appMoreTv.setBackgroundResource(R.drawable.search_btn);
				viewHolder.appMoreTv.setText("");
			}
			break;	
			
		case 8:
			// Money shows the status-0 weibo count with the same 999 cap and white text as the
			// weibo case.
			int moneyCount = weiboManager.queryWeiboCountByStatus(app.aid, 0);
			if(moneyCount > 0) {
				if(moneyCount > 999) moneyCount = 999;
				viewHolder.appMoreTipTv.setVisibility(View.GONE);
				viewHolder.appMoreTv.setBackgroundResource(R.drawable.app_data_num);
				viewHolder.appMoreTv.setTextColor(context.getResources().getColor(R.color.text_content_white));
				viewHolder.appMoreTv.setText(String.valueOf(moneyCount));
			} else {
				viewHolder.appMoreTipTv.setVisibility(View.VISIBLE);
				viewHolder.appMoreTv.setBackgroundResource(R.drawable.more_btn);
				viewHolder.appMoreTv.setText("");
			}
			break;
			
		default:
			break;
		}
		
		// Restores the panel from selAppId, needed because a recycled row may still show another
		// app's open panel.
		if(selAppId.equals(app.aid)) {
			viewHolder.appSettingTv.setBackgroundResource(R.drawable.app_setting_open);
			viewHolder.appSettingLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.appSettingTv.setBackgroundResource(R.drawable.app_setting_close);
			viewHolder.appSettingLayout.setVisibility(View.GONE);
		}
		final AppEntity appEntity = app;
		viewHolder.appSettingTv.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				//统计设置、折叠事件
				MobclickAgent.onEvent(context, "app_set");
				
				// Toggles the panel and selAppId on this row alone, without notifying the adapter.
				// Opening one app only replaces the id, so another row that was open keeps its
				// look until it is next bound.
				if(selAppId.equals(appEntity.aid)) {
					selAppId = "";
					viewHolder.appSettingTv.setBackgroundResource(R.drawable.app_setting_close);
					viewHolder.appSettingLayout.setVisibility(View.GONE);
				} else {
					selAppId = appEntity.aid;
					viewHolder.appSettingTv.setBackgroundResource(R.drawable.app_setting_open);
					viewHolder.appSettingLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		viewHolder.appDownEndTv.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Moves the app to the end by giving it the last row's displayOrder plus one: a
				// last row at 7 makes this app 8. A list of zero or one apps is left alone.
				if(list == null || list.size() <= 1) {
					return;
				}
				AppEntity endApp = list.get(list.size()-1);
				appEntity.displayOrder = endApp.displayOrder + 1;
				appManager.update(appEntity);
				refreshList();
			}
		});
		
		viewHolder.appDownTv.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(list == null || list.size() <= 1) {
					return;
				}
				// Swaps displayOrder with the next row and saves both: this app at 3 and the next
				// at 5 end up at 5 and 3. The last row has no next row, so nothing happens for it.
				for(int i=0; i<list.size(); i++) {
					AppEntity appTemp = list.get(i);
					if(appTemp.aid.equals(appEntity.aid) && i< list.size()-1) {
						AppEntity nextApp = list.get(i+1);
						int nextDisplay = nextApp.displayOrder;
						nextApp.displayOrder = appEntity.displayOrder;
						appEntity.displayOrder = nextDisplay;
						appManager.update(appEntity);
						appManager.update(nextApp);
						refreshList();
						break;
					}
				}
			}
		});
		
		viewHolder.appUpStartTv.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(list == null || list.size() <= 1) {
					return;
				}
				// Moves the app to the top with the first row's displayOrder minus one, so values
				// can go below zero: a first row at 0 gives -1.
				AppEntity startApp = list.get(0);
				appEntity.displayOrder = startApp.displayOrder - 1;
				appManager.update(appEntity);
				refreshList();
			}
		});
		
		viewHolder.appUpTv.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(list == null || list.size() <= 1) {
					return;
				}
				for(int i=0; i<list.size(); i++) {
					AppEntity appTemp = list.get(i);
					// Mirrors the down button by swapping with the previous row; i>0 skips the
					// first row, which has no row above it.
					if(appTemp.aid.equals(appEntity.aid) && i>0) {
						AppEntity upApp = list.get(i-1);
						int nextDisplay = upApp.displayOrder;
						upApp.displayOrder = appEntity.displayOrder;
						appEntity.displayOrder = nextDisplay;
						appManager.update(appEntity);
						appManager.update(upApp);
						refreshList();
						break;
					}
				}
			}
		});
		
		viewHolder.appDelTv.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Passes status 10 to appManager and closes the panel; refreshList then reloads
				// only status-1 apps.
				appManager.updateAppStatus(appEntity, 10);
				selAppId = "";
				refreshList();
			}
		});
		
		viewHolder.appMoreLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
				// Reports the tap with the app name, or empty text when the name is null, then
				// opens the screen PreloadUiHandle chooses for the app; a null intent opens
				// nothing.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("app_name", (appEntity.name == null ? "" : appEntity.name));
				//统计top_app_click
				MobclickAgent.onEvent(context, "top_app_click", map);
				
				Intent intent = PreloadUiHandle.getInstance().getAppHandle(context, appEntity);
				if(intent != null) {
					context.startActivity(intent);
				}
			}
		});
	}
	
	
	/**
	 * Holds one row's header and content views. ButterKnife.inject fills these fields through
	 * PreloadAdapter$ViewHolder$$ViewInjector, which fails if any of the ids is missing from the
	 * inflated layout.
	 */
	class ViewHolder {
		@InjectView(R.id.app_icon_iv) 				public ImageView appIconIv;
		@InjectView(R.id.app_name_tv) 				public TextView appNameTv;
		@InjectView(R.id.app_more_tip_tv) 			public TextView appMoreTipTv;
		@InjectView(R.id.app_more_tv) 				public TextView appMoreTv;
		@InjectView(R.id.app_setting_tv) 			public TextView appSettingTv;
		@InjectView(R.id.app_up_start_tv) 			public TextView appUpStartTv;
		@InjectView(R.id.app_up_tv) 				public TextView appUpTv;
		@InjectView(R.id.app_down_tv) 				public TextView appDownTv;
		@InjectView(R.id.app_down_end_tv) 			public TextView appDownEndTv;
		@InjectView(R.id.app_del_tv) 				public TextView appDelTv;
		@InjectView(R.id.more_layout) 				public LinearLayout appMoreLayout;
		@InjectView(R.id.app_setting_layout) 		public LinearLayout appSettingLayout;
		@InjectView(R.id.content_layout) 			public LinearLayout contentLayout;
		
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * Needed before refreshList can scroll back to the open app.
	 */
	public void setListView(PullToRefreshListView listView) {
		this.listView = listView;
	}
}
