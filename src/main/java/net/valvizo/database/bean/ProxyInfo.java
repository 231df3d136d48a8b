/*
 * Holds proxy connection settings parsed from the JSON body of an HTTP response. The constructor
 * reads the body text into a JSONObject. init copies domain, ip, port, deviceId and svr into
 * fields, plus the optional pnhost and pnport, and getters and setters expose them afterwards.
 * Every value, ports included, is kept as a string.
 */
package net.valvizo.database.bean;

import com.turbomanage.httpclient.HttpResponse;

import com.veltaZa.ApiException;

import org.json.JSONObject;

public class ProxyInfo {

    private String proxyHost;
    private String proxyIp;
    private String proxyPort;
    private String deviceId;
    private String svr;
    // PN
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

    ProxyInfo proxyInfo;

    /**
     * Any failure, including the ApiException from init, becomes a new ApiException carrying the
     * inner message.
     */
    public ProxyInfo(HttpResponse res) throws ApiException {
        JSONObject j;
        try {
            j = new JSONObject(res.getBodyAsString());
            init(j);
        } catch (Exception jsone) {
            throw new ApiException(jsone.getMessage(), jsone);
        }
    }

    /**
     * domain, ip, port, deviceId and svr are required; when one is absent, init throws with the
     * JSON text appended. pnhost and pnport are optional and default to "", so callers can test
     * for an empty string instead of null.
     */
    private void init(JSONObject json) throws ApiException {
        try {
            if (json != null) {
                proxyHost = json.getString("domain");
                proxyIp = json.getString("ip");
                proxyPort = json.getString("port");
                deviceId = json.getString("deviceId");
                svr = json.getString("svr");
                // PN
                pnhost = json.has("pnhost") ? json.getString("pnhost") : "";
                pnport = json.has("pnport") ? json.getString("pnport") : "";
            }
        } catch (Exception jsone) {
            throw new ApiException(jsone.getMessage() + ":" + json.toString(), jsone);
        }
    }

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

    public String getProxyIp() {
        return proxyIp;
    }

    public void setProxyIp(String proxyIp) {
        this.proxyIp = proxyIp;
    }

}
