package net.valvizo.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.turbomanage.httpclient.HttpResponse;

import net.valvizo.api.AccountApi;
import net.valvizo.bean.UserRegisterInfo;
import net.valvizo.util.FastJsonTools;

/*
 * UserRegister 的两次确认密码不一致提示框，以及注册请求 (fuser/regist) 的结果。
 */

/** 密码不一致提示框的确定：关掉提示框，重新输入确认密码 */
class PwdSaveClickListener implements OnClickListener {
	private UserRegister context;
	private Dialog dialog;

	protected PwdSaveClickListener(UserRegister context, Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}

/**
 * 注册结果：服务器返回注册好的账号 {account, bindness}。成功后去登录界面用新账号登录，
 * 没有返回账号时提示注册失败。
 */
class RegisterResultCallback extends AccountApi.ResultCallBack {
	private UserRegister context;

	protected RegisterResultCallback(UserRegister context) {
		this.context = context;
	}

	@Override
	protected void bussiness(HttpResponse httpResponse) {
		UserRegisterInfo info = null;
		if (httpResponse.getStatus() == 200) {
			info = FastJsonTools.deserializeObject(httpResponse.getBodyAsString(), UserRegisterInfo.class);
		}
		if (info != null && !TextUtils.isEmpty(info.getAccount())) {
			Toast.makeText(context, "注册成功，请登录", Toast.LENGTH_LONG).show();
			context.startActivity(new Intent(context, UserLoginActivity.class));
			context.finish();
			context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			Toast.makeText(context, R.string.register_failed, Toast.LENGTH_LONG).show();
		}
	}
}
