/*
 * Client for the app's HTTP API. Each public method fills a ParameterMap with request fields,
 * usually adding the channel, the API version, a value rd from Utils.getRandom(4) and a code that
 * StrUtil computes from rd and the device id. It then sends the map through get or post and either
 * returns the raw HttpResponse or wraps it in ProxyInfo, UserInfo, ComboInfo or CarrierInfo. get
 * and post swap the initURL prefix for baseURL, so endpoints written against initURL reach
 * whichever server the "appApiUrl" preference, the String constructor or setBaseURL selects. All
 * requests share one AndroidHttpClient that the constructor configures. MainApplication.mPref and
 * mContext must be ready before construction and before any call.
 */
package net.valvizo.api;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.android.AndroidHttpClient;
import com.veltaZa.ApiException;

import java.io.Serializable;
import java.util.Date;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.database.bean.CarrierInfo;
import net.valvizo.bean.ComboInfo;
import net.valvizo.database.bean.ProxyInfo;
import net.valvizo.database.bean.UserInfo;
import net.valvizo.util.NetUtil;
import net.valvizo.util.StrUtil;
import net.valvizo.util.Utils;

/**
 * Holds per-instance request state: the configured client, the current baseURL and the vpnn flag.
 * A method's result depends on when setBaseURL was last called on this instance.
 */
public class ApplicationApi implements Serializable {
	public static final String TAG = "ApplicationApi";
	/**
	 * Value of vpnn on API level 10 and below. It is sent as vpnn and used as the third input to
	 * code by getProxyInfo, getAccesslog and imgquality.
	 */
	public static final String APN_FLAG = "10";
	/**
	 * Value of vpnn on API level 11 and above; it is used the same way as APN_FLAG.
	 */
	public static final String VPN_FLAG = "11";
	/**
	 * get adds this as appid to most GET requests. The recommend-app methods and updatesoft also
	 * set it themselves.
	 */
	private static final String APP_ID = "2";
	public static final boolean IsHaveRecommendApp = false;
	
	private static final long serialVersionUID = -1486360080128882436L;
	
	/**
	 * Prefix every endpoint URL is built from. get and post replace exactly this prefix with
	 * baseURL, so editing it changes which URLs get rewritten as well as their default target.
	 */
	public String initURL = "http://p.proxyservice.example/api/";
	/**
	 * Set from the "appApiUrl" preference while the instance is being built. initURL is declared
	 * above, so it already holds the default here. This runs before either constructor body, so
	 * mPref must be set first, and the String constructor overwrites the value afterwards.
	 */
	private String baseURL = MainApplication.mPref.getString("appApiUrl", initURL);
	/**
	 * Empty until the constructor picks a flag, so it is always set before any request method can
	 * run.
	 */
	private String vpnn = "";
	private AndroidHttpClient androidHttpClient;
	
	/**
	 * Builds the shared client that every request method uses. No request can be sent before this
	 * has run.
	 */
	public ApplicationApi() {
		androidHttpClient = new AndroidHttpClient();
		// 5 * 1000 = 5 000 ms to connect and 30 * 1000 = 30 000 ms to read, with one retry after a
		// failed attempt.
		androidHttpClient.setConnectionTimeout(5 * 1000);
		androidHttpClient.setReadTimeout(30 * 1000);
		androidHttpClient.setMaxRetries(1);
		// Clears default headers first, so the fixed User-Agent below is the only header this code
		// adds.
		androidHttpClient.clearHeaders();
		androidHttpClient
				.addHeader("User-Agent",
						"valvizo/1.3 speedit CFNetwork/548.0.4 Darwin/11.0.0");
	    // Picks the flag from the platform level. For example, SDK_INT 10 gives "10" (APN_FLAG)
	    // and SDK_INT 14 gives "11" (VPN_FLAG).
	    if(Build.VERSION.SDK_INT <= 10) 
	    	this.vpnn = APN_FLAG;
	    else
	    	this.vpnn = VPN_FLAG;
	}
	
