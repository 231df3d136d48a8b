package net.valvizo.Activity;

/**
 * 用户选中的代理服务器 (DatabaseHelper.getSelectProxy)
 */
public class ProxyInfo {
	public String name;
	public String port;
	public String protocol;
}
