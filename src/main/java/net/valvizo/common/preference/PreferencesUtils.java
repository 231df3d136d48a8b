package net.valvizo.common.preference;

import java.util.Map;

import android.content.SharedPreferences;

import net.valvizo.app.MainApplication;

/**
 * 偏好设置的读写：和旧代码共用 MainApplication 的默认偏好文件，key 见 PreferencesKey
 */
public class PreferencesUtils {

	private static PreferencesUtils instance;

	private SharedPreferences preferences;

	private PreferencesUtils() {
		preferences = MainApplication.mPref;
	}

	public static synchronized PreferencesUtils getInstance() {
		if (instance == null || instance.preferences != MainApplication.mPref) {
			instance = new PreferencesUtils();
		}
		return instance;
	}

	public SharedPreferences getSharedPreferences() {
		return preferences;
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public float getFloat(String key, float defValue) {
		return preferences.getFloat(key, defValue);
	}

	public void putFloat(String key, float value) {
		preferences.edit().putFloat(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * 一次保存多项，按值的类型存 (String、Integer、Long、Boolean、Float)
	 */
	public void putMap(Map<String, Object> map) {
		SharedPreferences.Editor editor = preferences.edit();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof Integer) {
				editor.putInt(entry.getKey(), (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(entry.getKey(), (Long) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(entry.getKey(), (Boolean) value);
			} else if (value instanceof Float) {
				editor.putFloat(entry.getKey(), (Float) value);
			} else if (value != null) {
				editor.putString(entry.getKey(), value.toString());
			}
		}
		editor.commit();
	}
}