	/**
	 * Calls this() first so the client and vpnn are configured, then replaces the
	 * preference-derived baseURL with the caller's value.
	 */
	public ApplicationApi(String baseURL) {
		this();
		this.baseURL = baseURL;
	}
	
	/**
	 * Sends queryParams with the POST. Unlike get, it adds no appid, so the request carries only
	 * the fields the caller put in.
	 */
	protected HttpResponse post(String url, ParameterMap queryParams)
			throws ApiException {
		if (url.startsWith(initURL)) {
			url = baseURL + url.substring(initURL.length());
		}
		// Any exception from the client, including runtime ones, is rethrown as ApiException, so
		// callers handle one checked type.
		try {
			return androidHttpClient.post(url, queryParams);
		} catch (Exception e) {
			throw new ApiException(e);
		}
	}
	
	/**
	 * Same as get(url, null); get then creates an empty map and adds appid to it.
	 */
	protected HttpResponse get(String url) throws ApiException {
		return get(url, null);
	}
	
	protected HttpResponse get(String url, ParameterMap queryParams)
			throws ApiException {
		// A null map is replaced with a fresh one from the client, so invite and get(url) can add
		// appid without a null check.
		if (queryParams == null) {
			queryParams = androidHttpClient.newParams();
		}
		if (url.indexOf("?") == -1) {
			queryParams.add("appid", APP_ID);
		} else if (url.indexOf("source") == -1) {
			queryParams.add("appid", APP_ID);
		}
		// The rewrite happens after the appid check. The check only looks at "?" and "source" in
		// the query part, which the prefix swap leaves as it was.
		if (url.startsWith(initURL)) {
			url = baseURL + url.substring(initURL.length());
		}
		try {
			// Logs the rewritten URL only; the query parameters are not in this string.
			Log.i("===========", url);
			return androidHttpClient.get(url, queryParams);
		} catch (Exception e) {
			throw new ApiException(e);
		}
	}
	
	/**
	 * Two-argument form; passes null as the third input to StrUtil.getValidateCode.
	 */
	private String getCode(String rd, String userId) {
		return StrUtil.getValidateCode(rd, userId, null);
	}
	
	/**
	 * Three-argument form. Callers pass vpnn, snstype or lmtVal as the third input, depending on
	 * the endpoint.
	 */
	private String getCode(String rd, String userId, String snstype) {
		return StrUtil.getValidateCode(rd, userId, snstype);
	}
	
	//获取代理端口信息
	public ProxyInfo getProxyInfo(String platform, String deviceId, String host, String port,
			String osversion, String name, String mcc, String mnc, String area, String username) throws ApiException {
		Log.i("api---->>>", "getProxyInfo");
		// rd is sent as its own field and is also an input to code, so both must come from this
		// one variable. Calling getRandom again for either would give a different value.
		String rd = Utils.getRandom(4);
		
		// Built on initURL; get rewrites it to baseURL before sending.
		String url = initURL + "port/getPort";
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("deviceId", deviceId)
				.add("host", host)
				.add("port", port)
				.add("platform", platform)
				.add("osversion", osversion)
				.add("name", name)
				.add("mcc", mcc)
				.add("mnc", mnc)
				.add("area", area)
				.add("vpnn", vpnn)
				.add("username", username)
				.add("chl", getChannel())
				.add("ver", getVersion())
		        .add("code", getCode(rd, deviceId, vpnn))
				 .add("rd", rd);
		
		// Parsing the response is left to the ProxyInfo constructor.
		return new ProxyInfo(get(url, queryParams));
	}
	
