package com.veltaZa.login;

import android.content.Context;

import java.util.Map;

/**
 * 宿主应用提供的登录检查，由配置 loginclassname 指定实现类，用无参构造反射创建。
 * 已登录时返回的 map 里有 "fuss" 和 "type" ("2" 为账号登录)
 */
public interface LoginHelper {

	/**
	 * 判断登录状态，未登录时转到登录或注册界面
	 * @param finishFlag 0 转走后关闭调用的 Activity，1 不关闭
	 */
	Map<String, String> IsLogin(Context context, int finishFlag);

	/**
	 * 判断能否领红包，不做任何跳转
	 */
	Map<String, String> IsRedLogin(Context context);
}
