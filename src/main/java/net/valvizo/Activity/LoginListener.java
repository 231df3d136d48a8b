package net.valvizo.Activity;

import cn.sharesdk.framework.Platform;

import net.valvizo.user.utils.ThirdCallBack;

/**
 * BindAccountActivity 的第三方授权结果：ThirdLoginUtils 的回调转成授权成功、失败两种，
 * 成功时界面从平台里取头像和账号信息去绑定。
 */
abstract class LoginListener implements ThirdCallBack {

	public abstract void loginSuccess(Platform platform);

	/** 授权失败时没有平台对象，platform 为 null */
	public abstract void loginError(Platform platform);

	@Override
	public void result(String url, Platform platform) {
		loginSuccess(platform);
	}

	@Override
	public void error(String msg) {
		loginError(null);
	}
}
