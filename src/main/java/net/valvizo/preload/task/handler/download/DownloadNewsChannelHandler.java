/*
 * Fills a news channel's local store the first time it is empty, fetching items and image ads from
 * one of three endpoints chosen by the channel type. The constructor looks up the app and channel
 * once, and download does nothing if the channel is missing or already has news. saveNews and
 * saveNewsAd skip rows already stored and cache the image and then the page. If the page fails,
 * they drop the image; otherwise they add the row with cache size, battery level and task ids.
 * Broadcasts on the TaskDataAdd action carry appId and, for types 1 and 2, the channel id. A
 * status of 2 ends the loops.
 */
package net.valvizo.preload.task.handler.download;

import android.content.Intent;

import com.google.gson.Gson;
import com.turbomanage.httpclient.ParameterMap;

import mini.valvizo.app.MiniServer;

import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.service.MonitorService;
import net.valvizo.common.utils.GsonUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.api.bean.ChannelNews;
import net.valvizo.preload.api.bean.NewsList;
import net.valvizo.preload.api.bean.Weather;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.entity.NewsAdEntity;
import net.valvizo.preload.db.entity.NewsEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.ChannelManager;
import net.valvizo.preload.db.manager.NewsAdManager;
import net.valvizo.preload.db.manager.NewsManager;

public class DownloadNewsChannelHandler extends DownloadHandler  {
	
	private AppManager appManager = null;
	private ChannelManager channelManager = null;
	private NewsManager newsManager = null;
	private NewsAdManager newsAdManager = null;
	private MiniServer miniServer = null;
	private PreferencesUtils  preferencesUtils = null;
	
	private AppEntity app = null;
	private ChannelEntity channel = null;
	
	public DownloadNewsChannelHandler(TaskEntity task, String channelId) {
		super(task, channelId);
		appManager = AppManager.getInstance();
		channelManager = ChannelManager.getInstance();
		newsManager = NewsManager.getInstance();
		newsAdManager = NewsAdManager.getInstance();
		miniServer = MainApplication.getMiniServer();
		preferencesUtils = PreferencesUtils.getInstance();
		
		app = appManager.queryAppById(task.appId);
		// If this returns null, download returns at once.
		channel = channelManager.queryChannelById(channelId);
	}

