/*
 * Fetches news for an app's channels and stores items and image ads not already saved. Channels
 * from ChannelManager are split by type into three request lists: regular ids, custom names and
 * the located city. Regular news is always requested; custom and local news only when the pass is
 * not a refresh and queryNewsLastTime("2") is positive. New rows get zeroed hits, the app and task
 * ids and status -1, and local results also save the city weather in preferences.
 */
package net.valvizo.preload.task.handler.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.turbomanage.httpclient.ParameterMap;

import java.util.List;

import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.GsonUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.api.bean.ChannelNews;
import net.valvizo.preload.api.bean.NewsList;
import net.valvizo.preload.api.bean.Weather;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.entity.NewsAdEntity;
import net.valvizo.preload.db.entity.NewsEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.ChannelManager;
import net.valvizo.preload.db.manager.NewsAdManager;
import net.valvizo.preload.db.manager.NewsManager;
import net.valvizo.preload.task.handler.download.DownLoadBroadcast;

/**
 * Task处理器
 * 	新闻获取处理器
 */
public class TaskNewsHandler extends TaskHandler {

	private ChannelManager channelManager = null;
	private NewsManager newsManager = null;
	private NewsAdManager newsAdManager = null;
	private PreferencesUtils preferencesUtils;
	
	public TaskNewsHandler(TaskEntity task) {
		super(task);
		channelManager = ChannelManager.getInstance();
		newsManager = NewsManager.getInstance();
		newsAdManager = NewsAdManager.getInstance();
		preferencesUtils = PreferencesUtils.getInstance();
	}
	@Override
	public void handler() {
		try {
			if(!task.isEnd()){
				// A progress broadcast goes out before any channel work, carrying the listener's
				// refresh flag.
				DownLoadBroadcast.sendRefresBroads(task.appId,"正在读取最新"+task.desc+"...",isRefresh());
				
				boolean isItemRefresh = preferencesUtils.getBoolean("refresh_is_item", false);
				// With "refresh_is_item" set, only the channel whose numeric cid equals this
				// stored id is processed; the default -2 leaves no channel to process.
				int itemRefreshChannelId = preferencesUtils.getInt("refresh_task_channelid",-2);
				
				List<ChannelEntity> channellist = channelManager.queryNoHotChannelByAid(task.appId,1);
				if(channellist != null && channellist.size() > 0){
					int updateNum = 0;
					String localCid = "";
					StringBuffer sb = new StringBuffer();
					StringBuffer ctmsb = new StringBuffer();
					StringBuffer localsb = new StringBuffer();
					for(ChannelEntity channelItem : channellist){
						// A cid that is not an integer throws NumberFormatException, and the outer
						// catch ends the whole pass.
						int cid = Integer.parseInt(channelItem.cid);
						if(isItemRefresh && cid != itemRefreshChannelId){ // 单个频道刷新
							continue;
						}
						if(channelItem.type == 0){
							sb.append(channelItem.cid+ ",");
						}else if(channelItem.type == 1){
							// Custom channels contribute names, not cids, though they are sent
							// under the "cids" key.
							ctmsb.append(channelItem.name+ ",");
						}else if(channelItem.type == 2){
							PreferencesUtils pUtils = PreferencesUtils.getInstance();
							String city = pUtils.getString("news_localtion_city","");
							// Local channels count only when a city is stored; with no city they
							// add nothing and no local request is made.
							if(!TextUtils.isEmpty(city)){//说明定位到了
								localsb.append(city+ ",");
								// If several local channels exist, the last one's cid is kept and
								// all local results are filed under it.
								localCid = channelItem.cid;
							}
						}
					}
					NewsList newsList = null;
					if(sb.length() > 0){
						PreloadHttpApi api = PreloadHttpApi.getInstance();
						ParameterMap map = new ParameterMap();
						// The trailing comma is stripped, so channels 3 and 7 send "3,7".
						map.put("cids", sb.substring(0,sb.length() - 1));
						newsList = api.get(PreloadHttpApi.NEWS_URL,map,NewsList.class);
					}
					if(newsList != null){
						ChannelNews[] channelNewsArray = newsList.infos;
						if(channelNewsArray == null || channelNewsArray.length == 0){
							MainApplication.mLog.debug("TaskHandler", " "+task.desc + " no data ");
						}
						for(int i = 0; channelNewsArray != null && i < channelNewsArray.length; i ++){
							ChannelNews channelNews = channelNewsArray[i];
							newsManager.queryNewsCountByCid(channelNews.cid);
							
							NewsEntity[] newsArray = channelNews.items;
							if(newsArray == null || newsArray.length == 0){
								MainApplication.mLog.debug("TaskHandler", " "+task.desc + " cid"+channelNews.cid+" no data ");
							}
							for(int j = 0; newsArray != null && j < newsArray.length; j ++){
								// News is matched by newsId; items already stored are skipped.
								NewsEntity dbNews = newsManager.queryNewsById(newsArray[j].newsId);
								if(dbNews == null){
									newsArray[j].hitSize = 0;
									newsArray[j].channelId = channelNews.cid;
									newsArray[j].appId = task.appId;
									newsArray[j].taskId = task.taskId;
									newsArray[j].status = -1;
									// A missing or non-positive publish date is replaced with the
									// current time in milliseconds.
									if(newsArray[j].publishDate <= 0){
										newsArray[j].publishDate = System.currentTimeMillis();
									}
									
									newsManager.addNews(newsArray[j]);
									updateNum ++;
								}
							}
							NewsAdEntity[] newsAdArray = channelNews.imgs;
							for(int j = 0; newsAdArray != null && j < newsAdArray.length; j ++){
								// Ads are matched by url rather than an id, so two ads sharing a
								// url keep only the first.
								NewsAdEntity dbNewsAd = newsAdManager.queryNewsAdByUrl(newsAdArray[j].url);
								if(dbNewsAd == null){
									newsAdArray[j].hitSize = 0;
									newsAdArray[j].channelId = channelNews.cid;
									newsAdArray[j].appId = task.appId;
									newsAdArray[j].taskId = task.taskId;
									newsAdArray[j].status = -1;
									newsAdManager.addNewsAd(newsAdArray[j]);
								}
							}
						}
					}
					
					boolean isFirstTime = false;
					// The custom and local fetches below need this query to return a positive
					// value and the listener to report no refresh.
					if(newsManager.queryNewsLastTime("2") > 0){
						isFirstTime = true;
					}
					//手动跟第一次启动应用不需要加载的数据。
					if(!isRefresh() && isFirstTime){
						NewsList ctmNewsList  = null;
						if(ctmsb.length() > 0){
							PreloadHttpApi api = PreloadHttpApi.getInstance();
							ParameterMap map = new ParameterMap();
							map.put("cids", ctmsb.substring(0,ctmsb.length() - 1));
							api.get(PreloadHttpApi.CUSTOM_NEWS_URL,map,NewsList.class);
							// The first response is discarded; after a ten-second pause the same
							// request is repeated and only its result is used. An interrupt during
							// the pause ends the pass through the outer catch.
							sleep(10000);
							ctmNewsList = api.get(PreloadHttpApi.CUSTOM_NEWS_URL,map,NewsList.class);
							
						}
						if(ctmNewsList != null){
							ChannelNews[] channelNewsArray = ctmNewsList.infos;
							for(int i = 0; channelNewsArray != null && i < channelNewsArray.length; i ++){
								ChannelNews channelNews = channelNewsArray[i];
								NewsEntity[] newsArray = channelNews.items;
								for(int j = 0; newsArray != null && j < newsArray.length; j ++){
									NewsEntity dbNews = newsManager.queryNewsById(newsArray[j].newsId);
									if(dbNews != null){
										MainApplication.lLog.i("news url  "+dbNews.url);
									}
									if(dbNews == null){
										newsArray[j].hitSize = 0;
										newsArray[j].channelId = channelNews.cid;
										newsArray[j].appId = task.appId;
										newsArray[j].taskId = task.taskId;
										newsArray[j].status = -1;
										if(newsArray[j].publishDate <= 0){
											newsArray[j].publishDate = System.currentTimeMillis();
										}
										
										newsManager.addNews(newsArray[j]);
										updateNum ++;
									}
								}
								NewsAdEntity[] newsAdArray = channelNews.imgs;
								for(int j = 0; newsAdArray != null && j < newsAdArray.length; j ++){
									NewsAdEntity dbNewsAd = newsAdManager.queryNewsAdByUrl(newsAdArray[j].url);
									if(dbNewsAd == null){
										newsAdArray[j].hitSize = 0;
										newsAdArray[j].channelId = channelNews.cid;
										newsAdArray[j].appId = task.appId;
										newsAdArray[j].taskId = task.taskId;
										newsAdArray[j].status = -1;
										newsAdManager.addNewsAd(newsAdArray[j]);
									}
								}
							}
						}
						NewsList localNewsList = null;
						if(localsb.length() > 0){
							PreloadHttpApi api = PreloadHttpApi.getInstance();
							ParameterMap map = new ParameterMap();
							map.put("local", localsb.substring(0,localsb.length() - 1));
							localNewsList = api.get(PreloadHttpApi.LOCAL_NEWS_URL,map,NewsList.class);
						}
						if(localNewsList != null){
							ChannelNews[] channelNewsArray = localNewsList.infos;
							for(int i = 0; channelNewsArray != null && i < channelNewsArray.length; i ++){
								ChannelNews channelNews = channelNewsArray[i];
								NewsEntity[] newsArray = channelNews.items;
								for(int j = 0; newsArray != null && j < newsArray.length; j ++){
									NewsEntity dbNews = newsManager.queryNewsById(newsArray[j].newsId);
									if(dbNews == null){
										newsArray[j].hitSize = 0;
										// Local results ignore the group's cid and use the channel
										// id recorded while building the city list.
										newsArray[j].channelId = localCid;
										newsArray[j].appId = task.appId;
										newsArray[j].taskId = task.taskId;
										newsArray[j].status = -1;
										if(newsArray[j].publishDate <= 0){
											newsArray[j].publishDate = System.currentTimeMillis();
										}
										
										newsManager.addNews(newsArray[j]);
										updateNum ++;
									}
								}
								NewsAdEntity[] newsAdArray = channelNews.imgs;
								for(int j = 0; newsAdArray != null && j < newsAdArray.length; j ++){
									NewsAdEntity dbNewsAd = newsAdManager.queryNewsAdByUrl(newsAdArray[j].url);
									if(dbNewsAd == null){
										newsAdArray[j].hitSize = 0;
										newsAdArray[j].channelId = localCid;
										newsAdArray[j].appId = task.appId;
										newsAdArray[j].taskId = task.taskId;
										newsAdArray[j].status = -1;
										newsAdManager.addNewsAd(newsAdArray[j]);
									}
								}
								Weather weather = channelNews.weather;
								// The weather object is stored as JSON; when several groups carry
								// weather, the last one written wins.
								if(weather != null){
									Gson gson = GsonUtils.getGson();
									String weatherStr = gson.toJson(weather);
									if(StringUtils.isNotEmpty(weatherStr)){
										PreferencesUtils prUtils = PreferencesUtils.getInstance();
										prUtils.putString("news_localtion_weather", weatherStr);
									}
								}
								
							}
						}
						// The count includes regular, custom and local inserts, but is logged only
						// when this block runs.
						MainApplication.mLog.debug("TaskHandler", " "+task.desc + " 更新 " + updateNum + "数据");
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	private int getNewsCount(NewsList newsList){
		int count = 0;
		// Sums item counts across all channel groups; two groups with 4 and 6 items give 10.
		for(int i = 0 ; i < newsList.infos.length;i ++){
			count += newsList.infos[i].items.length;
		}
		return count;
	}
	
	private long getConsumeTime(long lastTime) {
		long curTime = System.currentTimeMillis();
		// Milliseconds elapsed since lastTime; a lastTime of 1000 with the clock at 4500 gives
		// 3500.
		long conTime = (curTime - lastTime);
		return conTime;
	}
}
