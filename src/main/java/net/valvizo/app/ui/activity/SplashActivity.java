/*
 * Shows the launch screen, using a cached full-screen ad image when one is saved, runs start-up
 * network work on a background thread, and after a 2-second delay opens either the new-user guide
 * or the main screen. onCreate picks the layout from ad settings that queryAdInfo saved to
 * preferences on an earlier launch, so a newly fetched ad can only appear on a later launch. The
 * background thread calls NetProxy.activeProxy, updates member and cached data, and stores upgrade
 * and ad info in preferences. onResume posts the navigation, onPause cancels it, and onDestroy
 * recycles the ad bitmap.
 */
package net.valvizo.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.turbomanage.httpclient.HttpResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.valvizo.Activity.R;
import net.valvizo.app.api.FeiyuHttpApi;
import net.valvizo.app.api.ValvizoHttpApi;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.service.MonitorService;
import net.valvizo.common.utils.AppInfoUtils;
import net.valvizo.common.utils.ImageUtils;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.manager.CacheDataManager;
import net.valvizo.preload.db.manager.ChannelManager;
import net.valvizo.proxy.NetProxy;
import net.valvizo.traffic.db.manager.TrafficStatManager;
import net.valvizo.user.db.manager.UserManager;
import net.valvizo.user.ui.activity.guide.NewUserTagIniActivity;

import org.json.JSONObject;

/** 启动页 */
public class SplashActivity extends Activity{
	
	// 首选项工具类对象
	private PreferencesUtils preferencesUtils;
	// 缓存频道数据管理对象
	private ChannelManager channelManager;
	// 广告背景图
	private BitmapDrawable adImage;
	// 启动页跳转延时处理
	private final Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		channelManager = ChannelManager.getInstance();
		preferencesUtils = PreferencesUtils.getInstance();
		
		// This must come after preferencesUtils is assigned, because showContentView reads the
		// saved ad settings from it.
		showContentView();
		
		MonitorService.toBackground = false;
		
		// 新建子线程，将耗时比较长的代码放入线程中去执行。
		new Thread(){
			public void run() {
				// One try block covers every step, so an exception in an early step silently skips
				// the later ones for this launch; for example, a failure in refreshServerData
				// means the upgrade and ad queries do not run.
				try {
					// 启动代理服务
					NetProxy.activeProxy();
					
					String userData = preferencesUtils.getString(
							"ValvizoUserId", "");
					// The default is an empty string, so a missing user id skips the traffic and
					// member updates.
					if (!"".equals(userData)) {// 如果是注册用户
						// 增加网络流量统计
						TrafficStatManager.getInstance().addTrafficStats();
						// 更新会员信息
						UserManager.getInstance().setMemberInfo();
					}
					// 获取登陆次数
					int login_num = preferencesUtils.getInt(
							"login_num", 1);
					// A missing count reads as 1 here, which skips the refresh.
					if(login_num > 1) {// 如果登录次数超过一次。
						// 刷新服务器数据
						CacheDataManager.getInstance().refreshServerData();
					}
					// 查询是否有版本更新消息 
					queryUpgradeInfo();
					// 获取开屏广告
					queryAdInfo();
				} catch (Exception e) {
					
				}
			}
		}.start();
		
