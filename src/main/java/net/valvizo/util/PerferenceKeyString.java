/*
 * String constants used as storage keys for user, traffic, proxy, push and splash settings, plus a
 * few mutable static flags. Callers use each key by its constant, so the stored text, not the
 * field name, identifies a value. Editing a string makes anything saved under the old text
 * unreachable. The non-final fields act as process-wide state, not as keys: any class may reassign
 * them, and they return to their initial values whenever the class is loaded in a new process.
 */
package net.valvizo.util;

/**
 * sharedPerference 存入字段
 *
 */
public class PerferenceKeyString {
	public static final String TAG = "MainApplication";
	
	//正常IP 验证appId
	public static final String APPID = "2";
	
	//用户状态
	public static final String USER_STATUS = "UserStatus";
	public static final String USER_NAME = "UserName";
	public static final String LOGINSTATUS = "0";
	public static final String USER_HeandIcon = "UserHeadIcon";
	//用户等级
	public static final String USER_LEVEL = "UserLevel";

	//充值比例
	public static final String CPI = "cpi";//充值比例
	public static final String RECOMMEND_NUM = "recommend_num";//推荐人数
	public static final String AREA_CODE = "areaCode";//地区code
	public static final String AREA_NAME = "area_name";//地区名
	/**
	 * Kept under its own key text, separate from AREA_CODE and AREA_NAME, so all three can be
	 * saved and read independently.
	 */
	public static final String AREA_CODE_POSTION = "areaCodepostion";//地区code
	
	//用户余额
	public static final String USER_TOTAL_TIME = "user_time";
	
	//经验缓存
	public static final String USER_LEVEL_lVXPCUR = "user_level_lvxpcur";
	public static final String USER_LEVEL_lVXPMAX = "user_level_lvxpmax";
	//注册或登录
	public static final String LOGIN_TIME = "Loginttime";
	
	//同步之前保存的流量值 无论手机开关还是无线都会清空
	public static final String TAOCAN_JIAOZHUN_TIME = "taocan_jiaozhun_time";
	
	//获取记录
	public static final String GETAccesslog_TTIME = "getaccesslog_time";
	
	//获取记录
	public static final String GETMemberInfo_TTIME = "getmemberinfo_time";
	//设备token id
	public static final String DEVICE_TOKEN = "device_token";
	//闪电鱼经销接口
	public static final String APPLICATION_HOST = "appHost";
	/**
	 * Kept apart from APPLICATION_HOST under a separate key, so the host and the API address can
	 * be read and replaced independently.
	 */
	public static final String APPLICATION_API_URL = "appApiUrl";
	//下载链接
	public static final String DOWNLOAD_URL = "downlaod_url";
	
	//valvizo 推送链接
	public static final String VALVIZO_PNHOST = "ValvizoPNHost";
	/**
	 * Host and port sit under separate keys, so a reader must fetch both to form an address; the
	 * proxy pair below follows the same pattern.
	 */
	public static final String VALVIZO_PNPORT = "ValvizoPNPort";
	public static final String VALVIZO_PROXY_HOST = "ValvizoProxyHost";
	public static final String VALVIZO_PROXY_PORT = "ValvizoProxyPort";
	public static final String VALVIZO_SETTING_APN = "ValviZoSettingApn";
	/**
	 * The stored key text reads "FlashAppSettingApn2" while its sibling uses "ValviZoSettingApn";
	 * values already saved depend on these exact strings, so rename the field freely but leave the
	 * text unchanged.
	 */
	public static final String VALVIZO_SETTING_APN2 = "FlashAppSettingApn2";
	public static final String VALVIZO_USER_ID = "ValvizoUserId";
	/**
	 * Not final: any class may reassign it at run time, and the new value lasts only until the
	 * process restarts, when the static initializer sets "0" again.
	 */
	public static String APP_CATEGORY_STATE_NORMAL = "0";
	/**
	 * Also mutable; together with APP_CATEGORY_STATE_NORMAL it forms a two-value state, "0" and
	 * "1", held as strings rather than numbers.
	 */
	public static String APP_CATEGORY_STATE_UPDATE = "1";
	public static final String APP_CATEGORY_CPI = "app_category_cpi";
	
	//用户接口
	public static final String USER_SETTING_APN = "UserSettingApn";
	public static final String USER_SETTING_APN2 = "UserSettingApn2";
	
	//代理服务开关
	public static final String PROXY_FLAG = "proxyFlag";
	public static final String CURRENT_PROXY = "currentproxy";
	public static final String PRESS_SERVICE = "pressservice";
	public static final String RECEIVE_NOTICE = "receivenotice";
	
	
	//设备mac地址
	public static final String DEVICE_MAC = "device_mac";
	//设备屏幕分辨率
	public static final String DEVICE_SCREEN_PIX = "device_screen_pix";
	
