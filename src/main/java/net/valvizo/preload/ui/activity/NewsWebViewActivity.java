/*
 * Shows one news article in a WebView from a locally unpacked copy, with back, copy-link, share
 * and feedback actions around it. onCreate reads the intent extras, and only when a newsId is
 * given does it look up the stored news record and run initView, initContent and initListener in
 * that order; the listeners rely on the popup that initView builds. initContent downloads the
 * article's zip on a worker thread, unpacks it into a per-news folder and hands the resulting file
 * URL to the main-thread handler, which loads it. A second worker thread marks the record as
 * viewed and adds its cache size to the traffic totals.
 */
package net.valvizo.preload.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import mini.valvizo.app.MiniServer;

import net.valvizo.Activity.R;
import net.valvizo.app.ui.activity.SuggestionMessage;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.common.utils.DeviceUtils;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.NewsEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.CacheTrafficManager;
import net.valvizo.preload.db.manager.NewsManager;
import net.valvizo.preload.ui.widget.NewsDetailWebView;

public class NewsWebViewActivity extends Activity {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    @InjectView(R.id.share_layout)RelativeLayout shareLayout;//首页新闻分享
    @InjectView(R.id.share_btn)Button shareBtn; //分享
    @InjectView(R.id.backnews_btn)Button backNewsBtn; //返回
    @InjectView(R.id.feedback_btn)Button feedBackBtn; //反馈
    @InjectView(R.id.back_btn)Button backBtn; //返回
    @InjectView(R.id.news_detail_wv)NewsDetailWebView newsDetailWv; //webview
    @InjectView(R.id.link_btn)Button linkBtn; //复制到
    @InjectView(R.id.webview_layout)LinearLayout webviewLayout;//新闻适配布局
    private Button noInsterestingPopBtn;
    private Button feedPopBtn;
    private String url;
    private String appId;
    private String fromActivity;
    private NewsEntity news;
    /**
     * Built in initView, with view holding its inflated content; initListener attaches the toggle
     * and touch handling to it.
     */
    private PopupWindow popMenu;
    private View view;
    private String newsId;
    private NewsManager newsManager;
    private String localUrl;

