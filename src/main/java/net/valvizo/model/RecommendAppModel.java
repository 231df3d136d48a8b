/*
 * Holds one recommended app's display data as private fields behind plain getters and setters,
 * with no logic or validation. All fourteen fields start with fixed sample values, so an object
 * built by either constructor already has text for every field. Sizes, reward and progress are
 * stored as preformatted strings, while rating and download state are ints.
 */
package net.valvizo.model;

public class RecommendAppModel {
	private String appclassify = "0";	// 应用类别ID
	private String appId = "0";	// 应用ID
	private String appName = "新浪微博";	// 应用名称
	private String appIconUrl = "适合北京、山东、江苏等地区用户使用";  //应用图标
	private String appInfo = "最牛的小王子";		// 应用标语
	/**
	 * Starts at 10; setAppRcrating accepts any int.
	 */
	private int appRcrating = 10;	// 评分
	private String appSize = "2.1MB";	//应用大小
	private String appReward = "+8飞币";	//奖励
	/**
	 * Starts empty, like percent, so a fresh object carries no link.
	 */
	private String appLinkurl = "";	// 下载链接
	private String appDesc = "描述";		// 描述
	private String appPiclen = "0.35M";	//图片大小
	private String appRecReason = "推荐理由";	//推荐理由
	/**
	 * An int code starting at 0; the class places no range on it.
	 */
	private int appState = 0;	// 下载状态
	/**
	 * Holds progress as display text rather than a number.
	 */
	private String percent = "";	// 下载进度
	
	public RecommendAppModel()
	{
	}
	
	/**
	 * Replaces only appId; every other field keeps its sample value.
	 */
	public RecommendAppModel(String id)
	{
		this.appId = id;
	}

	public String getAppclassify() {
		return appclassify;
	}

	public void setAppclassify(String appclassify) {
		this.appclassify = appclassify;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}

	public int getAppRcrating() {
		return appRcrating;
	}

	public void setAppRcrating(int appRcrating) {
		this.appRcrating = appRcrating;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getAppReward() {
		return appReward;
	}

	public void setAppReward(String appReward) {
		this.appReward = appReward;
	}

	public String getAppLinkurl() {
		return appLinkurl;
	}

	public void setAppLinkurl(String appLinkurl) {
		this.appLinkurl = appLinkurl;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public String getAppPiclen() {
		return appPiclen;
	}

	public void setAppPiclen(String appPiclen) {
		this.appPiclen = appPiclen;
	}

	public String getAppRecReason() {
		return appRecReason;
	}

	public void setAppRecReason(String appRecReason) {
		this.appRecReason = appRecReason;
	}

	public int getAppState() {
		return appState;
	}

	public void setAppState(int appState) {
		this.appState = appState;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}
}