	@Override
	public void download() {
		try {
			if(task == null || channel == null){
				return;
			}
			// Fetching happens only while the channel has no stored news, so a channel with any
			// rows is never refilled here.
			int dbNewsNum = newsManager.queryNewsCountByCid(channel.cid);
			if(dbNewsNum <= 0){
				int updateNum = 0;
				 NewsEntity firshEntity = null;
				
				 // Type 0 queries NEWS_URL by channel cid, type 1 queries CUSTOM_NEWS_URL by
				 // channel name, and type 2 queries LOCAL_NEWS_URL by the stored city. Other types
				 // fetch nothing.
				 if (channel.type == 0) {
					 if(task.canDownload()){
						 PreloadHttpApi api = PreloadHttpApi.getInstance();
						 ParameterMap map = new ParameterMap();
						 map.put("cids", channel.cid);
						 NewsList newsList = (NewsList) api.get(PreloadHttpApi.NEWS_URL,
						 map,NewsList.class);
						 if (newsList != null) {
							 ChannelNews[] channelNewsArray = newsList.infos;
							 if (channelNewsArray != null
								 && channelNewsArray.length > 0) {
								 // Only the first ChannelNews block of the response is used.
								 ChannelNews channelNews = channelNewsArray[0];
								 NewsEntity[] newsArray = channelNews.items;
								 for (int j = 0; newsArray != null && j < newsArray.length; j++) {
									 // status is checked before each save, so a value of 2 set
									 // elsewhere ends the download between items.
									 if (status == 2) {
										 return;
									 }
									 // This branch stores rows under the cid returned by the
									 // server, while the other branches use the channel's own cid.
									 // saveNews rejects items whose cid has no channel row.
									 boolean isSave = saveNews(newsArray[j],channelNews.cid);
									 if (isSave) {
										 if(firshEntity ==  null){
											 firshEntity = newsArray[j];
										 }
										 updateNum+=1;
									 }
								 }
								 NewsAdEntity[] newsAdArray = channelNews.imgs;
								 for (int k = 0; newsAdArray != null && k < newsAdArray.length; k++) {
									 if (status == 2) {
										 return;
									 }
									 saveNewsAd(newsAdArray[k],channelNews.cid);
								 }
							
							 }
						 }
				  	} 
				 }else if (channel.type == 1) {
					 if(task.canDownload()){
						 // Ten identical requests are made. Items returned again are skipped by
						 // saveNews because their newsId already exists, so later rounds add only
						 // items the server varies between calls.
						 for(int i = 0 ; i < 10 ; i++){
							 PreloadHttpApi api = PreloadHttpApi.getInstance();
							 ParameterMap map = new ParameterMap();
							 map.put("cids", channel.name);
							 NewsList newsList = (NewsList) api.get(PreloadHttpApi.CUSTOM_NEWS_URL,
							 map,NewsList.class);
							 if (newsList != null) {
								 ChannelNews[] channelNewsArray = newsList.infos;
								 if (channelNewsArray != null
									 && channelNewsArray.length > 0) {
									 ChannelNews channelNews = channelNewsArray[0];
									 NewsEntity[] newsArray = channelNews.items;
									 for (int j = 0; newsArray != null && j < newsArray.length; j++) {
										 if (status == 2) {
											 return;
										 }
										 boolean isSave = saveNews(newsArray[j],channel.cid);
										 if (isSave) {
											 if(firshEntity ==  null){
												 firshEntity = newsArray[j];
											 }
											 updateNum+=1;
											 // Each saved item sends its own broadcast, so
											 // listeners can show items as they arrive.
											 Intent broadIntent = new Intent("net.valvizo.Activity.TaskDataAdd");
											 broadIntent.putExtra("appId", task.appId);
											 broadIntent.putExtra("channelId", channel.cid);
											 MainApplication.mContext.sendBroadcast(broadIntent);
										 }
									 }
									 
									 NewsAdEntity[] newsAdArray = channelNews.imgs;
									 for (int k = 0; newsAdArray != null && k < newsAdArray.length; k++) {
										 if (status == 2) {
											 return;
										 }
										 saveNewsAd(newsAdArray[k],channel.cid);
									 }
									
								 }
								
								 
							 }
						 }
					 } 
				  }else if (channel.type == 2) {
					  if(task.canDownload()){
						  // Without a stored city, a type 2 channel fetches nothing.
						  String local = preferencesUtils.getString("news_localtion_city", "");
						  if(StringUtils.isNotEmpty(local)){
						  	PreloadHttpApi api = PreloadHttpApi.getInstance();
							ParameterMap map = new ParameterMap();
							map.put("local", local);
							NewsList newsList = (NewsList) api.get(PreloadHttpApi.LOCAL_NEWS_URL, map,NewsList.class);
							if (newsList != null) {
								ChannelNews[] channelNewsArray = newsList.infos;
								if (channelNewsArray != null && channelNewsArray.length > 0) {
									ChannelNews channelNews = channelNewsArray[0];
									Weather weather = channelNews.weather;
									if(weather != null){
										Gson gson = GsonUtils.getGson();
										// The weather is kept as JSON under news_localtion_weather
										// in preferences.
										String weatherStr = gson.toJson(weather);
										if(StringUtils.isNotEmpty(weatherStr)){
											PreferencesUtils perUtils = PreferencesUtils.getInstance();
											perUtils.putString("news_localtion_weather", weatherStr);
										}
									}
									// The same intent is sent before saving, once per saved item
									// and once after the ads. Listeners therefore hear of the
									// weather update even when no news is new.
									Intent broadIntent = new Intent("net.valvizo.Activity.TaskDataAdd");
									broadIntent.putExtra("appId", task.appId);
									broadIntent.putExtra("channelId", channel.cid);
									MainApplication.mContext.sendBroadcast(broadIntent);
									
									
									NewsEntity[] newsArray = channelNews.items;
									for (int j = 0; newsArray != null && j < newsArray.length; j++) {
										if (status == 2) {
											return;
										}
										boolean isSave = saveNews(newsArray[j],channel.cid);
										if (isSave) {
											if(firshEntity ==  null){
												 firshEntity = newsArray[j];
											}
											updateNum+=1;
											MainApplication.mContext.sendBroadcast(broadIntent);
										}
									}
									
									NewsAdEntity[] newsAdArray = channelNews.imgs;
									for (int k = 0; newsAdArray != null && k < newsAdArray.length; k++) {
										if (status == 2) {
											return;
										}
										saveNewsAd(newsAdArray[k],channel.cid);
									}
									
									
									MainApplication.mContext.sendBroadcast(broadIntent);
								}
							}
						  }
						  
					  } 
				  }
			}
		} catch (Exception e) {
			// Any exception is logged and status is set to 2, the same value the loops treat as a
			// stop.
			MainApplication.mLog.debug("DownloadHandler", " " + task.desc + " download exception " + e);
			status = 2;
		}
	}

