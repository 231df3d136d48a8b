package net.valvizo.traffic.ui.model;

/**
 * 一个预加载任务的流量节省 (或缓存占用) 条目
 */
public class TrafficBean {

	private String taskId;
	private String appName;
	private String appIconUrl;
	private String appSavingNum;

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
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

	public String getAppSavingNum() {
		return appSavingNum;
	}

	public void setAppSavingNum(String appSavingNum) {
		this.appSavingNum = appSavingNum;
	}
}
