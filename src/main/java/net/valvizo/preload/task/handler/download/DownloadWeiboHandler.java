/*
 * Downloads the newest posts from the user's Weibo home timeline for one task and stores each new
 * post, its author avatar and its pictures in the local cache and database. download() first
 * checks the stored OAuth token, the task's download permission and today's cache space. It then
 * fetches one page and passes each post to saveWeibo, which skips posts already stored for the
 * app. A post counts as saved only once its avatar is cached and its row is inserted, and only
 * then is its retweeted original saved as type 1. Progress goes out as refresh broadcasts, and on
 * the first login analytics record how long the first stored post took to arrive.
 */
package net.valvizo.preload.task.handler.download;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import mini.valvizo.app.MiniServer;

import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.service.MonitorService;
import net.valvizo.util.DateUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.log.MyLogger;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.entity.WeiboEntity;
import net.valvizo.preload.db.entity.WeiboUrlEntity;
import net.valvizo.preload.db.manager.CacheDataManager;
import net.valvizo.preload.db.manager.WeiboManager;
import net.valvizo.preload.db.manager.WeiboUrlManager;
import net.valvizo.preload.task.handler.weibo.AccessTokenKeeper;
import net.valvizo.preload.task.handler.weibo.StatusesAPI;

public class DownloadWeiboHandler extends DownloadHandler{

    private WeiboManager weiboManager = null;
    
    private WeiboUrlManager weiboUrlManager  = null;
    
    /**
     * The local cache server that fetches and holds avatar and picture URLs. The constructor reads
     * it once from MainApplication, and the handler keeps that reference for its whole life.
     */
    private MiniServer miniServer = null;
    
    public DownloadWeiboHandler(TaskEntity task,String from){
        super(task,from);        
        weiboManager = WeiboManager.getInstance();
        weiboUrlManager = WeiboUrlManager.getInstance();
        miniServer = MainApplication.getMiniServer();
    }
    
    /**
     * Every exception is caught and logged at the bottom, so a failure anywhere ends this run
     * quietly. Nothing is retried here.
     */
    @Override
    public void download() {
        try{
            Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(MainApplication.mContext);
            CacheDataManager dataHandle = CacheDataManager.getInstance(); 
            // All three checks must pass. A missing or expired token, or a task that may not
            // download, only logs "no can" and fetches nothing.
            if(null != mAccessToken && mAccessToken.isSessionValid() && task.canDownload()){
                DownLoadBroadcast.sendRefresBroads(task.appId, "正在读取最新微博...", isRefresh());
                MyLogger.lLog().i("token is valid");
                
                // A false result means there is no room for today's cache, so the method returns
                // before any network request is made.
                if(dataHandle.checkCache(DateUtils.getTodayTime()) == false){
                    MainApplication.mLog.debug("DownloadHandler", " "
                          + task.desc + " download  no disk size");
                  return;
                }
                
                StatusesAPI statusesAPI = new StatusesAPI(mAccessToken);
                // This is a single synchronous request. A null or empty response skips all parsing
                // and the summary log below.
                String weboData = statusesAPI.friendsTimelineSync(0L,0L,20,1,false,0,false);
                
                if(StringUtils.isNotEmpty(weboData)){
                    net.valvizo.preload.task.handler.weibo.model.StatusList statusList  = net.valvizo.preload.task.handler.weibo.model.StatusList.parse(weboData);
                    List<net.valvizo.preload.task.handler.weibo.model.Status> list = statusList.statusList;
                    int total =0;
                    int updateTotal = 0;
                    int failTotal = 0;
                    int failUrlTotal = 0;
                    
                    net.valvizo.preload.task.handler.weibo.model.Status firstStatus = null;
                    // A null list leaves every counter at zero, and the summary line is still
                    // logged with those zeros.
                    if(list != null){
                        total = list.size();
                        MainApplication.mLog.debug("DownloadWeiboHandler", " "
                                + task.desc + " 获取  " + total + "条");
                        // Each post is handled on its own. An exception for one post skips it
                        // through continue, and that post is then counted as neither a success nor
                        // a failure.
                        for(int i=0;i<list.size();i++){
                            net.valvizo.preload.task.handler.weibo.model.Status status = list.get(i);                        
                            try{
                                boolean flag1 = saveWeibo(status, 0);
                                if(flag1){
                                    // The retweeted original is stored only after its parent was
                                    // saved. Its own result is ignored and changes no counter.
                                    if(status.retweeted_status != null){
                                        saveWeibo(status.retweeted_status,1);
                                    }
                                }
                                if(flag1){
                                    if(firstStatus == null){
                                        firstStatus = status;
                                    }
                                    updateTotal ++;
                                    // Progress is broadcast on every second success. With 20 new
                                    // posts, messages go out at 2, 4, ... 20, which makes ten
                                    // broadcasts.
                                    if((updateTotal % 2) == 0){
                                        DownLoadBroadcast.sendRefresBroads(task.appId, "正在下载第"+updateTotal+"条微博，共"+total+"条", isRefresh());
                                    }
                                }else{
                                    // Any false result from saveWeibo counts as a failure. That
                                    // includes posts already stored, a task that stopped being
                                    // downloadable, a failed avatar and a failed insert.
                                    failTotal ++;
                                }
                            }catch(Exception e){
                                continue;
                            }                                
                        }
                        
                        // The completion broadcast is sent only when at least one post was newly
                        // saved, so a page of posts that are all stored already sends none.
                        if(total > 0 && updateTotal > 0){
                            DownLoadBroadcast.sendRefresBroads(task.appId, task.desc+"下载完成", isRefresh());
                        }
                    }
                    MainApplication.mLog.debug("DownloadWeiboHandler", " "
                              + task.desc + " download 总共"+total+"条 成功"+updateTotal+"条"+" 失败"+failTotal+"条"+" 放弃"+failUrlTotal+"条");
                }
            }else{
                MainApplication.mLog.debug("DownloadWeiboHandler", " "
                        + task.desc + " download  no can");
            }
        }catch(Exception e){
            MainApplication.mLog.debug("DownloadWeiboHandler"," err "+(e.getMessage() == null ? "" : e.getMessage()));
        }        
    }
    @Override
    public void error() {   
        
    }
    
