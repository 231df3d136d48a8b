/*
 * Builds a carrier record from an HTTP response whose JSON body supplies five strings: area,
 * carrier, ctp, smsnum and smstext.
 */
package net.valvizo.bean;

import com.turbomanage.httpclient.HttpResponse;

import net.valvizo.api.ApiException;

import org.json.JSONObject;

public class CarrierInfo {
	private String area;
	private String carrier;
	private String ctp; 
	private String smsnum;
	private String smstext;
	
	
	 CarrierInfo carrierInfo;
	

	/**
	 * Any failure, including the ApiException thrown by init, is wrapped again in a new
	 * ApiException that carries the original message.
	 */
	public CarrierInfo(HttpResponse response) throws ApiException {
		try {
			JSONObject json = new JSONObject(response.getBodyAsString());
			init(json);
		} catch (Exception ex) {
			throw new ApiException(ex.getMessage(), ex);
		}
	}

	/**
	 * Reads the keys in order, so a missing key stops the read there and leaves the earlier fields
	 * set; the error message has the raw JSON appended. A null object leaves all fields null.
	 */
	private void init(JSONObject json) throws ApiException {
		if (json == null)
			return;
		try {
			this.area =json.getString("area");
			this.carrier =json.getString("carrier");
			this.ctp =json.getString("ctp");
			this.smsnum =json.getString("smsnum");
			this.smstext =json.getString("smstext");
			
		} catch (Exception ex) {
			throw new ApiException(ex.getMessage() + ":" + json.toString(), ex);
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