	public static final String TIP_SET = "tip_set";
	public static final String TIP_ANGEL = "tip_angel";
	public static final String TIP_PERCENT = "tip_percent";
	
	//退出标志
	public static boolean IS_EXIT = true;
	/**
	 * Non-final flag shared across the process that starts as true on each class load; any code
	 * may flip it, so readers see whatever the last writer stored.
	 */
	public static boolean IS_CHECK_UPDATE = true;

	//注销服务
	public static final String STOPPUSH = "stoppush";
	//启动服务
	public static final String STARTPUSH = "startpush";
	
	//数据统计
	public static final String NOTICE_TYPE_START_SERVICE = "notice_type_start_service";
	/**
	 * Each NOTICE_TYPE entry has a companion _TIMES key, so the entry and its companion are stored
	 * in separate slots.
	 */
	public static final String NOTICE_TYPE_START_SERVICE_TIMES = "notice_type_start_service_times";
	public static final String NOTICE_TYPE_START_APP = "notice_type_start_app";
	public static final String NOTICE_TYPE_START_APP_TIMES = "notice_type_start_app_times";
	public static final String NOTICE_TYPE_TRAFFIC = "notice_type_traffic";
	public static final String NOTICE_TYPE_TRAFFIC_PACKAGE = "notice_type_traffic_package"; 
	//加速宝开机启动缓存状态
	public static final String BOOT_COMPLETED = "boot_completed";
	//软件第一次开启
	public static final String FIRST_OPEN_JIASUBAO = "first_open_jiasubao";
	
	//网络测试Url
	public static final String NetWorkTestUrl = "network_testurl";
	//3g网络下
	public static final String Net3GWorkTestUrl = "net3gwork_testurl";
	//测试Url更新时间
	public static final String NetWorkTestUrlUpdateTime = "networktesturlupdatatime";
	
	//市
	public static final String TRAFFIC_CARRIER_AREA = "trafficCarrierArea";
	//号
	public static final String TRAFFIC_CARRIER_CODE = "trafficCarrierCode";
	//计费标准
	public static final String TRAFFIC_CARRIER_CTP = "trafficCarrierCtp";
	//计费短信发送
	public static final String TRAFFIC_CARRIER_SMSNUM = "trafficCarrierSmsNum";
	//计费短文本
	public static final String TRAFFIC_CARRIER_SMSTXT = "trafficCarrierSmsTxt";
	
	//运营商
	public static final String OPERATOR_NAME = "operator_name";
	//流量提醒，
	public static final String TRAFFIC_MONTH_NOTIFICATION = "trafficMonthNotification";
	/**
	 * Companion of TRAFFIC_MONTH_NOTIFICATION under its own key, so the setting and its time are
	 * stored and cleared independently.
	 */
	public static final String TRAFFIC_MONTH_NOTIFICATION_TIME = "trafficMonthNotificationTime";
	// 套餐总数 和已使用流量
	public static final String TRAFFIC_MOBILE_TOTAL = "trafficMobileTotal";
	public static final String TRAFFIC_PACKAGE_TOTAL = "trafficPackageTotal";
	public static final String TRAFFIC_PACKAGE_DATE = "trafficPackageDate";
	public static final String TRAFFIC_PACKAGE_USED_TOTAL = "trafficPackageUsedTotal";
	public static final String TRAFFIC_PACKAGE_USED_LAST_UPDATE = "trafficPackageUsedLastUpdate";
	public static final String TRAFFIC_PACKAGE_AUTO_STATIST = "trafficPackageAutoStatist";
	public static final String TRAFFIC_CLEAR_NOTIFICATION_TIME = "trafficClearNotificationTime";


	//红包icon红点
	public static final String REDPACKETICONISSHOW="redpacketiconisshowone";

	//vpn注销时间
	public static final String VPN_CLOSE_TIME="vpn_close_time";

	//当前vpn连接状态eg.已连接/未连接
	public static final String VPN_STATE="is_vpn_connected";

	//节日皮肤小屏幕更新ur
	public static final  String SPLASH_HOLIDAY_URL="splsh_holiday_url";
	//节日皮肤小屏幕更新开始时间
	public static final  String SPLASH_HOLIDAY_STARTTIME="splsh_holiday_starttime";
	//节日皮肤小屏幕更新开始结束
	public static final  String SPLASH_HOLIDAY_ENDTIME="splsh_holiday_endtime";
}