	/*添加第三方平台接口*/
	public HttpResponse userRegistsns(String appid, String deviceId,String nickname, String snsid, String snstype, String token)
			throws ApiException {
		// The log message carries snsid, so it appears in the device log.
		Log.i("api---->>>", "users/registsns"+snsid);
				
		String rd = Utils.getRandom(4);

		String url = initURL + "users/registsns";
		
		ParameterMap queryParams = androidHttpClient.newParams();
		
		queryParams
				.add("deviceId", deviceId)
				.add("nickname", nickname)
				.add("snsid", snsid)
				.add("snstype", snstype)
				.add("token", token)
				.add("chl", getChannel())
				.add("ver", getVersion())
		        .add("code", getCode(rd, deviceId, snstype,snsid))
				.add("rd", rd);
		
		// The raw response is returned; the caller parses it.
		return get(url, queryParams);
	}
	//注册
	public UserInfo register(String username, String vericode, String password, String nickname, String deviceId, 
			float initPWQty, float initGPQty) throws ApiException {
		// Sends the same field set as verify; only the endpoint differs.
		Log.i("api---->>>", "register");
		String rd = Utils.getRandom(4);

		String url = initURL + "users/regist";
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("username", username)
				.add("vericode", vericode)
				.add("password", password)
				.add("nickname", nickname)
				.add("deviceId", deviceId)
				.add("currTime", String.valueOf(new Date().getTime()))
				.add("startQuantity", String.valueOf(initPWQty))
				.add("shareQuantity", String.valueOf(initGPQty))
				.add("chl", getChannel())
				.add("ver", getVersion())
		        .add("code", getCode(rd, deviceId))
				.add("rd", rd);
		
		return new UserInfo(get(url, queryParams));
	}
	//验证
	public UserInfo verify(String username, String vericode, String password, String nickname, String deviceId, 
			float initPWQty, float initGPQty) throws ApiException {
		// Field set identical to register, sent to "users/verify" instead.
		Log.i("api---->>>", "verify");
		String rd = Utils.getRandom(4);
		
		String url = initURL + "users/verify";
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("username", username)
				.add("vericode", vericode)
				.add("password", password)
				.add("nickname", nickname)
				.add("deviceId", deviceId)
				.add("currTime", String.valueOf(new Date().getTime()))
				.add("startQuantity", String.valueOf(initPWQty))
				.add("shareQuantity", String.valueOf(initGPQty))
				.add("chl", getChannel())
				.add("ver", getVersion())
		        .add("code", getCode(rd, deviceId))
				.add("rd", rd);
		
		return new UserInfo(get(url, queryParams));
	}
	//获取用户数据
	public HttpResponse getUserData(String deviceId, String lastDay, String username, String password,
			float initPWQty, float initGPQty) throws ApiException {
		// Sends the login credentials together with the last access time, as lastDay, so the
		// server can return log and member data in one response.
		Log.i("api---->>>", "getUserData");
		String rd = Utils.getRandom(4);
		
		String url = initURL + "accesslog/getAccessLogAndMember";
		
		ParameterMap queryParams = androidHttpClient.newParams();
		// platform is the literal "android" here; most other methods send "Android".
		queryParams.add("deviceId", deviceId)
				.add("accessTime", lastDay)
				.add("username", username)
				.add("password", password)
				.add("platform", "android")
				.add("currTime", String.valueOf(new Date().getTime()))
				.add("startQuantity", String.valueOf(initPWQty))
				.add("shareQuantity", String.valueOf(initGPQty))
				.add("chl", getChannel())
			    .add("ver", getVersion())
		        .add("code", getCode(rd, deviceId))
				.add("rd", rd);
		
		return get(url, queryParams);
	}
	//获取验证码
	public HttpResponse getvalidate(String username, String deviceId) throws ApiException {
		// Only username and deviceId carry request data; the rest are the usual chl, ver, code and
		// rd.
		Log.i("api---->>>", "getvalidate");
		String rd = Utils.getRandom(4);
		
		String url = initURL + "users/getCode";
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("username", username)
				.add("deviceId", deviceId)
				.add("chl", getChannel())
				.add("ver", getVersion())
		        .add("code", getCode(rd, deviceId))
				.add("rd", rd);
		
		return get(url, queryParams);
	}
	//登录	
	public UserInfo login(String username, String password, float initPWQty, float initGPQty, String deviceId) throws ApiException {
		Log.i("api---->>>", "login");
		String rd = Utils.getRandom(4);

		String url = initURL + "users/login";
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams
				.add("deviceId", deviceId)
				.add("username", username)
				.add("password", password)
				.add("currTime", String.valueOf(new Date().getTime()))
				.add("startQuantity", String.valueOf(initPWQty))
				.add("shareQuantity", String.valueOf(initGPQty))
				.add("chl", getChannel())
				.add("ver", getVersion())
		        .add("code", getCode(rd, deviceId))
				.add("rd", rd);

		return new UserInfo(get(url, queryParams));
	}
	//修改昵称
	public HttpResponse modifynickname(String username, String nickname) throws ApiException {
		Log.i("api---->>>", "modifynickname");
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("username", username).add("nickname", nickname);
		
		// Same endpoint as modifypwd; the presence of password is the only field difference.
		String url = initURL + "users/modefyInfo";

		return get(url, queryParams);
	}
	//修改密码
	public UserInfo modifypwd(String username, String nickname, String password) throws ApiException {
		Log.i("api---->>>", "modifypwd");
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("username", username).add("nickname", nickname)
			.add("password", password);
		String url = initURL + "users/modefyInfo";

		return new UserInfo(get(url, queryParams));
	}
	//忘记密码
	public UserInfo forgetpwd(String username, String vericode, String password) throws ApiException {
		Log.i("api---->>>", "forgetpwd");
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("username", username).add("vericode", vericode)
		.add("password", password);
		
		String url = initURL + "users/forgetPwd";
		
		return new UserInfo(get(url, queryParams));
	}
	//反馈
	public HttpResponse feedback(String content, String ftype, String email) throws ApiException {
		Log.i("api---->>>", "feedback");
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("content", content).add("ftype", ftype)
		.add("email", email);

		String url = initURL + "feedback/feedback";

		return get(url, queryParams);
	}

