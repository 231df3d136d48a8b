/*
 * Maps a home-screen item, or an app entry, to the Intent that opens it, choosing by a string
 * handle code. getHomeHandle opens one stored item: a post, a news page, a cached video, a test
 * tool, a book chapter or a money entry. For a video it records the first cache hit in the
 * database. getAppHandle opens an app's main screen, and for Weibo with a valid session it also
 * starts a background download. Both methods return null for an unknown code and leave starting
 * the Intent to the caller.
 */
package net.valvizo.preload.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.turbomanage.httpclient.ParameterMap;

import java.util.List;

import mini.valvizo.app.MiniServer;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.preload.api.bean.BookChapter;
import net.valvizo.preload.api.bean.BookChapterList;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.entity.NewsEntity;
import net.valvizo.preload.db.entity.SoftwareEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.entity.VideoEntity;
import net.valvizo.preload.db.entity.VideoUrlEntity;
import net.valvizo.preload.db.entity.WeiboEntity;
import net.valvizo.preload.db.manager.BookManager;
import net.valvizo.preload.db.manager.CacheTrafficManager;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.preload.db.manager.VideoManager;
import net.valvizo.preload.db.manager.VideoUrlManager;
import net.valvizo.preload.task.TaskCenterService;
import net.valvizo.preload.task.handler.weibo.AccessTokenKeeper;
import net.valvizo.preload.ui.activity.BookPageActivity;
import net.valvizo.preload.ui.activity.BookSearchActivity;
import net.valvizo.preload.ui.activity.BookShelfActivity;
import net.valvizo.preload.ui.activity.MoneyInfoActivity;
import net.valvizo.preload.ui.activity.MoneyListActivity;
import net.valvizo.preload.ui.activity.NewsMainActivity;
import net.valvizo.preload.ui.activity.NewsWebViewActivity;
import net.valvizo.preload.ui.activity.SinaOauthActivity;
import net.valvizo.preload.ui.activity.SinaSsoActivity;
import net.valvizo.preload.ui.activity.SinaWeiboActivity;
import net.valvizo.preload.ui.activity.SoftMainActivity;
import net.valvizo.preload.ui.activity.VideoMainActivity;
import net.valvizo.preload.ui.activity.VideoPlayerActivity;
import net.valvizo.traffic.ui.activity.GsmSignalActivity;
import net.valvizo.traffic.ui.activity.NetworkTestActivity;
import net.valvizo.traffic.ui.activity.TrafficStatActivity;
import net.valvizo.user.api.DataCallBack;
import net.valvizo.user.api.UserApi;
import net.valvizo.bean.UserInfo;
import net.valvizo.util.CacheUtils;
import net.valvizo.user.utils.ThirdCallBack;
import net.valvizo.user.utils.ThirdLoginUtils;

import org.droidparts.model.Entity;

public class PreloadUiHandle {
    /**
     * The values must match the handle codes stored with home items. NEWS and DUANZI share one
     * branch.
     */
    public static final String HOME_HANDLE_WEIBO  = "1";
    public static final String HOME_HANDLE_NEWS   = "2";
    public static final String HOME_HANDLE_VEDIO  = "3";
    public static final String HOME_HANDLE_DUANZI = "4";
    public static final String HOME_HANDLE_SOFT   = "6";
    public static final String HOME_HANDLE_BOOK   = "7";
    public static final String HOME_HANDLE_MONEY  = "8";
    
    /**
     * These are the same values as the HOME_ codes but are matched against
     * AppEntity.appMainHandle. NEWS and DUANZI again lead to the same screen.
     */
    public static final String APP_MAIN_HANDLE_WEIBO  = "1";
    public static final String APP_MAIN_HANDLE_NEWS   = "2";
    public static final String APP_MAIN_HANDLE_VEDIO  = "3";
    public static final String APP_MAIN_HANDLE_DUANZI = "4";
    public static final String APP_MAIN_HANDLE_SOFT   = "6";
    public static final String APP_MAIN_HANDLE_BOOK   = "7";
    public static final String APP_MAIN_HANDLE_MONEY  = "8";
    
    private static PreloadUiHandle instance = null;
    
    private PreloadUiHandle(){
        
    }
    
    /**
     * Created on the first call and reused after that.
     */
    public static PreloadUiHandle getInstance(){
        if(instance == null){
            instance = new PreloadUiHandle();
        }
        return instance;
    }
    
