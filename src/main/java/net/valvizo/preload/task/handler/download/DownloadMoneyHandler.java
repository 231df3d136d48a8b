/*
 * Fetches a JSON list of entries from a configured endpoint, stores each new one as a WeiboEntity,
 * and caches its avatar and inline images through the mini server. download checks the task and
 * the disk cache, splits the URL into host and path for AndroidHttpClient, parses the body into
 * MoneyInfoList and passes each item to saveMoney. saveMoney skips entries already stored,
 * rewrites cached image links in the content, and records each cached image as a WeiboUrlEntity
 * after the entry row is added. At most one broadcast per run tells listeners that new entries
 * exist.
 */
package net.valvizo.preload.task.handler.download;

import android.content.Intent;

import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mini.valvizo.app.MiniServer;

import net.valvizo.app.MainApplication;
import net.valvizo.common.service.MonitorService;
import net.valvizo.common.utils.GsonUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.entity.WeiboEntity;
import net.valvizo.preload.db.entity.WeiboUrlEntity;
import net.valvizo.preload.db.manager.CacheDataManager;
import net.valvizo.preload.db.manager.WeiboManager;
import net.valvizo.preload.db.manager.WeiboUrlManager;
import net.valvizo.preload.task.handler.money.MoneyInfoList;

public class DownloadMoneyHandler extends DownloadHandler {
	
