package com.veltaZa;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 红包模块的配置：context 由宿主应用在使用本模块前设好(应用级 Context)；
 * getConfigure() 读写的是和各界面同一个 "config" 偏好文件 (fuss、uuid、loginclassname、countedNum、flowedCount 等)
 */
public class AppConfig {

	/** 宿主应用设置的应用级 Context */
	public static Context context;

	private static AppConfig configure;

	private AppConfig() {
	}

	public static synchronized AppConfig getConfigure() {
		if (configure == null) {
			configure = new AppConfig();
		}
		return configure;
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public void setString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	/** 整个对象以 JSON 保存；null 表示清除 */
	public void setConfig(Object value) {
		setString("config_object", value == null ? null : new Gson().toJson(value));
	}

	public <T> T getConfig(Class<T> clazz) {
		String json = getString("config_object", null);
		return json == null ? null : new Gson().fromJson(json, clazz);
	}
}
