/*
 * Checks the cached login state (fuss and account from CacheUtils) before account actions and,
 * when the user is not fully logged in, opens the matching login or registration screen. IsLogin
 * navigates, while IsRedLogin only reports the state. The three navigation methods follow one
 * pattern: start an activity, apply the slide animation, then finish the caller when finishFlag is
 * 0.
 */
package net.valvizo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.veltaZa.login.LoginHelper;

import java.util.HashMap;

import net.valvizo.Activity.R;
import net.valvizo.Activity.RegisterAndBindActivity;
import net.valvizo.user.ui.activity.ThirdLoginActivity;
import net.valvizo.Activity.UserLoginActivity;

/**
 * 此类主要负责账号操作时的加速宝自身业务逻辑
 *
 */
public class AccountUtils implements LoginHelper {
    /**
     * 判断登陆状态
     * @param context 调用上下文
     * @param finishFlag 通过此标志，通过登录返回时是否关闭相关activity :
     *        0:关闭；1：不关闭
     */
    @Override
    public HashMap<String, String> IsLogin(Context context, int finishFlag) {
		// Callers must treat an empty map as not logged in. Only the branch with both fuss and
		// account fills it; the other branches return it empty after starting navigation.
		HashMap<String, String> params = new HashMap<String, String>();
		String fuss = CacheUtils.getFuss();
		String account = CacheUtils.getAccount();
		if (!Utils.isEmpty(fuss)){ // 判断是否为登入状态 ，fuss不为空时
			if (!Utils.isEmpty(account)){

				params.put("fuss", fuss);
				params.put("type", "2"); // 账号类型

			} else {
				Toast.makeText(context, "请登录或注册", Toast.LENGTH_SHORT).show();
				RegisterAndBindAccount(context, finishFlag); // 请登录或注册，未登陆界面
			}

		} else {
			// Without fuss, the device-login flag from CacheUtils chooses between the plain login
			// screen and ThirdLoginActivity.
			if (CacheUtils.getJiaSuBaoIsLoginInDevice()){ // 请登录，跳转到登陆界面 LoginAccount
				LoginAccount(context, finishFlag);
				Toast.makeText(context, "请登录或注册", Toast.LENGTH_SHORT).show();
			} else {
				RegisterAndLoginAccount(context, finishFlag); // 请登录或注册，跳转到注册或登陆界面 ，尚未注册,ThirdLoginActivity
				Toast.makeText(context, "请登录或注册", Toast.LENGTH_SHORT).show();
			}
		}

		return params;
	}
	/**
	 * 判断是否能发送红包,不进行任何跳转
	 * @return 返回当前发红包用户信息
	 */
	@Override
	public HashMap<String, String> IsRedLogin(Context context) {
		// There are three outcomes: a filled map when fuss and account both exist, null when fuss
		// exists without an account, and an empty map when there is no fuss. Callers must handle
		// both null and empty.
		HashMap<String, String> params = new HashMap<String, String>();
		String fuss = CacheUtils.getFuss();
		String account = CacheUtils.getAccount();
		if (!Utils.isEmpty(fuss)){ // 判断是否为登入状态 ，fuss不为空时
			if (!Utils.isEmpty(account)){
				params.put("fuss", fuss);
				params.put("type", "2"); // 账号类型
			} else {
				params = null;
			}

		}

		return params;
	}

	/**
	 * 未注册和绑定时，跳转到此界面
	 *
	 */
	public void RegisterAndBindAccount(Context context, int finishFlag){
		// context must be an Activity because of the casts below. Any finishFlag other than 0
		// keeps the caller open.
		Intent intent = new Intent(context, RegisterAndBindActivity.class);
		intent.putExtra("isLoginOrRedPacket", 1);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		if (finishFlag == 0){
			((Activity) context).finish();
		}

	}

	/**
	 * 未有登入，请注册后登入
	 *
	 */
	public void RegisterAndLoginAccount(Context context, int finishFlag){
		Intent intent = new Intent(context, ThirdLoginActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		if (finishFlag == 0){
			((Activity) context).finish();
		}
	}

	/**
	 * 跳转到登入界面
	 */
	public void LoginAccount(Context context, int finishFlag){
		Intent intent = new Intent();
		intent.setClass(context, UserLoginActivity.class);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		if (finishFlag == 0){
			((Activity) context).finish();
		}
	}

}