		// 首选项设置
		 preferencesUtils.putLong("login_time_sys", System.currentTimeMillis());
		 // The default here is 0 and the count is incremented before saving, so the first launch
		 // stores 1 and the second stores 2.
		 int login_num = preferencesUtils.getInt("login_num", 0);
		 login_num++;
		 preferencesUtils.putInt("login_num", login_num);
		 preferencesUtils.putBoolean("ads_switch", true);
		 // 检查 Wifi 状态
		 NetUtils.isWifiContected();
	}
	
	/** 
	 * 显示内容
	 */
	public void showContentView(){
		// 广告展示开始时间
		long startTime = preferencesUtils.getLong("splsh_ad_starttime", 0);
		// 广告展示结束时间
		long endTime = preferencesUtils.getLong("splsh_ad_endtime", 0);
		// 广告展示图片Url
		String adImgUrl = preferencesUtils.getString("splsh_ad_url", "");
		
		boolean showAd = false;
		long currTime = System.currentTimeMillis();
		// The ad shows only when the current time is strictly between the saved start and end,
		// which are compared with System.currentTimeMillis(). With nothing saved, both defaults
		// are 0, so endTime > currTime fails and the plain layout is used.
		if(startTime < currTime && endTime > currTime && StringUtils.isNotEmpty(adImgUrl)) {
			String fileName = StorageUtils.getFileName(adImgUrl);
			// The image is looked up under IMAGE_ROOT by the name StorageUtils.getFileName gives
			// the URL. If the file is missing or ImageUtils returns null, showAd stays false.
			File imageFile = new File(StorageUtils.IMAGE_ROOT + fileName);
			if(imageFile.exists()) {// 文件是否存在
				adImage = ImageUtils.getDrawableByPath(this, StorageUtils.IMAGE_ROOT + fileName);
				if(adImage != null) {
					showAd = true;
				}
			}
		}
		if(showAd) {// 开屏广告展示
			View convertView = LayoutInflater.from(this).inflate(R.layout.activity_splash_ad, null);
			ImageView adIv = (ImageView) convertView.findViewById(R.id.ad_iv);
			adIv.setBackgroundDrawable(adImage);
			setContentView(convertView);
		} else {
			setContentView(R.layout.activity_splash);
		}
	}
	
	/** 
	 * 查询升级信息
	 */
	private void queryUpgradeInfo () {
		try {
			String appVersion = AppInfoUtils.getAppVersion();
			HttpResponse localHttpResponse = 
					ValvizoHttpApi.getInstance().getUpdateInfo(appVersion);
			
			// An empty or missing body stores an empty string, so upgrade info from an earlier
			// launch is cleared.
			if(localHttpResponse != null  && StringUtils.isNotEmpty(localHttpResponse.getBodyAsString())) {
				String upgradeStr = localHttpResponse.getBodyAsString();
				
				// 保存升级信息
				preferencesUtils.putString("upgrade", upgradeStr);
			} else {
				preferencesUtils.putString("upgrade", "");
			}
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/** 
	 * 查询广告相关信息
	 */
	private void queryAdInfo() {
		try {
			// 从后台api中得到广告这方面的链接地址等信息。
			DisplayMetrics dm = new DisplayMetrics();
			// The screen width and height in pixels are sent with the ad request.
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int w_screen = dm.widthPixels;
			int h_screen = dm.heightPixels;
			HttpResponse AdInfoResponse = 
					FeiyuHttpApi.getInstance().getAdInfo(w_screen, h_screen);
			
			if (AdInfoResponse != null && StringUtils.isNotEmpty(AdInfoResponse.getBodyAsString())) {
				JSONObject Obj = new JSONObject(AdInfoResponse.getBodyAsString());  
				// getString throws if "content" is absent. getJSONObject then throws if the value
				// is a non-object string. Both cases end in the catch below, and the saved ad is
				// left unchanged.
				String content = Obj.getString("content");
				if(StringUtils.isNotEmpty(content)) {
					JSONObject job = Obj.getJSONObject("content");
					// A null pubdate skips the ad. enddate and imgurl are read with getString,
					// which throws if they are absent.
					if(job != null && !job.isNull("pubdate")) {
						// 广告展示开始时间
						String starttime = job.getString("pubdate");
						// 广告展示结束时间
						String endtime = job.getString("enddate");
						// 展示图片
						String imgurl = job.getString("imgurl");
						if(StringUtils.isNotEmpty(imgurl)){
							// 将图片保存到sd卡指定路径下
							boolean isDown = StorageUtils.downloadFile(imgurl, StorageUtils.IMAGE_ROOT, "", true);
							// Preferences are written only after the download succeeds, so a saved
							// URL points to an image that was fetched.
							if(isDown) {
								// 保存广告信息
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("splsh_ad_url", imgurl);
								// Long.valueOf throws NumberFormatException on non-numeric dates,
								// and none of the three keys is then written. The values are
								// compared with System.currentTimeMillis() in showContentView.
								map.put("splsh_ad_starttime", Long.valueOf(starttime));
								map.put("splsh_ad_endtime", Long.valueOf(endtime));
								preferencesUtils.putMap(map);
							}
						}
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The delay restarts on every resume because onPause removes it; leaving before 2 s and
		// coming back waits the full 2000 ms again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 获取登陆次数
				int login_num_new = preferencesUtils.getInt("login_num_new", 1);
				if(login_num_new == 1) {// 如果是新用户
					login_num_new++;
					preferencesUtils.putInt("login_num_new", login_num_new);
					
					// 新用户进入引导界面
					Intent intent = new Intent(SplashActivity.this, NewUserTagIniActivity.class);
					intent.putExtra("isFirst", true);
					startActivity(intent);
					// Finishing the splash keeps it out of the back stack, so pressing back from
					// the next screen does not return here.
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					
				} else {
					// 跳入主界面
					Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}, 2000);
	}

	@Override
	protected void onPause() {
		// A null token removes every pending callback and message, which stops the navigation if
		// the page is paused before the delay ends.
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(adImage != null && adImage.getBitmap() != null) {
			adImage.getBitmap().recycle();
		}
		super.onDestroy();
	}
	
}
