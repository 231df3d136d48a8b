/*
 * Reports a third-party login's avatar address and platform, or an error message.
 */
package net.valvizo.user.utils;

import cn.sharesdk.framework.Platform;

public interface ThirdCallBack {
    public void error(String msg);
    public void result(String url ,Platform platform);
}
