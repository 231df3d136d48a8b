package net.valvizo.Activity;

import android.view.View;

import cn.sharesdk.framework.Platform;

import com.turbomanage.httpclient.ParameterMap;

import net.valvizo.user.utils.ThirdCallBack;
import net.valvizo.util.Config;

/**
 * UserLoginActivity 的第三方登录结果：平台授权成功后，用平台的昵称、token 和 id 到服务器注册并登录
 * (usersns/regist)，服务器的结果交给界面的 loginCallback；授权失败只收起“正在请求数据”的提示。
 */
class ThirdLoginListener2 implements ThirdCallBack {
	private UserLoginActivity context;

	protected ThirdLoginListener2(UserLoginActivity context) {
		this.context = context;
	}

	@Override
	public void result(String url, Platform platform) {
		context.loadingText.setText("正在登录");
		ParameterMap params = new ParameterMap();
		params.put("uimg", url);
		params.put("nickname", platform.getDb().getUserName());
		params.put("snstoken", platform.getDb().getToken());
		params.put("snstype", platform.getName());
		params.put("snsid", platform.getDb().getUserId());
		context.accountApi.loginAccount(Config.urlthirdLogin, params, context.loginCallback);
	}

	@Override
	public void error(String msg) {
		context.alertLayout.setVisibility(View.GONE);
	}
}