    /**
     * The entity is cast to the type that the handle implies, so a mismatched pair throws
     * ClassCastException. The result is null for null inputs, an unknown handle, a Weibo item
     * without a valid session, a video with no stored URL, a book with no chapter list or an
     * unknown tool keyword.
     */
    public Intent getHomeHandle(Context ctx,Entity entity,String handle){        
        Intent it = null;
        if(null == entity || null == handle){
            return it;
        }
        if(handle.equals(HOME_HANDLE_WEIBO)){
            WeiboEntity weibo = (WeiboEntity)entity;
            Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(ctx);
            // A valid session opens the timeline with isSkip false. getAppHandle passes true
            // instead.
            if(mAccessToken != null && mAccessToken.isSessionValid()){
                it = new Intent(ctx,SinaWeiboActivity.class);
                Bundle data = new Bundle();
                data.putString("aid", weibo.appId);
                data.putBoolean("isSkip", false);
                it.putExtras(data);
            }else{
                //先登录
                ThirdLoginUtils thirdLogin = new ThirdLoginUtils(new ThirdCallBack() {
                    @Override
                    public void result(String resultCode, Platform plat) {
                        // resultCode is sent as the user image. The account is registered through
                        // usersns/regist, and the reply is handled by DataBack.
                        UserApi api = new UserApi();               
                        DataBack entity = new DataBack();
                        ParameterMap params = new ParameterMap();
                        params.put("uimg", resultCode);
                        params.put("nickname", plat.getDb().getUserName());
                        params.put("snstoken", plat.getDb().getToken());
                        params.put("snstype", plat.getName());
                        params.put("snsid", plat.getDb().getUserId());
                        String uri = "usersns/regist";
                        api.thirdLoginAndBind(uri, params, entity);

                        // The token, user id and expiry are written right after the registration
                        // call, not from DataBack. This lets a later session check here pass
                        // whatever registration returns.
                        AccessTokenKeeper.WriteAccessToken(MainApplication.mContext, plat.getDb().getToken(),
                                plat.getDb().getUserId(), plat.getDb().getExpiresTime());
                    }

                    @Override
                    public void error(String callbackStr) {

                    }
                });
                // Only the login is started here, so this path leaves the Intent null and the
                // caller opens nothing.
                thirdLogin.login(MainApplication.mContext, SinaWeibo.NAME);
            }
            
        }else if(handle.equals(HOME_HANDLE_NEWS) || handle.equals(HOME_HANDLE_DUANZI)){
            NewsEntity news = (NewsEntity)entity;
            it = new Intent(ctx,NewsWebViewActivity.class);
            Bundle data = new Bundle();
            if(news != null){
                data.putString("appId", news.appId);
                data.putString("newsId", news.newsId);
                data.putString("url", news.url);                
            }
            it.putExtras(data);
        }else if(handle.equals(HOME_HANDLE_VEDIO)){
            VideoEntity video = (VideoEntity)entity;
            VideoUrlManager vrm = VideoUrlManager.getInstance();
            List<VideoUrlEntity> vlist = vrm.queryByVid(video.vid);
            // Only the first stored URL is used. A video with no URL returns null.
            if(vlist != null && vlist.size() > 0){
                VideoUrlEntity vr = vlist.get(0);
                MiniServer miniServer = MainApplication.getMiniServer();
                // A cached video is counted on its first play only. Its status becomes 2, hitSize
                // is set to cacheSize, and cacheSize is added to the task's cache traffic. For
                // example, cacheSize 5,000,000 adds 5,000,000 once, and later plays skip this
                // block because hitSize is no longer 0.
                if(vr.cacheSize > 0 && vr.hitSize == 0){
                    VideoManager vm = VideoManager.getInstance();
                    VideoEntity video2 = vm.queryVideoById(video.vid);
                    //命中视频
                    if(video2 != null){
                        video2.status = 2;
                        vm.update(video2);
                    }
                    
                    //命中视频
                    vr.hitSize = vr.cacheSize;
                    vrm.update(vr);
                                        
                    CacheTrafficManager ctm = CacheTrafficManager.getInstance();
                    String taskId = video.taskId;
                    ctm.addCacheTraffic(taskId, vr.cacheSize);
                }
                
                it = new Intent(ctx,VideoPlayerActivity.class);
                // The player receives the mini server's local cache URL for the video, not the
                // remote address.
                it.putExtra("videoUrl",miniServer.getCacheUrl(vr.videoUrl));
            }
        }else if(handle.equals(HOME_HANDLE_SOFT)){
            SoftwareEntity soft = (SoftwareEntity)entity;
            // soft.url holds a keyword that picks a built-in tool. Any other value leaves the
            // Intent null.
            if("net".equals(soft.url)){
                //网络连接测试
                it = new Intent(ctx,NetworkTestActivity.class);
            }else if("signal".equals(soft.url)){
                //信号测试
                it = new Intent(ctx,GsmSignalActivity.class);
            }else if("flow".equals(soft.url)){
                //流量统计
                it = new Intent(ctx,TrafficStatActivity.class);
            }            
        }else if(handle.equals(HOME_HANDLE_BOOK)){
            BookEntity book = (BookEntity)entity;
            BookChapterList pageChapter = new BookChapterList(book.bookId);
            // The chapter list is built from the book id, and a null chapter array returns null
            // without opening the reader.
            if(pageChapter.chapter == null){
                return null;
            }
            it = new Intent(ctx,BookPageActivity.class);
                        
            Bundle data = new Bundle();
            //当前章节不为第一章，并且在本地能找到相应的章节
            if(book.readChapter > 0){
                for(int i=0;i<pageChapter.chapter.length;i++){
                    BookChapter tempChpt = pageChapter.chapter[i];
                    if(tempChpt.index == book.readChapter){
                        tempChpt.bookId = book.bookId;
                        data.putSerializable("bookChapter", tempChpt);
                        break;
                    }
                }
            }else{//当前章节列表的第一个章节 
                BookChapter tempChpt = pageChapter.chapter[0];
                tempChpt.bookId = book.bookId;
                data.putSerializable("bookChapter", tempChpt);
            }
            if(book.readPosition > 0){
                // The saved long position is narrowed to int for the extra.
                data.putInt("chapterPosition", (new Long(book.readPosition)).intValue());
            }
            data.putSerializable("book", book);
            it.putExtras(data);
            
            
        }else if(handle.equals(HOME_HANDLE_MONEY)){
            // A money entry is carried as a WeiboEntity and passed whole as a Serializable extra.
            WeiboEntity moneyEntity = (WeiboEntity)entity;
            
            it = new Intent(ctx, MoneyInfoActivity.class);
            Bundle data = new Bundle();
            data.putSerializable("moneyEntity", moneyEntity);
            it.putExtras(data);
        }
        return it;
    }
    