	/**
	 * Long form. It passes the caller's appid, platform, innver and vr plus the channel, but no
	 * ver, code or rd.
	 */
	public HttpResponse feedback(String content, String ftype, String email, 
			String appid, String platform, String innver, String vr) throws ApiException {
		Log.i("api---->>>", "feedback");
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("content", content).add("ftype", ftype)
				.add("email", email)
				.add("appid", appid)
				.add("platform", platform)
				.add("innver", innver)
				.add("vr", vr)
				.add("chl", getChannel());
		
		
		String url = initURL + "feedback/feedback";
		
		return get(url, queryParams);
	}
	//升级软件
	public HttpResponse updatesoft(String ver, String platform) throws ApiException {
		Log.i("api---->>>", "updatesoft");
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("ver", ver).add("appid", APP_ID)
			.add("platform", platform);
		
		String url = initURL + "up/upgrade";
		
		return get(url, queryParams);
	}
	//同步流量数据
	public ComboInfo syncTrafficInfo(String plan, String used, String balance, String deviceId)
			throws ApiException {
		
		Log.i("api---->>>", "syncTrafficInfo");
		String rd = Utils.getRandom(4);

		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("dat", plan)
				.add("use", used)
				.add("total", balance)
				.add("deviceId", deviceId)
				.add("chl", getChannel())
				.add("ver", getVersion())
				.add("code", getCode(rd, deviceId))
				.add("rd", rd);

		// The result is wrapped in ComboInfo, which does the parsing.
		String url = this.initURL + "combo/getComboInfo";
		
		return new ComboInfo(get(url, queryParams));
	}
	//获取运营商信息
	public CarrierInfo getCarrierInfo(String acode, String ccode,
			String ctp, String phone,String deviceId) throws ApiException {
		Log.i("api---->>>", "getCarrierInfo");
		String rd = Utils.getRandom(4);
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("acode", acode);
		queryParams.add("ccode", ccode);
		queryParams.add("ctp", ctp);
		queryParams.add("phone", phone);
		queryParams.add("deviceId", deviceId);
		queryParams.add("chl", getChannel())
		.add("ver", getVersion());
		queryParams.add("code", getCode(rd, deviceId));
		queryParams.add("rd", rd);
		String url = initURL + "combo/getCarrierInfo";
		
		return new CarrierInfo(get(url, queryParams));
	}
	//获取邀请地址
	public HttpResponse invite(String url)throws ApiException{

		return get(url,null);
	}
	//重新获取代理服务器
	public HttpResponse changeproxy(String deviceId, String mcc, String mnc)
			throws ApiException {
		Log.i("api---->>>", "changeproxy");
		String rd = Utils.getRandom(4);
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("deviceId", deviceId);
		queryParams.add("mcc", mcc);
		queryParams.add("mnc", mnc);
		queryParams.add("desc", "1");
		queryParams.add("chl", getChannel());
		queryParams.add("ver", getVersion());
		queryParams.add("code", getCode(rd, deviceId));
		queryParams.add("rd", rd);
		String url = initURL + "server/zlist";
		
		return get(url, queryParams);
	}
	//记录上网日志
	public HttpResponse getAccesslog(String deviceId, String lastDay, String host, String port)
		throws ApiException {
		// Network type comes from NetUtil for the application context, and cpi comes from the
		// "cpi" preference, defaulting to 0.
		String connt=NetUtil.getnetType(MainApplication.mContext);
		Log.i("api---->>>", "getAccesslog");
		String rd = Utils.getRandom(4);
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("deviceId", deviceId)
				.add("accessTime", lastDay)
				.add("platform", "Android")
				.add("host", host)
				.add("port", port)
				.add("connt", connt).add("cpi", String.valueOf(MainApplication.mPref.getLong("cpi",0)))
				.add("vpnn", vpnn)
				.add("chl", getChannel())
				.add("ver", getVersion())
				.add("code", getCode(rd, deviceId,vpnn))
				.add("rd", rd);
		
		// Built on baseURL directly instead of on initURL, so it does not depend on the prefix
		// rewrite.
		return get(this.baseURL + "accesslog/getAccesslog", queryParams);
	}
	
