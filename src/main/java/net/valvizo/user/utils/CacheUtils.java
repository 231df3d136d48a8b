/*
 * Stores and reads per-user login values: binding mode, per-platform first-login markers, uuid,
 * third-party user info, level, avatar address and account flags. Every accessor obtains a fresh
 * TAIConfig through getConfigure, which calls loadConfig before returning it. Each getter supplies
 * its own default for a key that was never written.
 */
package net.valvizo.user.utils;

import net.valvizo.app.MainApplication;
import net.valvizo.user.model.UserInfo;
import net.valvizo.utils.TAIConfig;
import net.valvizo.utils.TAPreferenceConfig;

public class CacheUtils {

    // 绑定方式
    public static void setBindNess(int string) {
        TAIConfig config = getConfigure();
        config.setInt("bindness", string);

    }

    public static int getBindNess() {
        TAIConfig config = getConfigure();
        // Defaults to 2 when no binding mode has been stored.
        return config.getInt("bindness", 2);

    }

    // 第一次登陆
    public static void setLoginPlatform(String platform) {
        TAIConfig config = getConfigure();
        // The key embeds the platform name, e.g. platform "abc" gives "login_abc_time"; this
        // setter only ever writes 1 as the marker.
        config.setInt("login_" + platform + "_time",1);

    }


    public static int getLoginPlatform(String platform) {
        TAIConfig config = getConfigure();
        // Returns 0 when no marker was written under that platform's key.
        return config.getInt("login_" + platform + "_time",0);

    }

    // 记录uuid
    public static void setLoginUuid(String uuid) {
        TAIConfig config = getConfigure();
        config.setString("login_uuid", uuid);

    }


    public static String getLoginUuid() {
        TAIConfig config = getConfigure();
        return config.getString("login_uuid", "");

    }

    public static void setThirdLoginInfo(UserInfo userinfo) {
        TAIConfig config = getConfigure();
        // Stored as a whole object and read back by its class through getConfig.
        config.setConfig(userinfo);
    }

    public static UserInfo getThirdLoginInfo() {
        TAIConfig config = getConfigure();
        return config.getConfig(UserInfo.class);

    }


    public static void setUserLevel(String userlevel) {
        TAIConfig config = getConfigure();
        config.setString("userlevel", userlevel);

    }

    public static String getUserLevel() {
        TAIConfig config = getConfigure();
        // Level is kept as a string and defaults to "0".
        return config.getString("userlevel", "0");

    }


    public static void setHeadPhotoURL(String url) {
        TAIConfig config = getConfigure();
        config.setString("headphotoURL", url);

    }

    public static String getHeadPhotoURL() {
        TAIConfig config = getConfigure();
        return config.getString("headphotoURL", "");

    }
    
    public static void setFuss(String fuss) {
        TAIConfig config = getConfigure();
        config.setString("login_fuss", fuss);
        
    }
    
    public static String getFuss() {
        TAIConfig config = getConfigure();
        return config.getString("login_fuss", "");
        
    }

    public static void setAccount(String account) {
        TAIConfig config = getConfigure();
        config.setString("jiasubaoaccount", account);
    }

    public static String getAccount() {
        TAIConfig config = getConfigure();
        return config.getString("jiasubaoaccount","");
    }

    public static void setJiaSuBaoIsLogininInDevice(boolean account) {
        TAIConfig config = getConfigure();
        // Stored under "isThirdLogin" and read back by getJiaSuBaoIsLoginInDevice with default
        // false.
        config.setBoolean("isThirdLogin", account);
    }

    public static boolean getJiaSuBaoIsLoginInDevice() {
        TAIConfig config = getConfigure();
        return config.getBoolean("isThirdLogin",false);
    }

    public static void setLastLoginisJiasubao(boolean login) {
        TAIConfig config = getConfigure();
        config.setBoolean("lastloginisjiasubao", login);
    }

    public static boolean getLastLoginisJiasubao() {
        TAIConfig config = getConfigure();
        return config.getBoolean("lastloginisjiasubao",false);
    }

    
    /**
     * Called by every accessor, so each read or write reloads the preference config built from
     * MainApplication.mContext, which must be set before first use.
     */
    public static TAIConfig getConfigure() {
        TAIConfig click_config = TAPreferenceConfig
                .getPreferenceConfig(MainApplication.mContext);
        click_config.loadConfig();
        return click_config;
    }

}
