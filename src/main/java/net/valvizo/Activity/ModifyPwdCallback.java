package net.valvizo.Activity;

import android.widget.Toast;

import com.turbomanage.httpclient.HttpResponse;

import net.valvizo.api.AccountApi;

/**
 * 修改密码 (fuser/updatepwd) 的结果：服务器接受后关闭修改密码界面，否则提示失败，留在本界面重试。
 */
class ModifyPwdCallback extends AccountApi.ResultCallBack {
	private ModifyPasswordActivity context;

	protected ModifyPwdCallback(ModifyPasswordActivity context) {
		this.context = context;
	}

	@Override
	protected void bussiness(HttpResponse httpResponse) {
		if (httpResponse.getStatus() == 200) {
			Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
			context.finish();
			context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			Toast.makeText(context, "密码修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
