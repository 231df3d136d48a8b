package net.valvizo.util;

import net.valvizo.app.MainApplication;
import net.valvizo.bean.UserInfo;

/**
 * Thin wrappers over the app configuration. Each getter's second argument is the value returned
 * when the key was never set.
 */
public class CacheUtils {
	public static void setBindNess(int bindness){
		MainApplication.getConfigure().setInt("bindness", bindness);
	}
	
	public static int getBindNess(){
		// Defaults to 2 when nothing was stored.
		return MainApplication.getConfigure().getInt("bindness", 2);
	}

	public static void setLoginPlatform(String platform){
		// Only ever stores 1, under a per-platform key. For example, platform "abc" gives
		// "login_abc_time". getLoginPlatform returns 0 for a platform never marked.
		MainApplication.getConfigure().setInt("login_" + platform + "_time", 1);
	}
	
	public static int getLoginPlatform(String platform){
		return MainApplication.getConfigure().getInt("login_" + platform + "_time", 0);
	}
	
	public static void setLoginUuid(String uuid){
		MainApplication.getConfigure().setString("login_uuid", uuid);
	}
	
	public static String getLoginUuid(){
		return MainApplication.getConfigure().getString("login_uuid", "");
	}
	
    /**
     * 第三方登陆成功信息缓存
     */
	public static void setThirdLoginInfo(UserInfo userInfo){
		// The whole UserInfo is stored and read back with getConfig(UserInfo.class).
		MainApplication.getConfigure().setConfig(userInfo);
	}
	
	public static UserInfo getThirdLoginInfo(){
		return MainApplication.getConfigure().getConfig(UserInfo.class);
	}
	
    /**
     *  缓存加速宝用户等级 
     */
	public static void setUserLevel(String userlevel){
		MainApplication.getConfigure().setString("userlevel", userlevel);
	}
	
	public static String getUserLevel(){
		// The level is kept as a string and defaults to "0".
		return MainApplication.getConfigure().getString("userlevel", "0");
	}
	
	public static void setHeadPhotoURL(String url){
		MainApplication.getConfigure().setString("headphotoURL", url);
	}
	
	public static String getHeadPhotoURL(){
		return MainApplication.getConfigure().getString("headphotoURL", "");
	}
	
/**
 * 	缓存登录的 fuss 信息
 * @param fuss
 */
	public static void setFuss(String fuss){
		MainApplication.getConfigure().setString("login_fuss", fuss);
	}
	
	public static String getFuss(){
		return MainApplication.getConfigure().getString("login_fuss", "");
	}

	
	/**
	 * 缓存加速宝账户
	 * @param account
	 */
	public static void setAccount(String account){
		MainApplication.getConfigure().setString("jiasubaoaccount", account);
	}
	
	public static String getAccount(){
		return MainApplication.getConfigure().getString("jiasubaoaccount", "");
	}

    /**
     * 缓存当前加速宝是否已在此设备上登录
     */
	public static void setJiaSuBaoIsLogininInDevice(boolean isLoginWithThisDevice){
		// Stored under the key "isThirdLogin" despite the method name. Renaming the key would make
		// earlier saved values read as false.
		MainApplication.getConfigure().setBoolean("isThirdLogin", isLoginWithThisDevice);
	}
	
	public static boolean getJiaSuBaoIsLoginInDevice(){
		return MainApplication.getConfigure().getBoolean("isThirdLogin", false);
	}
	
    /**
     * 缓存上次登录的用户是否是加速宝用户
     */	
	public static void setLastLoginisJiasubao(boolean isLastLoginisJiasubao){
		MainApplication.getConfigure().setBoolean("lastloginisjiasubao", isLastLoginisJiasubao);
	}
	
	public static boolean getLastLoginisJiasubao(){
		return MainApplication.getConfigure().getBoolean("lastloginisjiasubao", false);
	}
}
