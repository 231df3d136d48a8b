package net.valvizo.ActivityController;

/**
 * 界面配置变化监听：ActivityControllerHost.onConfigurationChanged() 时回调。
 */
public interface ConfigurationListener {
	public void configurationReceiver();
}
