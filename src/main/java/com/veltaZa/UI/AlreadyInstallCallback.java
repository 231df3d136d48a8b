package com.veltaZa.UI;

/**
 * 应用列表发现某一行的应用已经安装时回调
 */
public interface AlreadyInstallCallback {

	void onCheckInstalled(String packageName, int position);
}
