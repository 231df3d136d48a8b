/*
 * Checks the cached login state before an account-bound action and, if it is missing, prompts the
 * user or opens the third-party login screen. Both checks return fuss with type "2" only when fuss
 * and account are both non-empty.
 */
package net.valvizo.flashsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.util.HashMap;

import net.valvizo.Activity.R;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.user.ui.activity.ThirdLoginActivity;
import net.valvizo.user.utils.CacheUtils;

public class AccountUtils {

	/**
	 * Returns an empty map whenever login is missing; the login screen opens only when fuss is
	 * empty and the device flag is false, with mark passed through.
	 */
	public HashMap<String, String> IsLogin(Context mContext, int mark) {
		HashMap<String, String> map = new HashMap<String, String>();
		String fuss = CacheUtils.getFuss();
		String account = CacheUtils.getAccount();
		if (StringUtils.isNotEmpty(fuss)) {
			//如果匿名登录，则需要用户手动注册
			if (StringUtils.isNotEmpty(account)) {
				map.put("fuss", fuss);
				map.put("type", "2");
			}else {
				Toast.makeText(mContext, "请登录或注册", Toast.LENGTH_SHORT).show();
			}
		}else {
			if (CacheUtils.getJiaSuBaoIsLoginInDevice()) {
				Toast.makeText(mContext, "请登录或注册", Toast.LENGTH_SHORT).show();;
			}else {
				RegisterAndLoginAccount(mContext, mark);
				Toast.makeText(mContext, "请登录或注册", Toast.LENGTH_SHORT).show();
			}
		}
		return map;
	}
	
	public HashMap<String, String> IsRedLogin(Context mContext) {
		HashMap<String, String> map = new HashMap<String, String>();
		String fuss = CacheUtils.getFuss();
		String account = CacheUtils.getAccount();
		if (StringUtils.isNotEmpty(fuss)) {
			if (StringUtils.isNotEmpty(account)) {
				map.put("fuss", fuss);
				map.put("type", "2");
			}else {
				// Null here means fuss without an account, while an empty map means no fuss at
				// all, so callers must tell the two apart.
				map = null;
			}
		}
		
		return map;
	}
	
	/**
	 * mContext must be an Activity because it is cast for the transition; mark 0 also finishes
	 * that Activity.
	 */
	public void RegisterAndLoginAccount(Context mContext, int mark){
		Intent intent = new Intent(mContext, ThirdLoginActivity.class);
		mContext.startActivity(intent);
		((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		if (mark == 0) {
			((Activity)mContext).finish();
		}
	}
	
}
