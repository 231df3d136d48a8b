package net.valvizo.app;

import java.io.PrintWriter;
import java.io.StringWriter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veltaZa.AppConfig;

import mini.valvizo.app.MiniServer;
import mini.valvizo.vpn.android.flashid.utils.LogUtils;
import net.valvizo.Activity.MyConfiguration;
import net.valvizo.api.ApplicationApi;
import net.valvizo.app.db.DictDatabase;
import net.valvizo.common.service.MonitorService;
import net.valvizo.database.ApplicationDatabase;
import net.valvizo.log.MyLogger;
import net.valvizo.preload.db.manager.AdManager;
import net.valvizo.preload.task.TaskCenterService;
import net.valvizo.traffic.utils.TrafficUtils;
import net.valvizo.util.AccountUtils;

/**
 * 应用入口：保存全局的 Context、偏好设置、数据库、接口对象，供各界面和服务直接读取
 */
public class MainApplication extends Application {

	private static final String TAG = "MainApplication";

	/** 应用级 Context (几个名字是不同时期的代码留下的，指向同一个对象) */
	public static Context mContext;
	public static Context appContext;
	public static MainApplication app;
	public static MainApplication application;

	/** 默认偏好文件：代理、APN、流量、登录等设置都存在这里 */
	public static SharedPreferences mPref;
	public static SharedPreferences preferences;
	public static SharedPreferences sharedPreferences;
	public static SharedPreferences c;

	public static LogUtils mLog = new LogUtils();
	public static MyLogger lLog = MyLogger.lLog();

	public static ApplicationDatabase mDb;
	public static ApplicationApi mApi;
	public static ApplicationApi apiClient;
	public static DictDatabase mDictDb;
	public static DictDatabase database;
	public static DictDatabase carrierDb;
	public static MyConfiguration myConfiguration = new MyConfiguration();
	/** 插屏广告：AdManager 在广告请求失败后发 MSG_CREAT_AD 重新创建 */
	public static Handler adHandler;
	/** 启动后只检查一次升级 */
	public static boolean IS_CHECK_UPDATE = true;
	/** 微信、QQ、人人分享的 SDK 对象：没有接入这些 SDK，始终为 null */
	public static Object iwxapi, tencent, renren;

	private static MiniServer miniServer;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = appContext = getApplicationContext();
		app = application = this;
		mPref = preferences = sharedPreferences = c = PreferenceManager.getDefaultSharedPreferences(this);

		// 红包模块的配置和登录类 (反射创建)
		AppConfig.context = mContext;
		AppConfig.getConfigure().setString("loginclassname", AccountUtils.class.getName());

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		mDb = ApplicationDatabase.getInstance(this);
		mApi = apiClient = new ApplicationApi();
		mDictDb = database = carrierDb = DictDatabase.getInstance();
		adHandler = new AdManager().new AdHandler();
		// 本地缓存服务 (MiniTs)：预加载的下载和缓存都经过它
		getMiniServer().startMiniTs();
		// 电量、前后台、SD卡状态的监控
		startService(new Intent(this, MonitorService.class));
		// 预加载任务中心：之后每两分钟按各任务的设置预加载一次
		startService(new Intent(this, TaskCenterService.class).setAction(TaskCenterService.CMD_START));
	}

	/** 本地加速服务 (VPN、缓存)：第一次用到时才加载 */
	public static synchronized MiniServer getMiniServer() {
		if (miniServer == null) {
			miniServer = MiniServer.getInstance(mContext);
		}
		return miniServer;
	}

	public static AppConfig getConfigure() {
		return AppConfig.getConfigure();
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isWifi() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 负数表示不修改该项 */
	public static void setTrafficInfo(long systemTrafficTotal, long totalTrafficPackage, long trafficPackageUsed,
			long trafficPackageUsedLastUpdate, int trafficPackageDate) {
		TrafficUtils.setTrafficInfo(systemTrafficTotal, totalTrafficPackage, trafficPackageUsed,
				trafficPackageUsedLastUpdate, trafficPackageDate);
	}

	/** APN 设置失败的记录 */
	public static void errorApnSetingInfo(String where, String info) {
		Log.e(TAG, "apn " + where + ": " + info);
	}

	public static String getTraceInfo(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
