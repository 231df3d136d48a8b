/*
 * Single shared client for the app's API: each get or post adds fixed device and version
 * parameters plus a signature to the caller's map, sends the action path relative to API_URL, and
 * unwraps the JSON envelope into the requested class. Any failure, from a null map to a network
 * error or a non-200 code, ends as a null result rather than an exception.
 */
package net.valvizo.preload.api;

import android.util.Log;

import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import net.valvizo.app.MainApplication;
import net.valvizo.common.utils.AppInfoUtils;
import net.valvizo.common.utils.DeviceUtils;
import net.valvizo.common.utils.GsonUtils;
import net.valvizo.common.utils.StringUtils;

public class PreloadHttpApi {


	public static String API_VERSION = "2.2.6";
	public static String API_URL = "http://cms.accel.example/api/";
	
	public static String APPS_URL = "app/apps";
	public static String APP_CHANNEL_URL = "cates/appcates";
	public static String APP_TASKS_URL = "task/tasks";
	public static String VIDEOS_URL = "video/infos";
	public static String REVIDEOS_URL = "video/reinfo";
	public static String NEWS_URL = "rss/infos";
	public static String CUSTOM_NEWS_URL = "rss/ctminfos";
	public static String LOCAL_NEWS_URL = "rss/localinfos";
	
	public static String USER_TAG_URL = "itag/itags";
	public static String USER_TAG_V2_URL = "itag/itagsv2";
	public static String USER_TAG_INFOS = "itag/infos";
	public static String USER_TAG_UPINFOS = "itag/upinfo";
	public static String SOFTWARE_URL = "tools/infos";
	public static String BOOK_URL = "novel/recom";
	public static String BOOK_UPDATE_URL = "novel/checkupdate";
	public static String HOTWORD_NOVEL_URL = "novel/hotword";
	public static String SEARCH_NOVEL_URL = "novel/search";
	public static String PAGECHAPTERS_NOVEL_URL = "novel/pagechapters";
	public static String CHAPTERURL_NOVEL_URL = "novel/chapterurl";
	public static String CUSTOMER_TAG_URL = "itag/itagsv2";

	private AndroidHttpClient httpClient;
	
	private static PreloadHttpApi _instance;

	public static PreloadHttpApi getInstance(){
		if(_instance==null){
			_instance = new PreloadHttpApi();
		}
		return _instance;
	}
	/**
	 * Connection timeout is 6000 ms and read timeout 30000 ms, with at most one retry; the headers
	 * set here go on every request.
	 */
	private PreloadHttpApi(){
		httpClient = new AndroidHttpClient(API_URL);
		
		httpClient.clearHeaders();
		httpClient.addHeader("Connection", "Keep-Alive");
		httpClient.addHeader("Charset", "UTF-8"); 
		httpClient.addHeader("User-Agent", "accelapp/1.3 speedit CFNetwork/548.0.4 Darwin/11.0.0"); 
		httpClient.setConnectionTimeout(6000);
		httpClient.setReadTimeout(30000);
		httpClient.setMaxRetries(1);
	}
	
	/**
	 * Returns null when any step throws or getModel yields nothing; paraMap is changed in place by
	 * setDefParams.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String action,ParameterMap paraMap,Class<T> objClass){
		T model=null;
		try{
			setDefParams(paraMap);
			HttpResponse response = httpClient.get(action, paraMap);
			model=(T) getModel(response, objClass);
		}catch (Exception exp){
			exp.printStackTrace();
		}
		return model;
	}
	
	public Object post(String action,ParameterMap paraMap,Class objClass){
		Object model =null;
		try{
			setDefParams(paraMap);
			HttpResponse response = httpClient.post(action, paraMap);
			model=getModel(response, objClass);
		}catch (Exception exp){
			exp.printStackTrace();
		}
		return model;
	}
	
	/**
	 * Adds the fixed fields and ctime in milliseconds, then signs; code must be added last because
	 * encryptCode covers every pair already in the map, including the caller's own.
	 */
	private void setDefParams(ParameterMap paraMap) {
		String appChannel = AppInfoUtils
				.getAppChannel();
		String appVersion = AppInfoUtils.getAppVersion();
		String deviceId = DeviceUtils.getDeviceId();
		String updatetime = System.currentTimeMillis() + "";
		
		paraMap.add("appid", "2");
		paraMap.add("platform", "android");
		paraMap.add("chl", appChannel);
		paraMap.add("ver", API_VERSION);
		
		paraMap.add("vr", appVersion);
		paraMap.add("deviceId", deviceId);
		paraMap.add("ctime", updatetime);
		
		String codestr = encryptCode(paraMap);
		paraMap.add("code", codestr);
		
	}
	
	private String encryptCode(ParameterMap parameterMap) {
		// The signature is the MD5 of the URL-encoded parameters followed by "&key=" and a fixed
		// key, built in getMd5Code.
		String str = parameterMap.urlEncode();
		String enyCode = EncryptionCode.getMd5Code(str, "YOUR_API_SIGN_KEY");
		return enyCode;
	}
	
	
	private Object getModel(HttpResponse response, Class objClass) {
		Object obj = null;
		// A null response or empty body gives null; otherwise the envelope is parsed first and
		// content is converted to objClass only when code is 200, so any other code also gives
		// null.
		if (response != null&& StringUtils.isNotEmpty(response.getBodyAsString())){
			BaseApiModel baseModel = GsonUtils.getGson().fromJson(response.getBodyAsString(), BaseApiModel.class);
			Log.i("请求响应+",response.getBodyAsString());
			if (baseModel!=null&&baseModel.code==200){
				obj = GsonUtils.getGson().fromJson(baseModel.content, objClass);
				MainApplication.lLog.i("请求响应+"+response.getBodyAsString());
			}
		}
		return obj;
	}
}
