/*
 * Stores proxy settings, a device id, two connection flags and three configuration strings in the
 * app's default SharedPreferences, through one lazily created shared instance. Each getter reads
 * one key with a fallback: null for strings, false for flags and 0 for the port. Each setter
 * writes that key and calls commit(), which writes synchronously, so the value is saved before the
 * setter returns. The constructor reads the context held statically by MiniServer, so that context
 * must be set before the first getInstance call.
 */
package mini.valvizo.vpn.android.flashid.storage.repository;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import mini.valvizo.app.MiniServer;

public class SystemRepository {
	private static SystemRepository instance = null;
	private SharedPreferences mPref = null;

	public static final String VALVIZO_PROXY_IP = "ValvizoProxyIp";
	public static final String VALVIZO_PROXY_HOST = "ValvizoProxyHost";
	public static final String VALVIZO_PROXY_PORT = "ValvizoProxyPort";
	public static final String VALVIZO_USER_ID = "ValvizoUserId";
	public static final String VPN_STATE = "VpnConnected";
	public static final String MINITS_STATE = "MinitsConnected";
	public static final String MINITS_CONFIG_FILE = "MiniTsConfigFile";
	public static final String MINITS_SITEINFO_FILE = "MiniTsSiteInfoFile";
	public static final String MINITS_DOWNLOAD_CACHE_PATH = "MiniTsDownloadCachePath";


	private SystemRepository() {
		mPref = PreferenceManager.getDefaultSharedPreferences(MiniServer.mContext);
	}

	/**
	 * The first call creates the object and later calls return it again, so every caller shares
	 * one preferences handle.
	 */
	public static SystemRepository getInstance() {
		if (instance == null)
			instance = new SystemRepository();
		return instance;
	}

	public String getProxyIp() {
		return mPref.getString(VALVIZO_PROXY_IP, null);
	}

	public void setProxyIp(String ip) {
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(VALVIZO_PROXY_IP, ip);
		editor.commit();
	}

	public String getProxyHost() {
		return mPref.getString(VALVIZO_PROXY_HOST, null);
	}

	public void setProxyHost(String host) {
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(VALVIZO_PROXY_HOST, host);
		editor.commit();
	}

	/**
	 * The port is saved as a string by setProxyPort and parsed back here, so "8080" returns 8080.
	 * A missing key returns 0. A stored text that is not a decimal int makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public int getProxyPort() {
		int nPort = 0;
		String port = mPref.getString(VALVIZO_PROXY_PORT, null);
		if (port != null) {
			nPort = Integer.parseInt(port);
		}

		return nPort;
	}

	public void setProxyPort(int port) {
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(VALVIZO_PROXY_PORT, String.valueOf(port));
		editor.commit();
	}

	/**
	 * The device id lives under the VALVIZO_USER_ID key.
	 */
	public String getDeviceId() {
		return mPref.getString(VALVIZO_USER_ID, null);
	}

	public void setDeviceId(String did) {
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(VALVIZO_USER_ID, did);
		editor.commit();
	}

	/**
	 * Both flags read as false until they are first written.
	 */
	public boolean getVpnState() {
		return mPref.getBoolean(VPN_STATE, false);
	}

	public void setVpnState(boolean state) {
		SharedPreferences.Editor editor = mPref.edit();
		editor.putBoolean(VPN_STATE, state);
		editor.commit();
	}

	public boolean getMinitsState() {
		return mPref.getBoolean(MINITS_STATE, false);
	}

	public void setMinitsState(boolean state) {
		SharedPreferences.Editor editor = mPref.edit();
		editor.putBoolean(MINITS_STATE, state);
		editor.commit();
	}
	
	public String getMinitsConfig() {
		return mPref.getString(MINITS_CONFIG_FILE, null);
	}
	
	public void setMinitsConfig(String config) {
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(MINITS_CONFIG_FILE, config);
		editor.commit();
	}

	public String getMinitsSiteInfo() {
		return mPref.getString(MINITS_SITEINFO_FILE, null);
	}
	
	public void setMinitsSiteInfo(String siteInfo) {
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(MINITS_SITEINFO_FILE, siteInfo);
		editor.commit();
	}
	
	public String getMinitsDownloadCache() {
		return mPref.getString(MINITS_DOWNLOAD_CACHE_PATH, null);
	}
	
	public void setMinitsDownloadCache(String cache) {
		SharedPreferences.Editor editor = mPref.edit();
		editor.putString(MINITS_DOWNLOAD_CACHE_PATH, cache);
		editor.commit();
	}
}
