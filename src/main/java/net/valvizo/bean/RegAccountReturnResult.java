package net.valvizo.bean;

/**
 * 注册并绑定账号 (fuser/upregist) 的结果：returnCode 不为 1 时，errorMsg 是服务器给的原因
 */
public class RegAccountReturnResult {
	public String errorMsg;
}
