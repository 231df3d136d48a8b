/*
 * Records analytics events in the local database and later uploads them in batches. event gives
 * each call its own transaction id, while beginTransaction stores an origin and an id in static
 * fields that every later tranEvent call reuses until the next beginTransaction. The current
 * network type is appended to every content string. upload reads events older than a given time,
 * groups them by transaction id, posts them as JSON and deletes them only when the server answers
 * with code 200.
 */
package com.veltaZa.analytics.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.veltaZa.AppConfig;
import com.veltaZa.util.ApiUrls;
import com.veltaZa.util.HashUtils;
import com.veltaZa.util.NetworkUtils;
import com.veltaZa.util.ScreenUtils;
import com.veltaZa.analytics.db.AnalyticsDatabase;
import com.veltaZa.analytics.db.AnalyticsDbLog;
import com.google.gson.Gson;
import com.turbomanage.httpclient.BasicHttpClient;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

import java.util.List;

import org.json.JSONObject;


public class AnalyticsService {

    public static String ANALYTICS_APP_ID = "2";

    public static String ANALYTICS_ORIGIN_KEY = "origin";
    public static String ANALYTICS_ORIGIN_ID_KEY = "origin_id";
    public static String ANALYTICS_ORIGIN_PUSH = "1";
    public static String ANALYTICS_ORIGIN_OTHER = "2";

    public static String ANALYTICS_MODULE_MESSAGE_RECEIVE = "M1";
    public static String ANALYTICS_MODULE_NOTIFICATION = "M2";
    public static String ANALYTICS_MODULE_REGIST = "M3";
    public static String ANALYTICS_MODULE_LOGIN = "M4";
    public static String ANALYTICS_MODULE_REDPACKET = "M5";
    public static String ANALYTICS_MODULE_HOME = "M6";

    public static String ANALYTICS_OPERATE_MESSAGE_RECEIVE = "A1";
    public static String ANALYTICS_OPERATE_REGIST = "A2";
    public static String ANALYTICS_OPERATE_LOGIN = "A3";
    public static String ANALYTICS_OPERATE_CLICK = "A4";
    public static String ANALYTICS_OPERATE_DOWNLOAD = "A5";
    public static String ANALYTICS_OPERATE_EXCHANGE = "A6";
    public static String ANALYTICS_OPERATE_REDPACKET_RECEIVE = "A7";
    public static String ANALYTICS_OPERATE_STAY = "A8";
    public static String ANALYTICS_OPERATE_START = "A9";

    public static String ANALYTICS_RESULT_SUCCESS = "R1";
    public static String ANALYTICS_RESULT_FAIL = "R0";
    public static String ANALYTICS_RESULT_CANCEL = "R2";

    /**
     * Shared by tranEvent. Both stay null until beginTransaction runs, so tranEvent calls made
     * earlier store null for them.
     */
    private static String syncTransactionId = null;
    private static String syncOriginId = null;

    public static int event(String origin, String module, String operate, String result, String content) {
        AnalyticsDbLog log = new AnalyticsDbLog();

        log.setTransactionId(createTid());
        log.setModule(module);
        log.setOperate(operate);
        log.setResult(result);
        String netType = getNetTypes();
        // For example, content "page" on Wi-Fi is stored as "page,wifi", and content that isEmpty
        // accepts is stored as the net type alone.
        if (ScreenUtils.isEmpty(content)) {
            log.setContent(netType);
        } else {
            log.setContent(content + "," + netType);
        }
        log.setOrigin(origin);
        log.setCreateTime(System.currentTimeMillis());
        // Returns the new row id, or -1 if the insert failed; pass it to updateContent later.
        return AnalyticsDatabase.getInstance().insertLog(log);
    }

    public static void beginTransaction(String origin) {

        syncOriginId = origin;
        syncTransactionId = createTid();
    }

    public static int tranEvent(String module, String operate, String result, String content) {
        AnalyticsDbLog log = new AnalyticsDbLog();

        log.setTransactionId(syncTransactionId);
        log.setModule(module);
        log.setOperate(operate);
        log.setResult(result);
        String netType = getNetTypes();
        if (ScreenUtils.isEmpty(content)) {
            log.setContent(netType);
        } else {
            log.setContent(content + "," + netType);
        }
        log.setOrigin(syncOriginId);
        log.setCreateTime(System.currentTimeMillis());
        return AnalyticsDatabase.getInstance().insertLog(log);
    }

