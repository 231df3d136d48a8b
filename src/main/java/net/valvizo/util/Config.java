/*
 * Holds constants: the push service class name, the update file name, the VPN app's package and
 * activity names, request path fragments, and user-facing messages for server error, timeout and
 * bad data.
 */
package net.valvizo.util;

public class Config {
	public static final int SPLASH_MARKET_LOGO = -1;
	public static final String SPLASH_MARKET_NAME = "";
	
	public static final String ABOUT_MARKET = "";
	public static final String ABOUT_MARKET_URL = "";
	public static final String PUSHSERVICE_CLS = "net.valvizo.service.PushService";

	public static final String UPDATE_SAVENAME = "valvizo.apk";
	
	public static final String VPN_PKG = "vpn.valvizo";
	public static final String VPN_CLS = "vpn.valvizo.activity.MainActivity";

	/**
	 * The path fragments are static but not final, so any code can reassign them at run time.
	 */
	public static String urlisUpdate = "job/jobupdate";
	public static String urlthirdLogin = "usersns/regist";
	public static String urlLogin = "fuser/login";
	public static String urlregister = "fuser/regist";
	public static String urlregisterbind = "fuser/upregist";
	public static String urlmodifypwd = "fuser/updatepwd";
	public static String urlloginlevel = "fuser/usse";
	public static String urlbind = "usersns/bynd";
	public static String urlunbind = "usersns/unbynd";

	public static String serviceexception = "服务器异常";
	public static String connecttiontime = "连接超时";
	public static String dataerror = "数据错误";

}
