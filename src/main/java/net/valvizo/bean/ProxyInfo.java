/*
 * Builds proxy connection details from the JSON body of an HTTP response. Host, IP, port, device
 * id and server number are read as required strings, while pnhost and pnport fall back to empty
 * strings.
 */
package net.valvizo.bean;

import com.turbomanage.httpclient.HttpResponse;

import net.valvizo.api.ApiException;

import org.json.JSONObject;

public class ProxyInfo {

	private String proxyHost; // #代理服务器
	private String proxyIp; // #代理IP
	private String proxyPort; // #代理服务器端口

	private String pnhost;
	private String pnport;


	public String getPnhost() {
		return pnhost;
	}

	public void setPnhost(String pnhost) {
		this.pnhost = pnhost;
	}

	public String getPnport() {
		return pnport;
	}

	public void setPnport(String pnport) {
		this.pnport = pnport;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	/**
	 * Any failure, including the ApiException from init, is wrapped again in a new ApiException
	 * with the original message.
	 */
	public ProxyInfo(HttpResponse response) throws ApiException {
		try {
			JSONObject json = new JSONObject(response.getBodyAsString());
			init(json);
		} catch (Exception ex) {
			throw new ApiException(ex.getMessage(), ex);
		}
	}

	/**
	 * A null object leaves every field null.
	 */
	private void init(JSONObject json) throws ApiException {
		try {
			if (json != null) {
				// The JSON key domain fills proxyHost. The required keys are read in this order,
				// so a missing key leaves the earlier fields set and aborts with the raw JSON
				// appended to the message.
				this.proxyHost = json.getString("domain");
				this.proxyIp = json.getString("ip");
				this.proxyPort = json.getString("port");
				this.deviceId = json.getString("deviceId");
				this.svr = json.getString("svr");
				// pnhost and pnport are optional in the response
				this.pnhost = json.has("pnhost")?json.getString("pnhost"):"";
				this.pnport = json.has("pnport")?json.getString("pnport"):"";
			}
		} catch (Exception ex) {
			throw new ApiException(ex.getMessage() + ":" + json.toString(), ex);
		}
	}

	private String deviceId;
	private String svr;// #服务器编号

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSvr() {
		return svr;
	}

	public void setSvr(String svr) {
		this.svr = svr;
	}

	ProxyInfo proxyInfo;

	public String getProxyIp() {
		return proxyIp;
	}

	public void setProxyIp(String proxyIp) {
		this.proxyIp = proxyIp;
	}

}
