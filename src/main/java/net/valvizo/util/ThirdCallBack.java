/*
 * Reports either a token with its Platform, or an error message.
 */
package net.valvizo.util;

import cn.sharesdk.framework.Platform;

public interface ThirdCallBack {

public void result(String token,Platform plater);
	
	public void error(String msg);

}
