package net.valvizo.Activity;

import com.turbomanage.httpclient.BasicHttpClient;
import com.turbomanage.httpclient.HttpResponse;

/**
 * 代理服务器选择界面的接口：从默认代理服务器取可选的代理服务器列表
 */
public class AccountRequestApi {

	public static final String CHOOSE_PROXY_PATH = "proxy/list";

	/**
	 * 返回 {result:[{_id, address, ip, name, port, protocol}]}，没有响应时为 null
	 */
	public static HttpResponse requestChooseProxy(String host, String port, String protocol) {
		BasicHttpClient httpClient = new BasicHttpClient(protocol + "://" + host + ":" + port + "/");
		httpClient.setConnectionTimeout(5000);
		httpClient.setReadTimeout(20000);
		return httpClient.get(CHOOSE_PROXY_PATH, null);
	}
}
