/*
 * Switches the device's mobile APN to one named "加速宝" for a configured host and port, and later
 * restores the user's earlier APN. openProxy first saves the active APN id in default shared
 * preferences, then activates or creates the "加速宝" APN. closeProxy reads that saved id and
 * reactivates it. setHostPort must be called before openProxy, or opening returns false.
 */
package net.valvizo.Proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.valvizo.proxy.ProxyController;
import net.valvizo.util.ApnUtil;
import net.valvizo.util.ApnUtils;
import net.valvizo.util.Utils;

public class AccelerateProxyApn extends ProxyController {
	/**
	 * Preference key that holds the user's own APN id from openProxy until closeProxy.
	 */
	private String USER_SETTING_APN_KEY = "userSettingApnKey";
	
	private String mHost;
	private String mPort;

	public AccelerateProxyApn(Context pConext) {
		super(pConext);
	}

	@Override
	public boolean openProxy() {
		ApnUtil apnUtil = new ApnUtil();
		
		SaveCurrentAPN(apnUtil);		
		boolean isOk = setJiaBaoAPN(apnUtil);
		
		return isOk;
	}

	// 保存当前APN
	private void SaveCurrentAPN(ApnUtil apnUtil) {
		String CurrentAPNId = apnUtil.queryCurrAPN(mContext);
		String[] CurrentAPNProxy = ApnUtils.queryAPNProxy(mContext, Integer.parseInt(CurrentAPNId));
		
		// Index 3 of the query result holds the APN name; skipping "加速宝" keeps a repeated open
		// from overwriting the user's original id.
		if (CurrentAPNProxy != null && !CurrentAPNProxy[3].equals("加速宝") ) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			editor.putString(USER_SETTING_APN_KEY, CurrentAPNId);
			editor.commit();
		}
	}

	private boolean setJiaBaoAPN(ApnUtil apnUtil) {
		boolean isOk = true;
		try {
			if (mHost != null && mPort != null ){
				// An existing "加速宝" APN is reused. Otherwise one is generated when no APN matches
				// the host and port, or when ApnUtils.isCheckApnSucc fails.
				if (ApnUtils.queryAPNByName(mContext, "加速宝") != null) {
					apnUtil.startValviZoApn(mContext);
				} else if (!Utils.isEmpty(mHost) && !Utils.isEmpty(mPort)
						&& ApnUtils.queryNetAPN(mContext, mHost, mPort) == -1) {
					apnUtil.generateAPN(mContext, mHost, mPort);
				} else if (!ApnUtils.isCheckApnSucc(mContext) && !Utils.isEmpty(mHost) && !Utils.isEmpty(mPort)) {
					apnUtil.generateAPN(mContext, mHost, mPort);
				}
			}else{
				isOk = false;
			}
		} catch (Exception e) {
			isOk = false;
		}
		return isOk;
	}

	@Override
	public void closeProxy() {
		ApnUtil apnUtil = new ApnUtil();
		resetAPN(apnUtil);
	}

	private boolean resetAPN(ApnUtil apnUtil) {
		boolean isOk = false;
		SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(mContext); 
		String userSettingApnId = mPref.getString(USER_SETTING_APN_KEY, ""); 
		
		// Empty is the default when nothing was saved, so closing without a prior open leaves the
		// APN unchanged.
		if (!"".equals(userSettingApnId)) {
			String[] queryAPNProxy = ApnUtils.queryAPNProxy(mContext, Integer.parseInt(userSettingApnId));	
			if (queryAPNProxy != null && queryAPNProxy.length > 0) {
				try {
					apnUtil.activateApnById(mContext, userSettingApnId);
					isOk = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return isOk;
	}

	@Override
	public boolean ProxyState() {
		ApnUtil apnUtil = new ApnUtil();
		String CurrentAPNId = apnUtil.queryCurrAPN(mContext);
		String[] CurrentAPNProxy = ApnUtils.queryAPNProxy(mContext, Integer.parseInt(CurrentAPNId));	
		return CurrentAPNProxy != null &&  CurrentAPNProxy[3].equals("加速宝");
	}

	@Override
	public void setHostPort(String pHost, String pPort) {
		mHost = pHost;
		mPort = pPort;
	}

	@Override
	public boolean ProxyTrustIntentActivityResult() {
		// The result of openProxy is discarded, and this method always returns false.
		openProxy();
		return false;
	}

}
