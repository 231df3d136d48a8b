/*
 * Loads and shows full-screen interstitial ads in two categories, book and video, and caps how
 * many of each are shown per day. Each category has three static ad slots shared by every
 * AdManager instance. refreshAdCount keeps a day stamp in preferences and zeroes both show
 * counters when the day changes, and isShow and showAd read and bump those counters. Each loaded
 * slot gets a listener that retries failed loads on the main thread while Wi-Fi is connected.
 * After an ad is closed, the listener sends MSG_CREAT_AD to MainApplication.adHandler, and
 * AdHandler answers that message by calling createAllAd.
 */
package net.valvizo.preload.db.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.NetUtils;

public class AdManager {

    /**
     * The message code that onAdClosed sends and AdHandler.handleMessage reacts to by reloading
     * both ad types.
     */
    public static final int MSG_CREAT_AD = 0;
    /**
     * Preference key under which refreshAdCount stores the last seen day stamp; the local variable
     * of the same name in refreshAdCount shadows it, hence the qualified AdManager.dayTime there.
     */
    public static final String dayTime = "dayTime";
    /**
     * These slots are created when the class is first loaded, using MainApplication.mContext, so
     * that context must already be set by then; being static, a load or show through one instance
     * affects all of them.
     */
    private static InterstitialAd bookAdOne = new InterstitialAd(MainApplication.mContext);
    private static InterstitialAd bookAdTwo = new InterstitialAd(MainApplication.mContext);
    private static InterstitialAd bookAdThr = new InterstitialAd(MainApplication.mContext);
    private static InterstitialAd videoAdOne = new InterstitialAd(MainApplication.mContext);
    private static InterstitialAd videoAdTwo = new InterstitialAd(MainApplication.mContext);
    private static InterstitialAd videoAdThr = new InterstitialAd(MainApplication.mContext);

    /**
     * Assigned to bookAdOne the first time createAd finds it without an ad unit ID.
     */
    private final String BOOK_AD_UNIT_ID_ONE = "YOUR_BOOK_AD_UNIT_ID";
    private final String VIDEO_AD_UNIT_ID_ONE = "YOUR_VIDEO_AD_UNIT_ID";
    /**
     * Daily cap per type: isShow allows showing while the stored count is below 3, so at most
     * three shows per type per day.
     */
    public static final int AD_SHOW_COUNT = 3;
    /**
     * Built anew by each createAd call and reused by the retry path in setAdListener, which
     * reloads with whatever request this instance built last.
     */
    private AdRequest adRequest;
    private PreferencesUtils pUtils = PreferencesUtils.getInstance();
    private int adType;

    /**
     * Type codes accepted by createAd, showAd and isShow; any other value matches no branch, so
     * nothing is loaded or shown and isShow returns false.
     */
    private final int book = 0;
    private final int video = 1;

    /**
     * Runs the day check first, so counters left over from an earlier day are cleared before any
     * isShow call on this instance.
     */
    public AdManager() {
        refreshAdCount();
    }

    public AdManager(int type) {
        refreshAdCount();
        adType =type;
    }

    public void createAllAd() {
        createAd(book);
        createAd(video);
    }

