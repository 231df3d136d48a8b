/*
 * Holds string constants that name stored settings, plus one shared runtime flag; the class
 * contains no logic. Each String field is static final with a literal value, so it is a
 * compile-time constant that the compiler copies into every class that uses it. A changed value
 * therefore takes effect only in classes recompiled against it, and data saved under the old
 * string is no longer matched. The values follow no single casing or spelling rule and some differ
 * from their field names, for example DOWNLOAD_URL is "downlaod_url" and SPLASH_AD_URL is
 * "splsh_ad_url". Always refer to keys through these constants rather than retyping them.
 * IS_CHECK_UPDATE, near the end, is not final and not a key: it is a plain static boolean that
 * starts as true, and every user of the class reads and writes the same value.
 */
package net.valvizo.common.preference;

/**
 * 
 *偏好设置中使用的key
 */
public class PreferencesKey {

	// 应用服务器Api接口URL
	public static final String APPLICATION_API_URL = "AppApiUrl";

	// App所在服务器
	public static final String APPLICATION_HOST = "appHost";

	// valvizoProxy所在服务器
	public static final String VALVIZO_PROXY_HOST = "ValvizoProxyHost";
	// valvizoProxy分配的ip
	public static final String VALVIZO_PROXY_IP = "ValvizoProxyIp";
	// valvizoProxy端口
	public static final String VALVIZO_PROXY_PORT = "ValvizoProxyPort";
	// valvizoPn所在服务器
	public static final String VALVIZO_PNHOST = "ValvizoPNHost";
	// valvizoPn端口
	public static final String VALVIZO_PNPORT = "ValvizoPNPort";
	// flashapp用户的UID
	public static final  String VALVIZO_USER_ID="ValvizoUserId";
	// flashapp的apn(联网方式)
	public static final String VALVIZO_SETTING_APN = "ValviZoSettingApn";
	// flashapp的apn(联网方式)
	public static final String VALVIZO_SETTING_APN2 = "FlashAppSettingApn2";
	// 用户设置的apn
	public static final String USER_SETTING_APN = "UserSettingApn";
	// 用户设置的apn
	public static final String USER_SETTING_APN2 = "UserSettingApn2";

	// 是否加速，没有请求加速为起加速之前，请求加速之后，为是
	public static final String PROXY_FLAG = "proxyFlag";

	// 通知开启加速PNTYPE
	public static final String STARTPUSH = "startpush";
	// 通知停止加速PNTYPE
	public static final String STOPPUSH = "stoppush";
	// 接受后台推送的推送
	public static final String RECEIVE_NOTICE = "receivenotice";
	// 当前链接的代理
	public static final String  CURRENT_PROXY = "currentProxy";

	//流量压缩流量总量
	public static final String TRAFFIC_COMPRESS_TOTAL = "traffic_compress_total";
	//流量可用余额
	public static final String TRAFFIC_MOBILE_TOTAL = "trafficMobileTotal";
	//是否需要刷新
	public static final String REFRESH_MESSAGE = "refreshMessage";
	
	

	/**
	 * LBS 需要的数据 定位所在市
	 */
	public static final String NEWS_LOCALTION_CITY = "news_localtion_city";
	
	/**
	 * LBS 需要的数据 定位所在市 的天气
	 */
	public static final String NEWS_LOCALTION_WEATHER = "news_localtion_weather";
	

	
	/**
	 * The value is camelCase while the key below it uses snake_case, and string comparison is
	 * case-sensitive, so a value that differs only in case is a different key.
	 */
	public static final String ISFIRSTLOAD="isFirstLoad";
	public static final String RECOMMEND_NUM="recommend_num";
	/**
	 *		 --商品品类CPI
	 */
	public static final String APP_CATEGORY_CPI = "app_category_cpi";
	/**
	 * These three use a snake_case "refresh_" prefix, unlike REFRESH_MESSAGE, whose value is
	 * "refreshMessage"; related keys cannot be derived from one another by pattern.
	 */
	public static final String REFRESH_IS_ITEM="refresh_is_item";
	public static final String REFRESH_TASK_ID="refresh_task_id";
	public static final String REFRESH_TASK_CHANNELID="refresh_task_channelid";
	
	
	