    /**
     * Returns true only for a post that was not yet stored for this app and whose row was
     * inserted. An existing row is left untouched and gives false. A created_at that cannot be
     * parsed throws to the caller.
     */
    private boolean saveWeibo(net.valvizo.preload.task.handler.weibo.model.Status status,int type) throws Exception{
        boolean flag = false;
        // Locale.US lets the English day and month names in created_at parse whatever the device
        // language is.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy",Locale.US);
        // The lookup uses both the app id and the post id, so duplicates are detected per app.
        WeiboEntity weiboEntitiy = weiboManager.queryWeiboById(task.appId, status.id);
        
        if(weiboEntitiy == null){
            // The check is repeated for each post, so a task that stops being downloadable partway
            // through a page stops saving.
            if(!task.canDownload()){
                return flag;
            }
            //加载头像
            boolean isCache =false;
            // A null or empty avatar URL leaves isCache false, so the post is rejected without any
            // download.
            if(StringUtils.isNotEmpty(status.user.profile_image_url)){
                isCache = miniServer.cacheContent(status.user.profile_image_url, 3);
            }
            
            if(!isCache){
                //下载不成功
                miniServer.removeCacheFile(status.user.profile_image_url);
                return flag;
            }
            
            //统计第一次，时间
            int loginNum = PreferencesUtils.getInstance().getInt("login_num",1);
            if(loginNum == 1){
                int wn = weiboManager.queryWeiboCount(task.appId);
                if(wn == 0){
                    // Analytics errors are swallowed so that they can never stop the post from
                    // being stored.
                    try{
                        //统计第一条微博下载时间
                        long time = PreferencesUtils.getInstance().getLong("login_time_sys", 0);
                        if(time > 0){
                            long ct = System.currentTimeMillis();
                            // The elapsed time is in whole seconds since login_time_sys. For
                            // example, a login 95,000 ms ago reports 95, and anything at 180 s or
                            // more is reported as exactly 180.
                            long children = (ct - time) / 1000;
                            // Zero or negative elapsed time, such as after a clock change, reports
                            // nothing.
                            if(children > 0){
                                if(children < 3*60){
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("appId", task.appId);
                                    MobclickAgent.onEventDuration(MainApplication.mContext, "download_time_test", map, children);
                                    
                                    HashMap<String, String> map2 = new HashMap<String, String>();
                                    map2.put("appId", task.appId);
                                    map2.put("time", String.valueOf(children));
                                    MobclickAgent.onEvent(MainApplication.mContext, "download_time_num", map2);
                                    MobclickAgent.onEvent(MainApplication.mContext, "download_time", map2);
                                }else{
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("appId", task.appId);
                                    MobclickAgent.onEventDuration(MainApplication.mContext, "download_time_test", map, 3*60);
                                    
                                    HashMap<String, String> map2 = new HashMap<String, String>();
                                    map2.put("appId", task.appId);
                                    map2.put("time", String.valueOf(3*60));
                                    MobclickAgent.onEvent(MainApplication.mContext, "download_time_num", map2);
                                    MobclickAgent.onEvent(MainApplication.mContext, "download_time", map2);
                                }
                            }
                        }
                    }catch(Exception e){
                        
                    }
                }
            }
            
            //存储微博
            weiboEntitiy = new WeiboEntity();
            weiboEntitiy.wid = status.id;
            weiboEntitiy.screenName  = status.user.screen_name;
            weiboEntitiy.profileImageUrl  = status.user.profile_image_url;
            weiboEntitiy.text = status.text;
            weiboEntitiy.source = status.source;
            // Converts created_at to epoch milliseconds. A ParseException propagates out of
            // saveWeibo.
            weiboEntitiy.created      = sdf.parse(status.created_at).getTime();
            weiboEntitiy.type = type;
            weiboEntitiy.appId = task.appId;
            weiboEntitiy.taskId = task.taskId;
            
            // rwid links a timeline post to the id of the post it retweets. Retweeted originals
            // (type 1) and plain posts get an empty string.
            if(type == 1){
                //转发微博为空
                weiboEntitiy.rwid = "";
            }else{
                //原微博
                if(type == 0){
                    if(status.retweeted_status == null){
                        weiboEntitiy.rwid = "";
                    }else{
                        weiboEntitiy.rwid = status.retweeted_status.id;
                    }
                }                
            }
            
            // Pictures are cached only after the post row exists.
            boolean added = weiboManager.addWeibo(weiboEntitiy);
            if(added){
                //存储图片
                for(int p=0;status.pic_urls != null && p < status.pic_urls.size();p++){
                    String url = status.pic_urls.get(p);
                    
                    // A thumbnail URL is switched to the full-size image: ".../thumbnail/a.jpg"
                    // becomes ".../large/a.jpg". A "thumbnail" not written as a /thumbnail/ path
                    // segment leaves the URL unchanged.
                    if(url.indexOf("thumbnail") > -1){
                        //这里是缩略图，非需要的图
                        url = url.replaceAll("/thumbnail/", "/large/");
                    }
                    isCache = false;
                    if(StringUtils.isNotEmpty(url)){                        
                        isCache = miniServer.cacheContent(url, 3);
                    }
                    // A picture that fails to cache is skipped, and the post still counts as
                    // saved.
                    if(!isCache){
                        miniServer.removeCacheFile(url);
                        continue;
                    }
                    
                    WeiboUrlEntity weiboUrlEntity = new WeiboUrlEntity();
                    weiboUrlEntity.wid = status.id;
                    weiboUrlEntity.picUrl = url;
                    weiboUrlEntity.displayOrder = p;
                    //存储缓存大小
                    long size = miniServer.getCacheFileSize(url);
                    // A size of zero or below is stored as 0.
                    if(size > 0){
                        weiboUrlEntity.cacheSize = size;
                    }else{
                        weiboUrlEntity.cacheSize = 0;
                    }
                    weiboUrlEntity.hitSize = 0;
                    // hitSize starts at 0, and the battery level is taken at the moment the
                    // picture is cached.
                    weiboUrlEntity.battery = MonitorService.batteryCurrLevel;
                    weiboUrlManager.addWeiboUrl(weiboUrlEntity);
                }
            }
            // counted as saved only when the insert succeeded
            flag = added;
        }
        return flag;
    }
       
}
