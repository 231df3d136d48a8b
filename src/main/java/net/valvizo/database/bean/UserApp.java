package net.valvizo.database.bean;

/**
 * 已安装应用表 appinfo 的一行：包名、应用名、版本，以及待上传的新增/升级/删除标记 ("1" 为待上传)
 */
public class UserApp {
	private String packageName;
	private String appName;
	private String versionName;
	private String addstate;
	private String updatestate;
	private String deletestate;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setAddstate(String addstate) {
		this.addstate = addstate;
	}

	public void setUpdatestate(String updatestate) {
		this.updatestate = updatestate;
	}

	public void setDeletestate(String deletestate) {
		this.deletestate = deletestate;
	}
}
