package net.valvizo.callback;

import net.valvizo.user.api.DataCallBack;

/**
 * 账号登录的结果，和 DataCallBack 是同样的四个回调
 */
public abstract class LoginCallback extends DataCallBack {
}
