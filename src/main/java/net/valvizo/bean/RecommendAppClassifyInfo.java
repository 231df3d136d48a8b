/*
 * Describes one recommended app in a list. Every descriptive field starts with a preset sample
 * value, so a new instance returns non-null values before any setter runs. id and pageNo are
 * public and can also be reached through getters.
 */
package net.valvizo.bean;

public class RecommendAppClassifyInfo {

	/**
	 * Each default below stays in place until its setter replaces it; the setters do no validation
	 * on the new values.
	 */
	private String appclassifyId = "0";
	private String appId = "com.youyuan.yyhl";
	private String appName = "有缘婚恋(同城交友约会)";
	/**
	 * appStar and appState are plain ints with defaults of 9 and 0, and no range is enforced when
	 * they are set.
	 */
	private int appStar = 9;
	private String appIconUrl = "http://files.example/icon/2095f18574fca7bd.png";
	private String appRkm = "数以万计电商经理人实时了解电商情报的随身必备宝典！";
	private String appLinkurl = "http://files.example/coop/app_svn2002_4.0.2_45543.apk";
	/**
	 * Sizes are kept as preformatted text with the unit attached, not as numbers.
	 */
	private String appSize = "2.1MB";
	private int appState = 0;
	private String appPreviewImgSize="0.35M";
	private String appRecReason="推荐理由";

	/**
	 * Both public fields default to 0 and can be written directly or through their setters.
	 */
	public long id;
	// 分页序号
	public int pageNo;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Keeps every preset field value, and id and pageNo stay 0.
	 */
	public RecommendAppClassifyInfo() {
	}
	

	public String getAppPreviewImgSize() {
		return appPreviewImgSize;
	}

	public void setAppPreviewImgSize(String appPreviewImgSize) {
		this.appPreviewImgSize = appPreviewImgSize;
	}

	public String getAppRecReason() {
		return appRecReason;
	}

	public void setAppRecReason(String appRecReason) {
		this.appRecReason = appRecReason;
	}


	public String getAppclassifyId() {
		return appclassifyId;
	}

	public void setAppclassifyId(String appclassifyId) {
		this.appclassifyId = appclassifyId;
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

	public int getAppStar() {
		return appStar;
	}

	public void setAppStar(int appStar) {
		this.appStar = appStar;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public String getAppRkm() {
		return appRkm;
	}

	public void setAppRkm(String appRkm) {
		this.appRkm = appRkm;
	}

	public String getAppLinkurl() {
		return appLinkurl;
	}

	public void setAppLinkurl(String appLinkurl) {
		this.appLinkurl = appLinkurl;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public int getAppState() {
		return appState;
	}

	public void setAppState(int appState) {
		this.appState = appState;
	}

}