	/**
	 * 用户登录状态
	 */
	public static final String USER_STATUS ="UserStatus";

	
	/**
	 * This is the only constant in the class whose value is a bare digit rather than a word, so it
	 * should not be treated like the key names around it.
	 */
	public static final String LOGINSTATUS ="0";
	/**
	 * 用户头像地址
	 */
	public static final String USER_HeandIcon ="UserHeadIcon";
	/**
	 * 用户名
	 */
	public static final String USER_NAME ="UserName";
	/**
	 * 用户等级
	 */
	public static final String USER_LEVEL ="UserLevel";
	/**
	 * 用户当前经验
	 */
	public static final String USER_LEVEL_lVXPCUR ="userLevelLvxpcur";
	/**
	 * 用户取得经验最大值
	 */
	public static final String USER_LEVEL_lVXPMAX ="userLevelLvxpmax";
	

	
	/**
	 * 今日获取的在线时间
	 */
	public static final String USER_TOTAL_TIME ="user_time";
	/**
	 * 流量压缩设置
	 */
	public static final String TIP_SET ="tip_set";
	
	public static final String TIP_ANGEL ="tip_angel";
	
	/**
	 * 流量压缩提示值
	 */
	public static final String TIP_PERCENT ="tip_percent";
	
	
	// 用户uuid
	public static final String USER_UUID = "uuid";
	// 登录次数
	public static final String LOGIN_NUM = "login_num";
	//登录次数
	public static final String LOGIN_NUM_NEW = "login_num_new";
	// 登录时间
	public static final String LOGIN_TIME = "login_time_sys";
	// 上次更新时间
	public static final String GETAccesslog_TTIME ="getaccesslog_time";
	// 上次更新用户信息时间
	public static final String GETMemberInfo_TTIME ="getmemberinfo_time";

	
	// 是否后台推送
	public static final String PRESS_SERVICE = "pressservice";

	// 是否自动刷新
	public static final String BREAK_REFRESH = "breakRefresh";

	/**
	 * 是否压缩图片
	 */
	public static final String IMAGE_COMPRESS_VALUE = "imageCompressValue";

	/**
	 * 区域id
	 */
	public static final String AREA_CODE = "areaCode";
	
	/**
	 * The value is snake_case, while AREA_CODE and AREA_CODE_POSTION use camelCase values, so the
	 * area keys do not share one spelling style.
	 */
	public static final String AREA_NAME = "area_name";
	/**
	 * 区域地址
	 */
	public static final String AREA_CODE_POSTION = "areaCodepostion";

	/**
	 * 推广渠道
	 */
	public static final String FROM_AGENCY = "fromAgency";
	/**
	 * 渠道商
	 */
	public static final String CPI = "cpi";

	//流量限额通知开启
	public static final String TRAFFIC_MONTH_NOTIFICATION = "trafficMonthNotification";
	//流量通知上次开启时间
	public static final String TRAFFIC_MONTH_NOTIFICATION_TIME = "trafficMonthNotificationTime";
	//是否接收网络变化重新设置移动数据
	public static final String NETSTATE_CHANGE_SET_MOBILE = "netstate_change_set_mobile";
	/**
	 * Only the lowercase string "boot_completed" is stored here; it is not the same string as the
	 * platform's BOOT_COMPLETED intent action and cannot be used in its place.
	 */
	public static final String BOOT_COMPLETED = "boot_completed";
	//网络测试地址
	public static final String NetWorkTestUrl = "network_testurl";
	//3G网络测试地址
	public static final String Net3GWorkTestUrl = "net3gwork_testurl";
	//网络测试地址更新时间
	public static final String NetWorkTestUrlUpdateTime = "networktesturlupdatatime";
	//	读书或视频页面背景
	public static final String BOOK_PAGE_BG = "book_page_bg";
	//	读书或视频页面字体颜色
	public static final String BOOK_PAGE_TEXT_COLOR = "book_page_text_color";
	//	读书或视频页面字体大小
	public static final String BOOK_PAGE_TEXT_SIZE = "book_page_text_size";
	//	读书或视频页面系统亮度
	public static final String BOOK_PAGE_BRIGHT_SYS = "book_page_bright_sys";
	//	读书或视频页面高亮亮度
	public static final String BOOK_PAGE_BRIGHT_READ = "book_page_bright_read";
	
	
	/**
	 * Its value lacks the "notice_type_" prefix that the following notice keys share, so code that
	 * filters those keys by prefix would not include this one.
	 */
	public static final String NOTICE_TIMELINE_ID = "notice_timeline_id";
	//启动应用的通知type
	public static final String NOTICE_TYPE_START_APP = "notice_type_start_app";
	//应用启动次数的通知type
	public static final String NOTICE_TYPE_START_APP_TIMES = "notice_type_start_app_times";
	//启动Service的通知type
	public static final String NOTICE_TYPE_START_SERVICE = "notice_type_start_service";
	//Service启动次数的通知type
	public static final String NOTICE_TYPE_START_SERVICE_TIMES = "notice_type_start_service_times";
	//流量的通知type
	public static final String NOTICE_TYPE_TRAFFIC = "notice_type_traffic";
	//流量套餐的通知type
	public static final String NOTICE_TYPE_TRAFFIC_PACKAGE = "notice_type_traffic_package";
	//预装app自启动的通知type
	public static final String NOTICE_TYPE_PRELOAD_APP = "notice_type_preload_app";
	
	
	/**
	 * 流量策略运营商名字
	 */
	public static final String OPERATOR_NAME = "operator_name";

