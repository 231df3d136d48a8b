/*
 * Reads and writes login, account, user and proxy-server settings as named entries in the store
 * returned by MainApplication.getConfigure(). Each getter pairs with the setter that uses the same
 * key string and supplies a default for a missing entry, so changing a key makes values saved
 * earlier unreadable.
 */
package net.valvizo.util;

import net.valvizo.app.MainApplication;
import net.valvizo.bean.UserInfo;

public class CacheUtils {
	public static void setBindNess(int bindness){
		MainApplication.getConfigure().setInt("bindness", bindness);
	}
	
	public static int getBindNess(){
		// Defaults to 2 when bindness was never stored.
		return MainApplication.getConfigure().getInt("bindness", 2);
	}

	public static void setLoginPlatform(String platform){
		// Always stores 1, so getLoginPlatform returns 1 once this has been called for that
		// platform and 0 before that; for platform "abc" the key is "login_abc_time".
		MainApplication.getConfigure().setInt("login_" + platform + "_time", 1);
	}
	
	public static int getLoginPlatform(String platform){
		return MainApplication.getConfigure().getInt("login_" + platform + "_time", 0);
	}
	
	public static void setLoginUuid(String uuid){
		MainApplication.getConfigure().setString("login_uuid", uuid);
	}
	
	public static String getLoginUuid(){
		// An empty string means no uuid was stored.
		return MainApplication.getConfigure().getString("login_uuid", "");
	}
	
    /**
     * 第三方登陆成功信息缓存
     */
	public static void setThirdLoginInfo(UserInfo userInfo){
		// Stores the whole UserInfo through setConfig and reads it back by class with getConfig,
		// apart from the JSON string saved by setUser.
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
		// The device-login flag is stored under the key "isThirdLogin", and the getter must keep
		// using that key.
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

	/**
	 * 缓存加速宝账户的 token、用户信息、用户类型和用户 id (退出登录时清空)
	 */
	public static void setToken(String token){
		MainApplication.getConfigure().setString("token", token);
	}

	public static void setUser(UserInfo user){
		// Serialized with FastJsonTools.toJSONStr, which returns null when serialization fails, so
		// a failure passes null to setString.
		MainApplication.getConfigure().setString("user", FastJsonTools.toJSONStr(user));
	}

	public static void setUserType(int userType){
		MainApplication.getConfigure().setInt("usertype", userType);
	}

	public static void setUserid(int userid){
		MainApplication.getConfigure().setInt("userid", userid);
	}

	/**
	 * 缓存默认的和当前选中的代理服务器 (名称、端口、协议)
	 */
	public static void setDefaultServerName(String name){
		// The default and current server name, port and protocol each have their own key, so
		// changing the current server leaves the default entries as they were.
		MainApplication.getConfigure().setString("default_server_name", name);
	}

	public static void setDefaultPort(String port){
		MainApplication.getConfigure().setString("default_port", port);
	}

	public static void setDefaultProtocol(String protocol){
		MainApplication.getConfigure().setString("default_protocol", protocol);
	}

	public static void setCurrentServerName(String name){
		MainApplication.getConfigure().setString("current_server_name", name);
	}

	public static void setCurrentPort(String port){
		MainApplication.getConfigure().setString("current_port", port);
	}

	public static void setCurrentProtocol(String protocol){
		MainApplication.getConfigure().setString("current_protocol", protocol);
	}
}