	/**
	 * Group 1 takes everything after src= up to the next '>', so it can include later attributes.
	 * For example, <img class=a src="x.jpg" alt=b> gives "x.jpg" alt=b, which saveMoney trims.
	 */
	private static Pattern IMG_PATTERN = Pattern.compile("<img\\s+(?:[^>]*)src\\s*=\\s*([^>]+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

	@SuppressWarnings("unused")
	private WeiboManager weiboManager = null;
	@SuppressWarnings("unused")
	private WeiboUrlManager weiboUrlManager = null;
	@SuppressWarnings("unused")
	private MiniServer miniServer = null;

	public DownloadMoneyHandler(TaskEntity task, String channelId) {
		super(task, channelId);
		weiboManager = WeiboManager.getInstance();
		weiboUrlManager = WeiboUrlManager.getInstance();
		miniServer = MainApplication.getMiniServer();
	}

	@Override
	public void download() {
		try {

			CacheDataManager dataHandle = CacheDataManager.getInstance();
			if (task.canDownload()) {
				// checkCache gets the current time, and a false result is logged as lack of disk
				// space; nothing is fetched then.
				if (!dataHandle.checkCache(System.currentTimeMillis())) {
					MainApplication.mLog.debug("DownloadHandler", " "
							+ task.desc + " download "+" no disk size");
				} else {
					String url = "http://external.example/api";
					// A task param longer than 7 characters replaces the default endpoint;
					// anything shorter is ignored.
					if (StringUtils.isNotEmpty(task.param)) {
						if (task.param.length() > 7) {
							url = task.param;
						}
					}
					int baseIndex = url.indexOf("/", url.startsWith("https://") ? 8 : 7);
					if (baseIndex > 0) {
						String baseUrl = url.substring(0, baseIndex);
						String pathUrl = url.substring(baseIndex);

						AndroidHttpClient httpClient = new AndroidHttpClient(baseUrl);
						httpClient.setConnectionTimeout(6000);
						httpClient.setReadTimeout(30000);
						httpClient.setMaxRetries(1);
						ParameterMap param = new ParameterMap();
						param.add("method", "index");
						param.add("size", "20");
						HttpResponse response = httpClient.get(pathUrl, param);
						if (response != null) {
							int updateNum = 0;
							int failNum = 0;
							MoneyInfoList moneyInfoList = GsonUtils.getGson().fromJson(response.getBodyAsString(), MoneyInfoList.class);
							if (moneyInfoList != null) {
								// A null data wrapper throws here and ends in the outer catch; a
								// null array just skips saving.
								if (moneyInfoList.data.data != null) {
									for (int i = 0; i < moneyInfoList.data.data.length; i++) {
										MoneyInfoList.MoneyInfo moneyInfo = moneyInfoList.data.data[i];
										// An exception from saveMoney stops the loop and skips
										// both the broadcast and the summary log.
										boolean isSave = saveMoney(moneyInfo);
										if(isSave){
											updateNum += 1;
										}else{
											failNum += 1;
										}
									}
									if(updateNum > 0){
										Intent broadIntent = new Intent("net.valvizo.Activity.TaskDataAdd");
										broadIntent.putExtra("appId", task.appId);
										MainApplication.mContext.sendBroadcast(broadIntent);
									}
									MainApplication.mLog.debug("DownloadWeiboHandler", " "+task.desc+" download 总共"+moneyInfoList.data.data.length+"条"+" 成功"+updateNum+"条"+" 失败"+failNum+"条");
								}
							}
						}
					}
				}
			} else {
				MainApplication.mLog.debug("DownloadWeiboHandler",
						" " + task.desc + " download  no can");
			}
		} catch (Exception e) {
			// Every failure, including a parse error, is only logged; error() is empty.
			MainApplication.mLog
					.debug("DownloadWeiboHandler",
							" err "+(e.getMessage() == null ? "" : e.getMessage()));
		}
	}

	@Override
	public void error() {

	}

	@SuppressWarnings("unused")
	private boolean saveMoney(MoneyInfoList.MoneyInfo moneyInfo) throws Exception {
		boolean result = false;
		// Duplicates are found by targetId within the task's app; an existing row returns false
		// without caching anything.
		WeiboEntity dbWeibo = weiboManager.queryWeiboById(task.appId, moneyInfo.targetId);
		if (dbWeibo == null && task.canDownload()) {
			String imgUrl = "";
			if(StringUtils.isNotEmpty(moneyInfo.avatarUrl)){
				// The avatar is required. If it is empty or fails to cache, its cache file is
				// removed and the entry counts as failed.
				boolean b = miniServer.cacheContent(moneyInfo.avatarUrl, 3);
				if(b){
					imgUrl = moneyInfo.avatarUrl;
				}
			}
			if(!StringUtils.isNotEmpty(imgUrl)){
				miniServer.removeCacheFile(moneyInfo.avatarUrl);
				return result;
			}
			
			List<String> list = new ArrayList<String>();
			if(StringUtils.isNotEmpty(moneyInfo.content)){
				String content = moneyInfo.content;
				// Matching runs on the original content while replacements go into the copy, so
				// rewritten links never shift the matcher.
				Matcher m = IMG_PATTERN.matcher(moneyInfo.content);
				while (m.find()) {
		            String src = m.group(1);
		            if (src != null) {
		            	String urlStr = "";
		            	// Quoted values are cut at the matching closing quote. If that quote is
		            	// missing, indexOf returns -1 and substring throws, which ends the whole
		            	// batch in download's catch. Unquoted values end at the first whitespace.
		            	if (src.startsWith("'")) {
		            		urlStr = src.substring(1, src.indexOf("'", 1));
		            	} else if (src.startsWith("\"")) {
		            		urlStr = src.substring(1, src.indexOf("\"", 1));
		                } else {
		                	urlStr = src.split("\\s")[0];
		                }
		            	if(StringUtils.isNotEmpty(urlStr)){
		            		// An image that fails to cache keeps its remote link. A cached one has
		            		// every occurrence of its URL replaced with the local cache URL.
		            		boolean  b = miniServer.cacheContent(urlStr, 3);
		            		if(b){
		            			list.add(urlStr);
		            			String url = miniServer.getCacheUrl(urlStr);
		            			content = content.replace(urlStr, url);
		            		}else{
		            			miniServer.removeCacheFile(urlStr);
		            		}
		            	}
		            	
		            }
		        }
				
				moneyInfo.content = content;
			}
			
			
			WeiboEntity weibo = new WeiboEntity();
			weibo.wid = moneyInfo.targetId;
			weibo.screenName = moneyInfo.lecturerName;
			weibo.profileImageUrl = moneyInfo.avatarUrl;
			weibo.text = moneyInfo.content;
			weibo.brief = moneyInfo.desc;
			weibo.source = moneyInfo.intro;
			weibo.created = moneyInfo.updateTime;
			weibo.type = 0;
			weibo.appId = task.appId;
			weibo.taskId = task.taskId;
			weibo.status = 0;
			weibo.rwid = "";
			// Image rows are written only after the entry row is added. displayOrder follows the
			// order in which the images appear in the content.
			result = weiboManager.addWeibo(weibo);
			
			if(result){
				if(list.size() > 0){
					for(int i = 0 ; i < list.size(); i++){
						WeiboUrlEntity wurl = new  WeiboUrlEntity();
						wurl.wid = weibo.wid;
						wurl.picUrl = list.get(i);
						wurl.displayOrder = i;
						long cacheSize = miniServer.getCacheFileSize(list.get(i));
						if(cacheSize > 0){
							wurl.cacheSize = cacheSize;
						}else{
							wurl.cacheSize = 0;
						}
						wurl.hitSize = 0;
						wurl.battery = MonitorService.batteryCurrLevel;
						
						weiboUrlManager.addWeiboUrl(wurl);
					}
				}
			}
			
		}
		return result;
	}
}