	public static final String TAOCAN_JIAOZHUN_TIME = "taocan_jiaozhun_time";
	
	/**
	 * These five values share the camelCase prefix "trafficCarrier"; SMSTXT and SMSNUM differ only
	 * in their last letters, so mixing them up would still compile.
	 */
	public static final String TRAFFIC_CARRIER_CODE = "trafficCarrierCode";
	public static final String TRAFFIC_CARRIER_AREA = "trafficCarrierArea";
	public static final String TRAFFIC_CARRIER_SMSTXT = "trafficCarrierSmsTxt";
	public static final String TRAFFIC_CARRIER_SMSNUM = "trafficCarrierSmsNum";
	public static final String TRAFFIC_CARRIER_CTP = "trafficCarrierCtp";

	/**
	 * The traffic package values repeat their field words in camelCase, so in this group the
	 * stored string can be read straight from the constant name.
	 */
	public static final String TRAFFIC_PACKAGE_AUTO_STATIST = "trafficPackageAutoStatist";
	public static final String TRAFFIC_PACKAGE_DATE = "trafficPackageDate";

	public static final String TRAFFIC_PACKAGE_TOTAL = "trafficPackageTotal";
	public static final String TRAFFIC_PACKAGE_USED_TOTAL = "trafficPackageUsedTotal";

	public static final String TRAFFIC_PACKAGE_USED_LAST_UPDATE = "trafficPackageUsedLastUpdate";
	
	public static final String SINA_TOKEN = "sina_token";
	
	public static final String DEVICE_TOKEN = "device_token";
	
	/**
	 * 设备MAC地址
	 */
	public static final String DEVICE_MAC = "device_mac";
	
	/**
	 * 设备屏幕分辨率
	 */
	public static final String DEVICE_SCREEN_PIX = "device_screen_pix";
	
	/**
	 * VPN关闭时间
	 */
	public static final String VPN_CLOSE_TIME = "vpn_close_time";
	
	/**
	 * VPN的状态
	 */
	public static final String VPN_STATE = "is_vpn_connected";
	
	public static final String SINA_READ_POSITION = "sina_read_position";
	
	public static final String TRAFFIC_CLEAR_NOTIFICATION_TIME = "trafficClearNotificationTime";
	
	public static final String MINITS_CACHE_SPACE = "minitscachespace";

	
	/**
	 * 视频下载每次下载每次请求的地址
	 */
	public static final String DOWNLOAD_URL = "downlaod_url";
	
	/**
	 * 视频下载单曲下载最大数目
	 */
	public static final String DOWNLOAD_VIDEO_CURRENTCOUNT = "videoCurrentCount";
	
	/**
	 * 视频下载多线程下载最大数目
	 */
	public static final String DOWNLOAD_VIDEO_ALLCOUNT = "videoAllCount";
	
	
	/**
	 * 开机页广告URL
	 */
	public static final String SPLASH_AD_URL = "splsh_ad_url";
	
	/**
	 * 开机页广告生效时间
	 */
	public static final String SPLASH_AD_STARTTIME = "splsh_ad_starttime";
	
	/**
	 * 开机页广告失效时间
	 */
	public static final String SPLASH_AD_ENDTIME = "splsh_ad_endtime";
	
	public static final String TASK_CENTER_START_TIME = "task_center_start_time";
	
	/**
	 * 记录广告的使用次数
	 */
	public static final String ADS_SWITCH = "ads_switch";
	/**
	 * The video and book counts are kept under separate keys, so each is stored and reset
	 * independently of the other.
	 */
	public static final String ADS_VIDEO_SHOW_COUNT = "ads_video_show_count";
	public static final String ADS_BOOK_SHOW_COUNT = "ads_book_show_count";
	
	
	/**
	 * The value has an extra "one" suffix that the field name lacks, so searching stored data for
	 * the name's lowercase form does not find it.
	 */
	public static final String REDPACKETICONISSHOW = "redpacketiconisshowone";
	// 是否需要检查更新
	public static boolean IS_CHECK_UPDATE = true;


}