	//获取推荐应用类别数据
	public HttpResponse getRecommendAppCategory(String deviceId) 
			throws ApiException {
		Log.i("api---->>>", "getRecommendAppCategory");
		String rd = Utils.getRandom(4);
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("deviceId", deviceId)
				.add("platform", "Android")
			    .add("cpi", String.valueOf(MainApplication.mPref.getLong("app_category_cpi", 0)))
				.add("appid", APP_ID)
				.add("chl", getChannel())
		 		.add("ver", getVersion())
				.add("code", getCode(rd, deviceId))
				.add("rd", rd);
		
		return get("http://apps.proxyservice.example/api/vapp/catsu", queryParams);
	}
	
	//获取推荐应用列表数据
	public HttpResponse getRecommendAppList(String deviceId, String cateid, String pageno) 
			throws ApiException {
		Log.i("api---->>>", "getRecommendAppList");
		String rd = Utils.getRandom(4);
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("deviceId", deviceId)
				.add("platform", "Android")
			    .add("appid", APP_ID)
			    .add("cateid", cateid)
			    .add("pageNo", pageno)
			    .add("chl", getChannel())
		 		.add("ver", getVersion())
				.add("code", getCode(rd, deviceId))
				.add("rd", rd);
		
		return get("http://apps.proxyservice.example/api/vapp/apps", queryParams);
	}
	