    /**
     * Returns null for a null app or handle and for an unknown code. For Weibo without a valid
     * session, the Intent is the login activity's; the caller starts it, as it starts the others.
     */
    public Intent getAppHandle(Context ctx,AppEntity app){
        Intent it = null;
        if(app == null || app.appMainHandle == null){
            return it;
        }
        // Each screen receives only the app id under "aid".
        if(APP_MAIN_HANDLE_NEWS.equals(app.appMainHandle) || APP_MAIN_HANDLE_DUANZI.equals(app.appMainHandle)){
            it = new Intent(ctx,NewsMainActivity.class);
            Bundle data = new Bundle();
            data.putString("aid", app.aid);
            it.putExtras(data);
        }else if(APP_MAIN_HANDLE_VEDIO.equals(app.appMainHandle)){
            it = new Intent(ctx,VideoMainActivity.class);
            Bundle data = new Bundle();
            data.putString("aid", app.aid);
            it.putExtras(data);            
        }else if(APP_MAIN_HANDLE_SOFT.equals(app.appMainHandle)){
            it = new Intent(ctx,SoftMainActivity.class);
            Bundle data = new Bundle();
            data.putString("aid", app.aid);
            it.putExtras(data);
        }else if(APP_MAIN_HANDLE_BOOK.equals(app.appMainHandle)){
            
            //查询这本书的信息，如果存在的话，并且正在阅读就跳转到书架
            BookManager bookManager = BookManager.getInstance();
            
            // Any book with status 1 for this app opens the shelf. Otherwise the search screen
            // opens.
            int num = bookManager.queryBookCountByStatus(app.aid, 1);
            if(num > 0){
                it = new Intent(ctx,BookShelfActivity.class);
                Bundle data = new Bundle();
                data.putString("aid", app.aid);
                it.putExtras(data);            
            }else{
                it = new Intent(ctx,BookSearchActivity.class);
                Bundle data = new Bundle();
                data.putString("aid", app.aid);
                it.putExtras(data);            
            }
            
        }else if(APP_MAIN_HANDLE_WEIBO.equals(app.appMainHandle)){
            Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(ctx);
            
            // A valid session starts DownloadWeiboHandler for the app's first task through
            // TaskCenterService, naming the handler class and the task id. The timeline then opens
            // with isSkip true. With no task, only the screen opens.
            if(mAccessToken != null && mAccessToken.isSessionValid()){
                TaskManager taskManager = TaskManager.getInstance();
                List<TaskEntity> taskList = taskManager.queryTaskByAid(app.aid);
                
                if(taskList != null && taskList.size() > 0){
                    Intent intent = new Intent(MainApplication.mContext, TaskCenterService.class).setAction("CMD_RUN_DOWNLOAD");
                    intent.putExtra("taskClassName","DownloadWeiboHandler");
                    intent.putExtra("taskId",taskList.get(0).taskId);
                    MainApplication.mContext.startService(intent);
                }
                
                it = new Intent(ctx,SinaWeiboActivity.class);
                Bundle data = new Bundle();
                data.putString("aid", app.aid);
                data.putBoolean("isSkip", true);
                it.putExtras(data);   
            }else{                
                PackageManager pm = ctx.getPackageManager();
                try{
                    // getPackageInfo throws NameNotFoundException when the Weibo client is absent,
                    // so the catch branch is the usual not-installed path. The else branch covers
                    // only a null return.
                    PackageInfo pmInfo = pm.getPackageInfo("com.sina.weibo", PackageManager.GET_ACTIVITIES);
                    if(pmInfo != null){
                        //能正常获取,则安装
                        it = new Intent(ctx,SinaSsoActivity.class);
                        Bundle data = new Bundle();
                        data.putString("aid", app.aid);
                        it.putExtras(data); 
                    }else{
                        //未安装
                        it = new Intent(ctx,SinaOauthActivity.class);
                        Bundle data = new Bundle();
                        data.putString("aid", app.aid);
                        it.putExtras(data); 
                    }
                }catch(PackageManager.NameNotFoundException e){
                    //未安装
                    it = new Intent(ctx,SinaOauthActivity.class);
                    Bundle data = new Bundle();
                    data.putString("aid", app.aid);
                    it.putExtras(data); 
                }
                
            }
        }else if(APP_MAIN_HANDLE_MONEY.equals(app.appMainHandle)){
            it = new Intent(ctx, MoneyListActivity.class);
            Bundle data = new Bundle();
            data.putString("aid", app.aid);
            it.putExtras(data);
        }
        return it;
    }
    
