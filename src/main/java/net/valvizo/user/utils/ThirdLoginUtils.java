/*
 * Runs a ShareSDK third-party login and reports the result through a ThirdCallBack. login looks up
 * the platform, attaches a PlatformActionListener and requests user info. The listener turns each
 * SDK callback into a Message on handler, which runs on the thread that built this object. On
 * success the handler saves the token and shares silently on a platform's first login. It then
 * picks the avatar address out of the user-info map, hands it to CacheUtils.setHeadPhotoURL and
 * passes it to callBack.result. On error or cancel it removes the platform account, calls
 * callBack.error and shows a Toast.
 */
package net.valvizo.user.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.turbomanage.httpclient.ParameterMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.util.CacheUtils;

public class ThirdLoginUtils {
    /**
     * Assigned by login and used by the handler and showShare; messages only arrive after login
     * has set it.
     */
    private Context context;
    private ThirdCallBack callBack;

    public ThirdLoginUtils(ThirdCallBack callBack) {
        this.callBack = callBack;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String url = "";
            // what is 1 for completion, 2 for error and 3 for cancel, as set by the listener in
            // login.
            switch (msg.what) {
            case 1: {
                // 授权完成
                Object[] object_platform = (Object[]) msg.obj;
                    // Element 0 is the Platform and element 1 the user-info map, packed in
                    // onComplete.
                    Platform platform = (Platform) object_platform[0];
                    String token = platform.getDb().getToken();
                // The token is saved under "sina_token" whatever platform completed the login.
                PreferencesUtils.getInstance().putString("sina_token", token);
                    if (platform != null
                            && StringUtils.isNotEmpty(platform.getName())) {
                        int share_time = CacheUtils.getLoginPlatform(platform
                                .getName());
                        // A value of 0 from getLoginPlatform is treated as the first login on this
                        // platform and triggers showShare with silent set to true.
                        if (share_time == 0) {
                            // 第一次登陆分享
                            showShare(true, platform.getName());
                        }
                        // The avatar key depends on the platform; if no branch matches or the key
                        // is missing, url stays empty.
                        HashMap<String, Object> res = (HashMap<String, Object>) object_platform[1];
                        if (res != null) {
                            if (platform.getName().equals(SinaWeibo.NAME)) {
                                if (res.containsKey("avatar_large")) {
                                    url = res.get("avatar_large").toString();
                                }
                            } else if (platform.getName().equals(QZone.NAME)) {
                                if (res.containsKey("figureurl_qq_2")) {
                                    url = res.get("figureurl_qq_2").toString();
                                }
                            } else if (platform.getName().equals(
                                    TencentWeibo.NAME)) {
                                if (res.containsKey("head")) {
                                    if (StringUtils.isEmpty(res.get("head")
                                            .toString())) {
                                        url = "http://mat1.gtimg.com/www/mb/img/p1/head_normal_180.png";
                                    } else {
                                        // A non-empty head value gets "/180" appended, e.g. "h"
                                        // becomes "h/180"; an empty one is replaced by a fixed
                                        // default image address.
                                        url = res.get("head").toString() + "/180";
                                    }

                                }
                            } else if (platform.getName().equals(Renren.NAME)) {
                                if (res.containsKey("avatar")) {
                                    if (StringUtils.isNotEmpty(res
                                            .get("avatar").toString())) {
                                        // avatar is read as a list of maps, each with a url entry.
                                        List<Object> list_avart = (List<Object>) res
                                                .get("avatar");
                                        for (int i = 0; i < list_avart.size(); i++) {
                                            if (StringUtils
                                                    .isNotEmpty(list_avart.get(
                                                            i).toString())) {
                                                // For each non-empty entry the map read is at index
                                                // min(i, 2), so the last match wins. With four
                                                // non-empty entries, i = 3 reads index 2, and that
                                                // url is kept.
                                                Map<String, Object> map_url = (Map<String, Object>) list_avart
                                                        .get(Math.min(i, 2));
                                                url = map_url.get("url").toString();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                new Thread(){
                    public void run() {
                        try {
                            PreloadHttpApi.getInstance();
                            new ParameterMap();
                        } catch (Exception e) {
                        }
                    };
                }.start();

                // Runs for every completion, storing an empty string when no avatar address was
                // found.
                CacheUtils.setHeadPhotoURL(url);
                callBack.result(url, platform);
                break;
            }
            case 2: {
                // 授权失败
                Platform platform_error = (Platform) msg.obj;
                // Removes the stored account for the failed platform before reporting the error.
                platform_error.removeAccount();
                callBack.error(context.getString(R.string.shouquan_fail));
                Toast.makeText(context,
                        context.getString(R.string.shouquan_fail),
                        Toast.LENGTH_LONG).show();
                break;
            }
            case 3: {
                // 授权取消
                Platform platform_cancel = (Platform) msg.obj;
                platform_cancel.removeAccount();
                callBack.error(context.getString(R.string.shouquan_cancel));
                Toast.makeText(context,
                        context.getString(R.string.shouquan_cancel),
                        Toast.LENGTH_LONG).show();
                break;
            }
            }
        }

    };

    /**
     * Loaded by login from R.string.qq_comment1 and used as share text for QZone and Renren.
     */
    private String QQ_comment;

    /**
     * Builds a OnekeyShare for the given platform name, with a title, a link and text that embeds
     * the ValvizoUserId preference in a share page address; an unset id leaves the id part empty.
     * Platforms other than the four handled get only the common fields.
     */
    private void showShare(boolean silent, String platform) {
        if (platform != null) {
            String userid = PreferencesUtils.getInstance().getString(
                    "ValvizoUserId", "");
            final OnekeyShare oks = new OnekeyShare();
            // QZone and Renren carry the share page link in the comment and use QQ_comment as
            // text; SinaWeibo and TencentWeibo carry it in the text.
            if (platform.equals(QZone.NAME)) {// 做qq空单
                oks.setTitle(context.getString(R.string.share_leve_title));
                oks.setTitleUrl("http://www.app-site.example/jiasu.shtml");
                oks.setComment(context.getString(R.string.information)
                        + "http://share.app-site.example/sms/" + userid + ".html");
                oks.setText(QQ_comment);
            } else if (platform.equals(SinaWeibo.NAME)) {
                oks.setTitle(context.getString(R.string.share_leve_title));
                oks.setTitleUrl("http://www.app-site.example/jiasu.shtml");
                oks.setText(context.getString(R.string.information_sina)
                        + "http://share.app-site.example/sms/" + userid + ".html");
            } else if (platform.equals(TencentWeibo.NAME)) {
                oks.setTitle(context.getString(R.string.share_leve_title));
                oks.setTitleUrl("http://www.app-site.example/jiasu.shtml");
                oks.setText(context.getString(R.string.information_tencent)
                        + "http://share.app-site.example/sms/" + userid + ".html");
            } else if (platform.equals(Renren.NAME)) {
                oks.setTitle(context.getString(R.string.share_leve_title));
                oks.setTitleUrl("http://www.app-site.example/jiasu.shtml");
                oks.setComment(context.getString(R.string.information)
                        + "http://share.app-site.example/sms/" + userid + ".html");
                oks.setText(QQ_comment);
            }
            oks.setUrl("http://www.app-site.example/jiasu.shtml");
            oks.setSite(context.getString(R.string.app_name));
            oks.setSiteUrl("http://www.app-site.example/jiasu.shtml");
            oks.setSilent(silent);
            if (platform != null) {
                oks.setPlatform(platform);
            }

            // Calls CacheUtils.setLoginPlatform with the platform name when OnekeyShare invokes
            // onShare; the handler's first-login check reads getLoginPlatform for that name.
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                @Override
                public void onShare(Platform platform,
                        cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
                    CacheUtils.setLoginPlatform(platform.getName());
                }
            });
            // 启动分享GUI
            oks.show(context);
        }

    }

    /**
     * Must be called with a Context before any result can arrive. If getPlatform returns null,
     * nothing is requested and no callback is ever made.
     */
    public void login(Context context, String platformName) {
        this.context = context;
        QQ_comment = context.getString(R.string.qq_comment1);
        Platform p = ShareSDK.getPlatform(context, platformName);
        if (p != null) {
            p.setPlatformActionListener(new PlatformActionListener() {

                @Override
                public void onError(Platform plat, int action, Throwable t) {
                    // 失败
                    t.printStackTrace();
                    Message m = new Message();
                    m.what = 2;
                    m.obj=plat;
                    handler.sendMessage(m);
                }

                @Override
                public void onCancel(Platform plat, int action) {
                    // 取消
                    Message m = new Message();
                    m.what = 3;
                    m.obj=plat;
                    handler.sendMessage(m);
                    // 取消回调
                }

                @Override
                public void onComplete(Platform plat, int action,
                        HashMap<String, Object> res) {
                    // 完成
                    Message m = new Message();
                    // arg1 and arg2 are filled, but the handler reads only what and obj.
                    m.arg1 = (Integer) 1;
                    m.arg2 = (Integer) action;
                    m.what = 1;
                    // Message.obj holds one object, so the platform and the user-info map travel
                    // together in an array.
                    Object[] object = new Object[] { plat, res };
                    m.obj = object;
                    handler.sendMessage(m);
                }

            });

            /** 所有平台验证的方法 */
            p.showUser(null);// 如果ID为空,则进行全局授权

        }
    }
}