    public static void updateContent(int id, String content) {
        String netType = getNetTypes();
        // Empty content skips the update entirely, so this call cannot clear a row's content.
        // Otherwise the stored content is replaced by the new text plus the current net type.
        if (!ScreenUtils.isEmpty(content)) {
            content = content + "," + netType;
            AnalyticsDatabase.getInstance().updateLogContent(id, content);
        }
    }

    /**
     * Hashes the app id, the stored account value, the device id and the current millisecond into
     * an MD5 string.
     */
    private static String createTid() {
        String did = ScreenUtils.getDeviceId();
        String account = AppConfig.getConfigure().getString("fuss", "");
        long timestamp = System.currentTimeMillis();
        String temp = ANALYTICS_APP_ID + account + did + timestamp;
        return HashUtils.md5(temp);
    }

    public static void upload(Context context, long time) {
        AnalyticsDatabase analyticsDatabase = AnalyticsDatabase.getInstance();
        List<AnalyticsDbLog> list = analyticsDatabase.staticLog(time);
        String transId = "";
        AnalyticsLog analyticsLog = null;
        AnalyticsData data = new AnalyticsData();
        // Rows arrive sorted by transaction id, so a new group starts each time the id differs
        // from the previous row's. For example, ids A, A, B give two AnalyticsLog entries holding
        // two events and one event. Each group takes its origin from its first row.
        for (int i = 0; list != null && i < list.size(); i++) {
            AnalyticsDbLog log = list.get(i);
            if (log != null) {
                if (!TextUtils.equals(transId, log.getTransactionId())) {
                    if (analyticsLog != null) {
                        data.addData(analyticsLog);
                    }
                    analyticsLog = new AnalyticsLog();
                    analyticsLog.setTransactionId(log.getTransactionId());
                    analyticsLog.setOrigin(log.getOrigin());
                    transId = log.getTransactionId();
                }
                analyticsLog.addLog(log);
            }

        }
        // The last group is never closed inside the loop, so it is added here.
        if (analyticsLog != null) {
            data.addData(analyticsLog);
        }
        // Nothing is sent when there are no rows.
        if (list != null && list.size() > 0) {

            Gson gson = new Gson();
            String content = gson.toJson(data);
            try {
                BasicHttpClient httpClient = new BasicHttpClient();
                // Allows 5 s to connect and 30 s to read, and the request runs on the calling
                // thread.
                httpClient.setConnectionTimeout(5000);
                httpClient.setReadTimeout(30000);
                httpClient.clearHeaders();
                httpClient.addHeader("User-Agent", "valvizo/1.3 speedit CFNetwork/548.0.4 Darwin/11.0.0");

                String chl = ScreenUtils.getChannel();
                String did = ScreenUtils.getDeviceId();
                String v = ScreenUtils.getVersion();
                String ver = "1.0.0";
                ParameterMap params = httpClient.newParams();
                params.add("appid", "2");
                params.add("platform", "android");
                params.add("chl", chl);
                params.add("v", v);
                params.add("did", did);
                params.add("ver", ver);
                // The whole batch travels as one JSON string in the cnt form field.
                params.add("cnt", content);
                String url = ApiUrls.baseUrl + "evt/collect";
                HttpResponse response = httpClient.post(url, params);
                String result = response.getBodyAsString();
                JSONObject json = null;
                json = new JSONObject(result);

                if (json != null) {
                    // Rows are deleted only on code 200. Any other reply, a network error or a
                    // body that is not valid JSON leaves them stored, so a later upload sends them
                    // again.
                    if (json.has("code") && "200".equals(json.getString("code"))) {
                        analyticsDatabase.deleteLog(time);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Returns wifi, 3g or 2g for a connected network, with the mobile split decided by
     * NetworkUtils.isFastMobileNetwork. No connection, or any other network type, gives NONE.
     */
    public static String getNetTypes() {
        ConnectivityManager connectivity = (ConnectivityManager) AppConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();

        String type = "NONE";
        if (info != null && info.isConnected()) {
            String _strSubTypeName = info.getTypeName();
            if (_strSubTypeName.equalsIgnoreCase("WIFI")) {
                type = "wifi";
            } else if (_strSubTypeName.equalsIgnoreCase("MOBILE")) {
                boolean net3g = NetworkUtils.isFastMobileNetwork(AppConfig.context);
                if (net3g) {
                    type = "3g";
                } else {
                    type = "2g";
                }

            }
        }
        return type;
    }
}