	//获取推荐应用详情数据
	public HttpResponse getRecommendAppDetail(String deviceId, String apid)
			throws ApiException {
		Log.i("api---->>>", "getRecommendAppDetail");
		String rd = Utils.getRandom(4);
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("deviceId", deviceId)
				.add("apid", apid)
				.add("platform", "Android")
				.add("appid", APP_ID)
				.add("chl", getChannel())
		 		.add("ver", getVersion())
				.add("code", getCode(rd, deviceId))
				.add("rd", rd);
		
		return get("http://apps.proxyservice.example/api/vapp/app", queryParams);
	}
	
	//获取应用推荐下载信息
	public HttpResponse getRecommendAppDownload(String deviceId, String apid)
			throws ApiException {
		Log.i("api---->>>", "getRecommendAppDownload");
		String rd = Utils.getRandom(4);
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("deviceId", deviceId)
				.add("apid", apid)
				.add("platform", "Android")
				.add("appid", APP_ID)
				.add("chl", getChannel())
				.add("ver", getVersion())
				.add("code", getCode(rd, deviceId))
				.add("rd", rd);
		
		return get("http://apps.proxyservice.example/api/vapp/appdown", queryParams);
	}
	
	//获取广告应用列表数据
	public HttpResponse getAdAppList(String deviceId, String cp)
			throws ApiException {
		Log.i("api---->>>", "getAdAppList");
		String rd = Utils.getRandom(4);
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("deviceId", deviceId)
				.add("platform", "Android")
			    .add("appid", APP_ID)
			    .add("cp", cp)
			    .add("chl", getChannel())
		 		.add("ver", getVersion())
				.add("code", getCode(rd, deviceId))
				.add("rd", rd);
		
		return get("http://apps.proxyservice.example/api/vapp/banner", queryParams);
	}
	
	/**
	 * Takes int quotas, so they are sent as "5" rather than "5.0" as in login.
	 */
	public HttpResponse getMemberInfo(String deviceId, String username, String password, int initPWQty,
			int initGPQty, long useVal, String vr, String scr) throws ApiException {
		Log.i("api---->>>", "getMemberInfo");
		// reborn comes from the "Loginttime" preference, defaulting to 1; device_token defaults to
		// "".
		int num = MainApplication.mPref.getInt("Loginttime", 1);
		String token = MainApplication.mPref.getString("device_token", "");
		String rd = Utils.getRandom(4);
		
		ParameterMap queryParams = androidHttpClient.newParams();
		// The two branches differ only in deviceToken. It is omitted when the stored token is
		// empty and added otherwise; every other field is the same.
		if(Utils.isEmpty(token)) {
			queryParams.add("deviceId", deviceId)
					.add("username", username)
					.add("password", password)
					.add("vr", vr)
					.add("platform", "Android")				
					.add("currTime", String.valueOf(new Date().getTime()))
					.add("startQuantity", String.valueOf(initPWQty))
					.add("shareQuantity", String.valueOf(initGPQty))
					.add("useVal", String.valueOf(useVal))
					.add("reborn", String.valueOf(num))
					.add("scr", scr)
					.add("chl", getChannel())
					.add("ver", getVersion())
					.add("code", getCode(rd, deviceId))
					.add("rd", rd);
		} else {
			queryParams.add("deviceId", deviceId)
					.add("username", username)
					.add("password", password)
					.add("vr", vr)
					.add("platform", "Android")				
					.add("currTime", String.valueOf(new Date().getTime()))
					.add("startQuantity", String.valueOf(initPWQty))
					.add("shareQuantity", String.valueOf(initGPQty))
					.add("useVal", String.valueOf(useVal))
					.add("reborn", String.valueOf(num))
					.add("scr", scr)
					.add("deviceToken", token)
					.add("chl", getChannel())
					.add("ver", getVersion())
					.add("code", getCode(rd, deviceId))
					.add("rd", rd);
		}
		
		// Built on initURL, so it is rewritten to the current baseURL.
		return get(this.initURL + "accesslog/getMemberInfo", queryParams);
	}
	
