package net.valvizo.api;

import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

import net.valvizo.bean.RegAccountReturnResult;
import net.valvizo.callback.LoginCallback;
import net.valvizo.user.api.UserApi;
import net.valvizo.util.Config;

import org.json.JSONObject;

/**
 * 账号接口：登录、注册、修改密码、等级、绑定/解绑第三方账号。路径见 Config，结果在主线程回调
 */
public class AccountApi extends UserApi {

	/** 收到服务器的响应 (没有响应时不回调) */
	public static abstract class ResultCallBack {
		protected abstract void bussiness(HttpResponse httpResponse);
	}

	/** 注册并绑定账号的结果 */
	public interface RegisterAccountResultHandler {
		void onSuccess(int returnCode, RegAccountReturnResult result);

		void onFailure(String errMsg);
	}

	//账号登录
	public void loginAccount(String path, ParameterMap params, LoginCallback callback) {
		thirdLoginAndBind(path, params, callback);
	}

	//注册账号
	public void registerAccount(String path, ParameterMap params, ResultCallBack callback) {
		request(path, params, callback);
	}

	//注册账号并绑定当前登录的第三方账号：{returnCode, errorMsg}
	public void registerAccount(String path, ParameterMap params, final RegisterAccountResultHandler handler) {
		new RequestTask(path, params) {
			@Override
			protected void onPostExecute(HttpResponse response) {
				if (response == null) {
					handler.onFailure(Config.connecttiontime);
				} else if (response.getStatus() != 200) {
					handler.onFailure(Config.serviceexception);
				} else {
					try {
						JSONObject json = new JSONObject(response.getBodyAsString());
						RegAccountReturnResult result = new RegAccountReturnResult();
						result.errorMsg = json.optString("errorMsg");
						handler.onSuccess(json.getInt("returnCode"), result);
					} catch (Exception e) {
						handler.onFailure(Config.dataerror);
					}
				}
			}
		}.execute();
	}

	//修改密码
	public void modifyPwd(String path, ParameterMap params, ResultCallBack callback) {
		request(path, params, callback);
	}

	//查询用户等级
	public void getExpTime(String path, ParameterMap params, ResultCallBack callback) {
		request(path, params, callback);
	}

	//绑定第三方账号
	public void bindAccount(String path, ParameterMap params, ResultCallBack callback) {
		request(path, params, callback);
	}

	//解除绑定
	public void unbindAccount(String path, ParameterMap params, ResultCallBack callback) {
		request(path, params, callback);
	}

	private void request(String path, ParameterMap params, final ResultCallBack callback) {
		new RequestTask(path, params) {
			@Override
			protected void onPostExecute(HttpResponse response) {
				if (response != null) {
					callback.bussiness(response);
				}
			}
		}.execute();
	}
}
