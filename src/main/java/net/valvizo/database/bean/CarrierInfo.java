/*
 * Holds one carrier record parsed from the JSON body of an HTTP response. The constructor reads
 * the body as text, builds a JSONObject and hands it to init, which copies five string fields. The
 * setters let callers change any field afterwards.
 */
package net.valvizo.database.bean;

import com.turbomanage.httpclient.HttpResponse;

import com.veltaZa.ApiException;

import org.json.JSONObject;

public class CarrierInfo {
    private String area;
    private String carrier;
    private String ctp;
    private String smsnum;
    private String smstext;
    CarrierInfo carrierInfo;

    /**
     * Any failure, including the ApiException thrown by init, is wrapped in a new ApiException
     * that carries the inner message.
     */
    public CarrierInfo(HttpResponse res) throws ApiException {
        JSONObject j;
        try {
            j = new JSONObject(res.getBodyAsString());
            init(j);
        } catch (Exception jsone) {
            throw new ApiException(jsone.getMessage(), jsone);
        }
    }
    

    /**
     * All five keys are required: getString throws on a missing key, and the error message then
     * has the full JSON text appended. Fields set before the failing key keep their values, but
     * the constructor throws, so the object is never returned.
     */
    private void init(JSONObject json) throws ApiException {
        try {
            if (json != null) {
                area = json.getString("area");
                carrier= json.getString("carrier");
                ctp=json.getString("ctp");
                smsnum=json.getString("smsnum");
                smstext=json.getString("smstext");
            }
        } catch (Exception jsone) {
            throw new ApiException(jsone.getMessage() + ":" + json.toString(), jsone);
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