    /**
     * 创建Ad
     * @param type
     */
    public void createAd(int type) {
        // A fresh request per call, kept in the field so a later failure callback can reuse it for
        // its retry.
        adRequest = new AdRequest.Builder().build();
        if (type == book) { // 图直
            try {
                // The ad unit ID is set only while none is assigned, because an InterstitialAd
                // accepts its unit ID just once and later calls would otherwise fail.
                if (bookAdOne.getAdUnitId() == null) {
                    bookAdOne.setAdUnitId(BOOK_AD_UNIT_ID_ONE);
                }
                bookAdOne.loadAd(adRequest);
                // Index 1 tells the listener's retry path to reload bookAdOne, the same slot that
                // was loaded here.
                setAdListener(bookAdOne,type,1);
            } catch (Exception e) { }
        }else if (type == video){ // 视直
            try {
                if (videoAdOne.getAdUnitId() == null) {
                    videoAdOne.setAdUnitId(VIDEO_AD_UNIT_ID_ONE);
                }
                videoAdOne.loadAd(adRequest);
                setAdListener(videoAdOne,type,1);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }


    /**
     * The bookAd argument is only the ad the listener is attached to; the retry picks its slot
     * from type and index, loads it again and attaches a new listener, so the retries repeat for
     * as long as each load fails while Wi-Fi stays connected.
     */
    public void setAdListener(final InterstitialAd bookAd, final int type, final int index) {
        bookAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // getErrorReason gives an empty string for codes it does not know, so the log then
                // shows only "onAdFailedToLoad ()".
                String message = String.format("onAdFailedToLoad (%s)",
                        getErrorReason(errorCode));
                Log.i("全屏广告", message + "  " + type + "  " + index);
                if(NetUtils.isWifiContected()){
                    try {
                        // Loading is posted to the main looper because interstitial loads must be
                        // started on the main thread, while this callback may run elsewhere.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (type == book){
                                        if (index == 1) {
                                            bookAdOne.loadAd(adRequest);
                                            setAdListener(bookAdOne,type,index);
                                        }else if (index == 2) {
                                            bookAdTwo.loadAd(adRequest);
                                            setAdListener(bookAdTwo,type,index);
                                        }else if (index == 3) {
                                            bookAdThr.loadAd(adRequest);
                                            setAdListener(bookAdThr,type,index);
                                        }
                                    }else if (type == video){
                                        if (index == 1) {
                                            videoAdOne.loadAd(adRequest);
                                            setAdListener(videoAdOne,type,index);
                                        }else if (index == 2) {
                                            videoAdTwo.loadAd(adRequest);
                                            setAdListener(videoAdTwo,type,index);
                                        }else if (index == 3) {
                                            videoAdThr.loadAd(adRequest);
                                            setAdListener(videoAdThr,type,index);
                                        }
                                    }
                                } catch (Exception e) {}
                            }
                        });
                    } catch (Exception e) {}
                }
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                // A shown interstitial cannot be shown again, so after closing it the counters are
                // rechecked for a day change and, on Wi-Fi, both types are reloaded through the
                // application handler.
                refreshAdCount();
                super.onAdClosed();
                if (NetUtils.isWifiContected()){
                    MainApplication.adHandler.sendEmptyMessage(MSG_CREAT_AD);
                }
            }
        });
    }

    /**
     * Shows at most one ad: the first loaded slot in the order one, two, three. The stored count
     * rises only when something was shown. Example: count 2, bookAdOne loaded, so it shows and the
     * count becomes 3, and the next call is stopped by isShow.
     */
    public void showAd(int type) {
        try {
            if (isShow(type)){
                if (type == book){ // 图文
                    // Read after isShow, which has already run refreshAdCount, so a new day starts
                    // here from 0.
                    int haveShowCount = pUtils.getInt("ads_book_show_count",0);
                    if (bookAdOne.isLoaded()) {
                        bookAdOne.show();
                        pUtils.putInt("ads_book_show_count",++haveShowCount);
                    } else if(bookAdTwo.isLoaded()) {
                        bookAdTwo.show();
                        pUtils.putInt("ads_book_show_count",++haveShowCount);
                    } else if(bookAdThr.isLoaded()) {
                        bookAdThr.show();
                        pUtils.putInt("ads_book_show_count",++haveShowCount);
                    }
                }else if (type == video){
                    int haveShowCount = pUtils.getInt("ads_video_show_count",0);
                    if (videoAdOne.isLoaded()) {
                        videoAdOne.show();
                        pUtils.putInt("ads_video_show_count",++haveShowCount);
                    } else if(videoAdTwo.isLoaded()) {
                        videoAdTwo.show();
                        pUtils.putInt("ads_video_show_count",++haveShowCount);
                    } else if(videoAdThr.isLoaded()) {
                        videoAdThr.show();
                        pUtils.putInt("ads_video_show_count",++haveShowCount);
                    }
                }
            }
        } catch (Exception e) {}

    }

    /**
     * Calls refreshAdCount first so that a day change resets the counters before the comparison
     * with AD_SHOW_COUNT.
     */
    public boolean isShow(int type) {
        boolean isShow = false;
        refreshAdCount();
        if (type == book) {
            int haveShowCount = pUtils.getInt("ads_book_show_count",0);
            if (haveShowCount < AD_SHOW_COUNT) {
                isShow = true;
            }else {
                isShow = false;
            }
        }else if (type == video) {
            int haveShowCount = pUtils.getInt("ads_video_show_count",0);
            if (haveShowCount < AD_SHOW_COUNT) {
                isShow = true;
            }else {
                isShow = false;
            }
        }
        return isShow;
    }

    /**
     * 每日刷新展示次数
     */
    public void refreshAdCount(){
        Calendar calendar = Calendar.getInstance();
        // Day of year is at most 366, so year * 1000 + day gives a distinct number for every day,
        // and it grows from each day to the next. Example: day 45 of year Y gives Y * 1000 + 45.
        int dayTime = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        // Defaults to today, so with no stored stamp the day counts as unchanged and the counters,
        // which also default to 0, are left as they are.
        int prefsDayTime = pUtils.getInt(AdManager.dayTime,dayTime);
        if (dayTime == prefsDayTime) {
            pUtils.putInt(AdManager.dayTime,dayTime);
        }else {
            // A different stored stamp means a new day has begun: both show counters go back to 0
            // and today's stamp replaces the old one.
            pUtils.putInt("ads_book_show_count", 0);
            pUtils.putInt("ads_video_show_count", 0);
            pUtils.putInt(AdManager.dayTime,dayTime);
        }
    }

    /**
     * Maps the ad request error constants to short log texts; any other code gives an empty
     * string.
     */
    public String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }

    /**
     * Blocks the calling thread for one second.
     */
    private void timeBuffer(){
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) { e.printStackTrace(); }
    }


    /**
     * An inner class, so each handler needs an enclosing AdManager; handleMessage runs createAllAd
     * on the looper the handler was bound to when it was created.
     */
    public final class AdHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CREAT_AD){
                createAllAd();
            }
        }
    }
}