	@Override
	public void error() {

	}
	
	private boolean saveNews(NewsEntity newsEntity,String cid) throws Exception {
		boolean result = false;
		boolean b = false;
		boolean c = false;
		// Duplicates are found by newsId across all channels. An item is also rejected when no
		// channel row exists for cid.
		NewsEntity dbNews = newsManager.queryNewsById(newsEntity.newsId);
		ChannelEntity chanelEntity = channelManager.queryChannelById(cid);
		if (dbNews == null && task.canDownload() && chanelEntity != null) {
			if(StringUtils.isNotEmpty(newsEntity.imgUrl)){
				 // An image that fails to cache rejects the item. A page that fails rejects it
				 // too, after removing the image already cached for it.
				 b = miniServer.cacheContent(newsEntity.imgUrl, 3);
				 if(!b){
					return result;
				 }
			 }
			 
			 if(StringUtils.isNotEmpty(newsEntity.url)){
				 c= miniServer.cacheContent(newsEntity.url, 3);
				 if(!c){
					 if(StringUtils.isNotEmpty(newsEntity.imgUrl)){
						 miniServer.removeCacheFile(newsEntity.imgUrl);
					 }
					 return result;
				 }
			 }

			// The stored size is that of the cached page, not the image; a non-positive size is
			// stored as 0.
			long cacheSize = miniServer.getCacheFileSize(newsEntity.url);
			if (cacheSize > 0) {
				newsEntity.cacheSize = cacheSize;
			} else {
				newsEntity.cacheSize = 0;
			}
			newsEntity.hitSize = 0;
			newsEntity.battery = MonitorService.batteryCurrLevel;
			newsEntity.channelId = cid;
			newsEntity.appId = task.appId;
			newsEntity.taskId = task.taskId;
			newsEntity.status = 0;
			// A publish date of 0 is replaced with the current time.
			if(newsEntity.publishDate == 0){
				newsEntity.publishDate = System.currentTimeMillis();
			}
			newsManager.addNews(newsEntity);
			// true is returned once addNews has been called, whatever that call did.
			result = true;
		}
		return result;
	}
	
	private boolean saveNewsAd(NewsAdEntity newsAdEntity,String cid) throws Exception {
		boolean a = false;
		boolean b = false;
		boolean result = false;
		// Ads are matched by page URL rather than by an id, and unlike saveNews the channel row is
		// not checked.
		NewsAdEntity dbNewsAd = newsAdManager.queryNewsAdByUrl(newsAdEntity.url);
		if (dbNewsAd == null && task.canDownload()) {
			if(StringUtils.isNotEmpty(newsAdEntity.imgUrl)){
				 // The caching order matches saveNews: image first, then page, with the image
				 // removed when the page fails.
				 a= miniServer.cacheContent(newsAdEntity.imgUrl, 3);
				 if(!a){
					 return result;
				 }
			}

			if(StringUtils.isNotEmpty(newsAdEntity.url)){
				b = miniServer.cacheContent(newsAdEntity.url, 3);
				if(!b){
					if(StringUtils.isNotEmpty(newsAdEntity.imgUrl)){
						miniServer.removeCacheFile(newsAdEntity.imgUrl);
					}
					return result;
				}
			 }
			
			long cacheSize = miniServer.getCacheFileSize(newsAdEntity.url);
			if (cacheSize > 0) {
				newsAdEntity.cacheSize = cacheSize;
			} else {
				newsAdEntity.cacheSize = 0;
			}
			newsAdEntity.hitSize = 0;
			newsAdEntity.battery = MonitorService.batteryCurrLevel;
			newsAdEntity.channelId = cid;
			newsAdEntity.appId = task.appId;
			newsAdEntity.taskId = task.taskId;
			newsAdEntity.status = 0;
			newsAdManager.addNewsAd(newsAdEntity);
			
			 result = true;
		}
		return result;
	}


}