    /**
     * Receives the outcome of thirdLoginAndBind. Timeouts and errors show the message as a toast,
     * and an aborted request is ignored.
     */
    public class DataBack extends DataCallBack {

        @Override
        public void abortInternet(String result) {

        }

        @Override
        public void connecttime(String result) {
            Toast.makeText(MainApplication.mContext, result, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void error(String result) {
            Toast.makeText(MainApplication.mContext, result, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void thirdLoginCallBackData(UserInfo info) {
            // A null info does nothing. Otherwise bindness, the account and the login info are
            // always cached.
            if(info != null){
                Toast.makeText(MainApplication.mContext, R.string.login_success, Toast.LENGTH_SHORT).show();
                String account = info.getAccount();
                
                CacheUtils.setBindNess(info.getBindness());
                CacheUtils.setAccount(account);
                
                // fuss and uuid are replaced only when both are non-empty, so one missing keeps
                // the earlier pair.
                if(!TextUtils.isEmpty(info.getFuss()) && !TextUtils.isEmpty(info.getUuid())){
                    CacheUtils.setFuss(info.getFuss());
                    CacheUtils.setLoginUuid(info.getUuid());
                }
                CacheUtils.setThirdLoginInfo(info);
                // The device is marked as logged in only when the account is non-empty.
                if(!TextUtils.isEmpty(account)){
                    CacheUtils.setJiaSuBaoIsLogininInDevice(true);
                }
                
                info.getFlag();
            }
            
        }        
    }
}