	public String getBaseURL() {
		return baseURL;
	}
	/**
	 * get and post read baseURL on every call, so a new value applies to every later request on
	 * this instance.
	 */
	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}
	//申请端口号
	public ProxyInfo getApplyPort(String os, String deviceId, String version, String carrier, String host, String port)
			throws ApiException {
		Log.i("api---->>>", "applyPort");
		
		String rd = Utils.getRandom(4);
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("deviceId", deviceId)
				.add("platform", os)
				.add("osversion", version)
				.add("host", host)
				.add("port", port)
				.add("name", carrier)
				.add("chl", getChannel())
				.add("ver", getVersion())
				.add("code", getCode(rd, deviceId))
				.add("rd", rd);
		
		return new ProxyInfo(get(initURL + "port/applyPort", queryParams));
	}
	//添加额度
	public HttpResponse addLmt(String deviceId, String lmtVal)
			throws ApiException {
		Log.i("api---->>>", "addLmt");
		String rd = Utils.getRandom(4);
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("deviceId", deviceId).add("lmtVal", lmtVal)
				.add("chl", getChannel())
				.add("ver", getVersion())
			.add("code", getCode(rd, deviceId, lmtVal)).add("rd", rd);
		
		return get(initURL + "users/addlmt", queryParams);
	}
	//上传应用信息
	public HttpResponse getappinfo(String deviceId, String postData)
			throws ApiException {
		Log.i("api---->>>", "getappinfo");
		String rd = Utils.getRandom(4);
		
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("appinfo", postData).add("chl", getChannel())
				.add("ver", getVersion()).add("code", getCode(rd, deviceId))
				.add("rd", rd);

		return post(initURL + "apps/apps", queryParams);
	}
	//禁止user-agent
	public HttpResponse setdisableua(String deviceId, String misc, String lock,
			String locktime, String host, String port) throws ApiException {
		Log.i("api---->>>", "disableua");
	    String rd = Utils.getRandom(4);
	    ParameterMap queryParams = androidHttpClient.newParams();
	    queryParams.add("deviceId", deviceId)
		.add("misc", misc)
		.add("lock", lock)
	    .add("locktime", locktime)
		.add("host", host)
		.add("port", port)
		.add("chl", getChannel())
		.add("ver", getVersion())
		.add("code", getCode(rd, deviceId))
		.add("rd", rd);
	    
	    return get(initURL + "settngs/disableua", queryParams);
	}
	
	//查询ua状态
	public HttpResponse getuastatus(String deviceId, String misc) throws ApiException {
		Log.i("api---->>>", "uastatus");
	    String rd = Utils.getRandom(4);

	    ParameterMap queryParams = androidHttpClient.newParams();
	    queryParams.add("deviceId", deviceId)
		.add("misc", misc).add("chl", getChannel())
		.add("ver", getVersion())
		.add("code", getCode(rd, deviceId))
		.add("rd", rd);
	    
	    return get(initURL + "settngs/uastatus", queryParams);
	} 
	
	//重置ua
	public HttpResponse resetua(String deviceId, String host, String port) throws ApiException {
		Log.i("api---->>>", "resetua");
		String rd = Utils.getRandom(4);
		ParameterMap queryParams = androidHttpClient.newParams();
		queryParams.add("deviceId", deviceId)
			.add("host", host)
			.add("port", port)
			.add("chl", getChannel())
			.add("ver", getVersion())
			.add("code", getCode(rd, deviceId))
			.add("rd", rd);
	    
		return get(initURL + "settngs/resetua", queryParams);
	}
	
	//禁止所有ua
	public HttpResponse disableall(String deviceId, String lock,
			String locktime, String host, String port) throws ApiException {
		Log.i("api---->>>", "disableall");
	    String rd = Utils.getRandom(4);
	    ParameterMap queryParams = androidHttpClient.newParams();
	    queryParams.add("deviceId", deviceId)
		.add("lock", lock)
	    .add("locktime", locktime)
		.add("host", host)
		.add("port", port)
		.add("chl", getChannel())
		.add("ver", getVersion())
		.add("code", getCode(rd, deviceId))
		.add("rd", rd);
	    
	    return get(initURL + "settngs/disableall", queryParams);
	}

	
	/**
	 * Same request as setdisableua.
	 */
	public HttpResponse disableua(String deviceId, String misc, String lock,
			String locktime, String host, String port) throws ApiException {
		Log.i("api---->>>", "disableua");
	    String rd = Utils.getRandom(4);
	    ParameterMap queryParams = androidHttpClient.newParams();
	    queryParams.add("deviceId", deviceId)
		.add("misc", misc)
		.add("lock", lock)
	    .add("locktime", locktime)
		.add("host", host)
		.add("port", port)
		.add("chl", getChannel())
		.add("ver", getVersion())
		.add("code", getCode(rd, deviceId))
		.add("rd", rd);
	    
	    return get(initURL + "settngs/disableua", queryParams);
	}
	
	/**
	 * Same request as getuastatus.
	 */
	public HttpResponse uastatus(String deviceId, String misc) throws ApiException {
		Log.i("api---->>>", "uastatus");
	    String rd = Utils.getRandom(4);

	    ParameterMap queryParams = androidHttpClient.newParams();
	    queryParams.add("deviceId", deviceId)
		.add("misc", misc).add("chl", getChannel())
		.add("ver", getVersion())
		.add("code", getCode(rd, deviceId))
		.add("rd", rd);
	    
	    return get(initURL + "settngs/uastatus", queryParams);
	}
	
	/**
	 * Same fields as uastatus; only the endpoint path differs ("uastatusa").
	 */
	public HttpResponse uastatusa(String deviceId, String misc) throws ApiException {
		Log.i("api---->>>", "uastatusa");
	    String rd = Utils.getRandom(4);

	    ParameterMap queryParams = androidHttpClient.newParams();
	    queryParams.add("deviceId", deviceId)
		.add("misc", misc).add("chl", getChannel())
		.add("ver", getVersion())
		.add("code", getCode(rd, deviceId))
		.add("rd", rd);
	    
	    return get(initURL + "settngs/uastatusa", queryParams);
	} 
	
	//图片质量
	public HttpResponse imgquality(String deviceId, String misc, String host, String port)
			throws ApiException { 
		Log.i("api---->>>", "imgquality");
		String rd = Utils.getRandom(4);
		
		ParameterMap queryParams = androidHttpClient.newParams();
		
		queryParams.add("deviceId", deviceId)
				.add("misc", misc)
				.add("host", host)
				.add("port", port)
				.add("vpnn", vpnn)
				.add("chl", getChannel())
				.add("ver", getVersion())
				.add("code", getCode(rd, deviceId, vpnn))
				.add("rd", rd);
			
		return get(initURL + "settngs/imgquality", queryParams);
	}
	
	/**
	 * Four-input form; only userRegistsns uses it.
	 */
	private String getCode(String rd, String userId, String snstype, String snsid) {
		return StrUtil.getValidateCode(rd, userId, snstype, snsid);
	}
	
	/**
	 * Reads the version string resource on each call through the application context.
	 */
	private String getVersion() {
		String ver = MainApplication.mContext.getString(R.string.apiversion);
		return ver;
	}
	
	/**
	 * Looks up the channel each call. It returns "" when the package lookup throws
	 * NameNotFoundException.
	 */
	private String getChannel() {
		String channel = "";
		ApplicationInfo appInfo = null;
		try {
			// GET_META_DATA is required; without it Android leaves ApplicationInfo.metaData null.
			appInfo = MainApplication.mContext.getPackageManager().getApplicationInfo(
					MainApplication.mContext.getPackageName(), PackageManager.GET_META_DATA);
			
			channel = appInfo.metaData.getString("VALVIZO_CHANNEL");
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
				
		return channel;
	}
}