    /**
     * Created during field initialisation, so it is bound to the main thread that creates the
     * activity; worker threads send what == 1 here because WebView.loadUrl has to run on the UI
     * thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 1:
                    // Any other message, or a null localUrl, leaves the WebView unchanged.
                    if(localUrl != null){
                         newsDetailWv.loadUrl(localUrl);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_news_webview);
        // Has to follow setContentView so the views exist when the injector looks them up.
        ButterKnife.inject(this);

        // Any extra may be missing; fromActivity is defaulted to an empty string so the equals
        // call in the back-to-news listener never runs on null.
        url = getIntent().getStringExtra("url");
        appId = getIntent().getStringExtra("appId");
        newsId = getIntent().getStringExtra("newsId");
        fromActivity = getIntent().getStringExtra("fromActivity");
        if (fromActivity == null) {
            fromActivity = "";
        }
        // Without a newsId no view is configured, no content is loaded and no listener is
        // attached, so the buttons do nothing.
        if(StringUtils.isNotEmpty(newsId)){
            newsManager = NewsManager.getInstance();
            // news is null when no record matches; every listener and the thread below check for
            // that before using it.
            news = newsManager.queryNewsById(newsId);
            initView();
            initContent();
            initListener();
            new Thread(){
                public void run(){
                    if(StringUtils.isNotEmpty(newsId)){
                        CacheTrafficManager ctm = CacheTrafficManager.getInstance();
                        // Records already at status 2 are skipped, so the cache traffic of a news
                        // item is added once, not on every visit; hitSize is set to the full
                        // cacheSize at that moment.
                        if(news != null && news.status != 2) {
                            news.hitSize = news.cacheSize;
                            news.status = 2;
                            newsManager.update(news);
                            ctm.addCacheTraffic(news.taskId, news.cacheSize);
                        }
                    }
                }
            }.start();
        }
    }

    private void initView() {
        int screenHeight = DeviceUtils.getScreenHeight(this);
        // 45 dip as converted by dip2px. For example, on a 1920 px screen where this gives 135,
        // the WebView area becomes 1785 px high.
        int screenHeightDp = DeviceUtils.dip2px(this, 45);
        RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) webviewLayout.getLayoutParams();
        linearParams.height = screenHeight - screenHeightDp;
        webviewLayout.setLayoutParams(linearParams);
        newsDetailWv.getSettings().setJavaScriptEnabled(true);
        view = getLayoutInflater().inflate(R.layout.item_news_menu_pop, null);
        int popHeight = (int) getResources().getDimension(R.dimen.pop_bg_height);
        int popWidth = (int) getResources().getDimension(R.dimen.pop_bg_width);
        popMenu = new PopupWindow(view, popWidth, popHeight);
        popMenu.setFocusable(true);
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        feedPopBtn = (Button) view.findViewById(R.id.news_menu_pop_feedback);
        noInsterestingPopBtn= (Button) view.findViewById(R.id.news_menu_pop_nointeresting);
        if(appId != null && !appId.equals("")){
            AppManager appManager = AppManager.getInstance();
            appManager.queryAppById(appId);
        }
    }

    private void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        backNewsBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When opened from the list screen, the activity only finishes and returns there.
                // From any other origin it first opens NewsMainActivity for the same app and for
                // the news item's channel.
                if(news != null && !fromActivity.equals("list")){
                    Intent intent = new Intent(getApplicationContext(), NewsMainActivity.class);
                    intent.putExtra("aid", appId);
                    intent.putExtra("cid", news.channelId);
                    startActivity(intent);
                }
                finish();
            }
        });
        linkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (news != null) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the article's web address, not the local file URL the WebView is
                    // showing.
                    clipboardManager.setText(news.htmlUrl);
                    Toast.makeText(getApplicationContext(), "复制成功", Toast.LENGTH_SHORT).show();
                }
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The analytics event is sent before the null check, so every tap is counted even
                // when there is no record.
                MobclickAgent.onEvent(NewsWebViewActivity.this, "share");
                NewsEntity entity = news;
                try {
                    if(entity!=null){

                        final LayoutController layoutController = new LayoutController(shareLayout, NewsWebViewActivity.this);
                        final String imgUrl = news.imgUrl;
                        // The image is loaded on a worker thread (loadImageSync blocks until it is
                        // loaded); the share panel is shown back on the UI thread.
                        new Thread() {
                            public void run() {
                                Bitmap loaded = null;
                                // An empty image URL skips loading and leads to the text-only
                                // branches below.
                                if (StringUtils.isNotEmpty(imgUrl)) {
                                    loaded = imageLoader.loadImageSync(imgUrl);
                                }
                                final Bitmap bitmap = loaded;
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            // Four outcomes: with an image and an htmlUrl the
                                            // panel gets title, image path and share link; with
                                            // only an image it gets title and image path; with
                                            // only an htmlUrl it gets an empty image path and the
                                            // link; with neither it gets just the title.
                                            if (bitmap != null) {
                                                try {
                                                    // The same file name is used for every share, so
                                                    // each share overwrites the previous image; the
                                                    // parent directories are created first because
                                                    // FileOutputStream does not create them.
                                                    File file = new File(StorageUtils.IMAGE_ROOT + "ShareVideo.jpg");
                                                    if (!file.getParentFile().exists()) {
                                                        file.getParentFile().mkdirs();
                                                    }
                                                    FileOutputStream out = new FileOutputStream(StorageUtils.IMAGE_ROOT + "ShareVideo.jpg");
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                                    out.flush();
                                                    out.close();
                                                    if (StringUtils.isNotEmpty(news.htmlUrl)) {
                                                        String url = "http://share.example/share/share.jsp?frame=" + URLEncoder.encode(news.htmlUrl, "utf-8");
                                                        layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.commendshare, true, "【" + news.title + "】（分享自@示例应用）", StorageUtils.IMAGE_ROOT + "ShareVideo.jpg", url);
                                                    } else {
                                                        layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.commendshare, true, "【" + news.title + "】（分享自@示例应用）", StorageUtils.IMAGE_ROOT + "ShareVideo.jpg");
                                                    }
                                                } catch (Exception e) {
                                                    // Reached when saving the image fails; in that case
                                                    // no share panel is shown for this tap.
                                                    e.printStackTrace();
                                                }
                                            }
                                            else {
                                                if (StringUtils.isNotEmpty(news.htmlUrl)) {
                                                    String url = "http://share.example/share/share.jsp?frame=" + URLEncoder.encode(news.htmlUrl, "utf-8");
                                                    layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.commendshare, true, "【" + news.title + "】（分享自@示例应用）", "", url);
                                                } else {
                                                    layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.commendshare, true, "【" + news.title + "】（分享自@示例应用）");
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                } catch (Exception e) {
                }

            }
        });

        feedBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A second tap on the feedback button closes the popup that the first tap opened.
                if (popMenu.isShowing()) {
                    popMenu.dismiss();
                } else {
                    // showAsDropDown puts the popup below v, shifted down by the y offset. For
                    // example, a 100 px button with pop_location_height of 40 px places it 60 px
                    // further down, and a dimension larger than the button height pulls it up over
                    // the button.
                    int location = (int) getResources().getDimension(R.dimen.pop_location_height);
                    popMenu.showAsDropDown(v, 0, v.getHeight() - location);
                }
            }
        });
        popMenu.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches are consumed and close the popup; any other event returns false,
                // so the popup handles it as usual.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popMenu.dismiss();
                    return true;
                }
                return false;
            }
        });
        feedPopBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SuggestionMessage.class);
                startActivity(intent);
            }
        });
        noInsterestingPopBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the stored record of this news item and closes the screen; without a
                // record it only closes the screen.
                if(news != null){
                    NewsManager manager = NewsManager.getInstance();
                    manager.delete(news);
                }
                finish();
            }
        });
    }
    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void initContent() {
        // Both values are needed: the download uses url, and the unpack folder and page name come
        // from newsId.
        if(StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(newsId)){
            new Thread(){
                public void run(){
                    try {
                        String zipSavePathStr = StorageUtils.ZIP_ROOT;
                        File zipSavePath = new File(zipSavePathStr);
                        if(!zipSavePath.exists()){
                            zipSavePath.mkdirs();
                        }
                        // For example, newsId 42 gives the folder NEWS_ROOT/42/ and the page
                        // NEWS_ROOT/42/42.html.
                        String unzipPathStr = StorageUtils.NEWS_ROOT + newsId + "/";
                        File unzipPath = new File(unzipPathStr);
                        // A newsId such as .. would resolve outside NEWS_ROOT; such ids end the
                        // thread here and nothing is loaded.
                        if(!isInside(new File(StorageUtils.NEWS_ROOT), unzipPath)){
                            return;
                        }
                        if(!unzipPath.exists()){
                            unzipPath.mkdirs();
                        }
                        File htmlPath = new File(unzipPathStr+newsId+".html");
                        // A page that is already unpacked loads at once, so later visits need no
                        // download.
                        if(htmlPath.exists()){
                            localUrl = "file://" + unzipPathStr + newsId +".html";
                            handler.sendEmptyMessage(1);
                            return;
                        }
                        // downFile returns only the file name, which is joined to the zip folder
                        // again to form the archive path.
                        String zipFile = downFile(url, zipSavePathStr);
                        unzip(zipSavePathStr + zipFile, unzipPathStr);
                        // localUrl is set and the load is requested even when the archive had no
                        // <newsId>.html entry or unzip skipped it, since unzip only prints its
                        // failures.
                        localUrl = "file://" + unzipPathStr + newsId +".html";
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                    }
                }
            }.start();
        }
    }

    private String downFile(String url, String path) throws IOException{
        String filename = url.substring(url.lastIndexOf("/")+1);
        if (!isInside(new File(path), new File(path + filename))) {
            throw new IOException("invalid file name");
        }
        // Connects through the proxy returned by MiniServer when there is one, otherwise directly.
        MiniServer miniServer = MiniServer.getInstance(this);
        java.net.Proxy proxy = miniServer.getMiniTsProxy();
        java.net.URL myURL = new java.net.URL(url);
        java.net.URLConnection conn;
        if(proxy != null){
            conn = myURL.openConnection(proxy);
        }else{
            conn = myURL.openConnection();
        }
        conn.connect();
        InputStream is = conn.getInputStream();
        if(is == null) {
            throw new RuntimeException("stream is null");
        }
        File file = new File(path + filename);
        // An existing file with the same name is kept and not rewritten, even though the
        // connection above was still opened; its name is returned as if it had just been
        // downloaded.
        if (!file.exists()) {
            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream(path + filename);
                byte[] buf = new byte[4096];
                int numread;
                // The loop ends when read returns -1 at the end of the stream, or 0.
                while ((numread = is.read(buf)) > 0) {
                fos.write(buf, 0, numread);
                }
            }
                catch(Exception e)
                {
                    // Write errors leave as an unchecked RuntimeException, so a caller catching
                    // only IOException will not see them. initContent catches Exception. The
                    // partial file is removed, so the next visit downloads it again.
                    file.delete();
                    throw new RuntimeException("stream write err");
                } finally
                {
                    if (fos != null) {
                    fos.close();
                    }
                    if (is != null) {
                    is.close();
                    }
                }
            }
       return filename;
    }

    /**
     * A failure to open the archive ends the whole unpack. A failure on one entry is printed and
     * the loop goes on with the next entry, so the folder can end up partly unpacked.
     */
    private void unzip(String zipFile, String targetDir) {
        int BUFFER = 4096; //这里缓冲区我们使用4KB，
        String strEntry; //保存每个zip的条目名称

        try {
            BufferedOutputStream dest = null; //缓冲输出流
            FileInputStream fis = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry; //每个zip条目的实例

            // getNextEntry moves the stream to the start of the next entry's data, and the inner
            // read loop reads only that entry until it returns -1.
            while ((entry = zis.getNextEntry()) != null) {

                try {
                    byte[] data = new byte[BUFFER];
                    strEntry = entry.getName();

                    // targetDir ends with /, so entry names are appended directly, e.g. sub/a.png
                    // becomes <targetDir>sub/a.png.
                    File entryFile = new File(targetDir + strEntry);
                    // skip entries whose path would leave the target directory
                    if (!entryFile.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // Directory entries only create their folder. File entries create their parent
                    // folders first, because an archive need not list directories before their
                    // files.
                    if (entry.isDirectory()) {
                        entryFile.mkdirs();
                        continue;
                    }
                    File entryDir = new File(entryFile.getParent());
                    if (!entryDir.exists()) {
                    	entryDir.mkdirs();
                    }

                    // An existing file with the same name is overwritten.
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    dest = new BufferedOutputStream(fos,
                            BUFFER);
                    int count;

                    while ((count = zis.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }

                    dest.flush();
                    dest.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            zis.close();
        } catch (Exception cwj) {
            cwj.printStackTrace();
        }
    }

    /**
     * Checks that file lies strictly below base once getCanonicalPath has resolved .. and links.
     * The appended separator rejects base itself and siblings such as /a/bc when base is /a/b,
     * which a plain prefix test would accept.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        return file.getCanonicalPath().startsWith(basePath + File.separator);
    }

    private void OnTouchListen() {
    }

    /**
     * Reports the resume to the analytics agent so it can track the session.
     */
    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }
}
