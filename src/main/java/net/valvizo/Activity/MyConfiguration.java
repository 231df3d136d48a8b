package net.valvizo.Activity;

import android.app.Activity;

import java.util.List;

import net.valvizo.bean.ChooseProxyInfo;

/**
 * 旧界面共用的配置和运行状态 (MainApplication.myConfiguration)
 */
public class MyConfiguration {

	/** 代理服务器列表所在的默认服务器 */
	public static final String ValviZoProxyHost = "proxy.speedup.example";
	public static final String ValviZoProxyPort = "80";

	/** 测网络延时的服务器 */
	public static final String testHost = "www.baidu.com";
	/** 延时测试结果的消息 (不和 TracfficSpeedRunnable 的 MSG_* 重复) */
	public static final int DELAYTESTRESULT = 100;
	/** 任务成功的返回码 */
	public static final int TASK_RETURN_SUCCESS = 200;

	/** 打开着的测试历史界面，没有时为 null */
	public Activity historyActivity;
	/** 正在测速 */
	public boolean isTest = false;
	/** 正在退出程序 */
	public boolean isExit = false;
	/** 最近取到的代理服务器列表 */
	public List<ChooseProxyInfo> choose_proxy_list;
}
