package net.valvizo.user.api;

import net.valvizo.bean.UserInfo;

/**
 * 登录接口的结果，在主线程回调
 */
public abstract class DataCallBack {

	/** 返回的数据不对 (Config.dataerror) */
	public abstract void error(String result);

	/** 服务器异常，返回的不是成功的结果 (Config.serviceexception) */
	public abstract void abortInternet(String result);

	/** 连接超时，没有响应 (Config.connecttiontime) */
	public abstract void connecttime(String result);

	/** 登录成功后服务器返回的用户信息 */
	public abstract void thirdLoginCallBackData(UserInfo userinfo);
}
