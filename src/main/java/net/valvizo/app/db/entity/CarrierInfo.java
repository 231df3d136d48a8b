/*
 * Holds carrier details read from an HTTP response body parsed as JSON. Parsing errors are
 * swallowed, so fields that were not filled stay null.
 */
package net.valvizo.app.db.entity;

import com.turbomanage.httpclient.HttpResponse;

import org.json.JSONObject;

public class CarrierInfo {
	private String area;
	private String carrier;
	private String ctp;
	private String smsnum;
	private String smstext;
	
	CarrierInfo carrierInfo;
	
	public CarrierInfo(HttpResponse res) throws Exception{
		try{
			JSONObject j = new JSONObject(res.getBodyAsString());
			init(j);
		}catch(Exception e){
		}
	}
	
	/**
	 * Fields are filled in order and getString throws on the first missing key. For example, with
	 * no "ctp" key, area and carrier get values while ctp, smsnum and smstext stay null.
	 */
	private void init(JSONObject json) throws Exception{
		if(json != null){
			try{
				area = json.getString("area");
				carrier = json.getString("carrier");
				ctp = json.getString("ctp");
				smsnum = json.getString("smsnum");
				smstext = json.getString("smstext");
			}catch(Exception e){
			}
		}
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCarrier() {
		return carrier;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public String getCtp() {
		return ctp;
	}

	public void setCtp(String ctp) {
		this.ctp = ctp;
	}

	public String getSmsnum() {
		return smsnum;
	}

	public void setSmsnum(String smsnum) {
		this.smsnum = smsnum;
	}

	public String getSmstext() {
		return smstext;
	}

	public void setSmstext(String smstext) {
		this.smstext = smstext;
	}
	
}
