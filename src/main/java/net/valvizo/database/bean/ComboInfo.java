/*
 * Holds a data-plan record, the total allowance and the amount used, as byte counts and formats
 * them for display. It is built either from an HTTP response, whose JSON body init parses and
 * scales to bytes, or directly from two byte counts. The getDiv methods convert bytes back to MB
 * with two decimals, rounding half-up at each of two divisions by 1024. The Str variants switch to
 * KB below 1 MB.
 */
package net.valvizo.database.bean;

import com.turbomanage.httpclient.HttpResponse;

import java.math.BigDecimal;

import net.valvizo.api.ApiException;
import net.valvizo.util.Utils;

import org.json.JSONObject;

public class ComboInfo{
    private int trafficDay;
    private long trafficPackage;
    private String trafficPackageStr;
    private long trafficPackageUsed;
    private String trafficPackageUsedStr;
    private String lastUpdate;
    ComboInfo comboInfo;
    private final static BigDecimal exchangeBD = new BigDecimal(1024);
    public ComboInfo(HttpResponse res) throws ApiException {
        JSONObject j;
        try {
            j = new JSONObject(res.getBodyAsString());
            init(j);
        } catch (Exception jsone) {
            throw new ApiException(jsone.getMessage(), jsone);
        }
    }
    /**
     * Takes values already in bytes. trafficDay stays 0, and the string fields and lastUpdate stay
     * null.
     */
    public ComboInfo(long total,long use){
        this.trafficPackage = total;
        this.trafficPackageUsed = use;
    }

    private void init(JSONObject json) throws ApiException {
        try {
            if (json != null) {
                trafficDay = json.getInt("dat");
                // total is scaled by 1024 twice and use by 1024 only once. Example: total "30"
                // gives 31457280 and use "512" gives 524288; longValue drops any fraction. When
                // Utils.isEmpty reports a string empty, its byte field keeps 0.
                trafficPackageStr = json.getString("total");
                if(!Utils.isEmpty(trafficPackageStr))
                    trafficPackage = new BigDecimal(trafficPackageStr).multiply(new BigDecimal(1024)).multiply(new BigDecimal(1024)).longValue();
                trafficPackageUsedStr = json.getString("use");
                if(!Utils.isEmpty(trafficPackageUsedStr))
                    trafficPackageUsed = new BigDecimal(trafficPackageUsedStr).multiply(new BigDecimal(1024)).longValue(); 
                lastUpdate = json.getString("lastUpdate");
            }
        } catch (Exception jsone) {
            throw new ApiException(jsone.getMessage() + ":" + json.toString(), jsone);
        }
    }
    public int getTrafficDay() {
        return trafficDay;
    }
    public void setTrafficDay(int trafficDay) {
        this.trafficDay = trafficDay;
    }
    public long getTrafficPackage() {
        return trafficPackage;
    }
    public void setTrafficPackage(long trafficPackage) {
        this.trafficPackage = trafficPackage;
    }
    public long getTrafficPackageUsed() {
        return trafficPackageUsed;
    }
    public void setTrafficPackageUsed(long trafficPackageUsed) {
        this.trafficPackageUsed = trafficPackageUsed;
    }
    public String getLastUpdate() {
        return lastUpdate;
    }
    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
    
    //套餐流量
    public BigDecimal getDivTrafficPackage()
    {
        // Mode 4 is BigDecimal.ROUND_HALF_UP at scale 2, applied after each division. Example:
        // 31457280 becomes 30720.00, then 30.00.
        return new BigDecimal(trafficPackage).divide(exchangeBD,2,4).divide(exchangeBD,2,4);
    }
    public String getDivTrafficPackageStr()
    {            
        float divTP = getDivTrafficPackage().floatValue();
        // Below 1 MB the value is recomputed with one division to show KB: 524288 bytes gives 0.50
        // MB, so "512.0KB". Float concatenation prints at least one decimal, for example "30.0MB".
        if(divTP < 1.0f)
        {
            divTP = new BigDecimal(trafficPackage).divide(exchangeBD,2,4).floatValue();
            return divTP + "KB";
        }
        else
        {
            return divTP + "MB";
        }
    }
    //已使用
    public BigDecimal getDivTrafficPackageUsed()
    {
         return new BigDecimal(trafficPackageUsed).divide(exchangeBD,2,4).divide(exchangeBD,2,4);
    }
    /*动态单位，不足1MB时以KB显示*/
    public String getDivTrafficPackageUsedStr()
    {            
        float divTPU = getDivTrafficPackageUsed().floatValue();
        if(divTPU < 1.0f)
        {
            divTPU = new BigDecimal(trafficPackageUsed).divide(exchangeBD,2,4).floatValue();
            return divTPU + "KB";
        }
        else
        {
            
            return divTPU + "MB";
        }
    }
    /*取2位小数点，已使用固定单位为MB*/
    public String getDivTrafficPackageUsedStr2()
    {            
        // Always MB, even under 1 MB: 524288 bytes gives "0.5MB".
        float divTPU = getDivTrafficPackageUsed().floatValue();
            return divTPU + "MB";
    }
    
    //剩余流量
    public BigDecimal getDivTrafficPackageLeft()
    {
         // Subtraction happens in bytes before scaling, so the result is negative when usage
         // exceeds the total.
         BigDecimal tpLeft = new BigDecimal(trafficPackage).subtract(new BigDecimal(trafficPackageUsed))
                 .divide(exchangeBD,2,4).divide(exchangeBD,2,4);
         return tpLeft;
    }
    public String getDivTrafficPackageLeftStr()
    {
        float divTPL = getDivTrafficPackageLeft().floatValue();
        // The KB branch covers both small positive and small negative remainders. Example:
        // 31457280 total minus 30932992 used leaves 524288, shown as "512.0KB".
        if(divTPL < 1.0f && divTPL > -1.0f)
        {
            divTPL = new BigDecimal(trafficPackage).subtract(new BigDecimal(trafficPackageUsed))
                    .divide(exchangeBD,2,4).floatValue();
            return divTPL + "KB";
        }
        else
        {
            return divTPL + "MB";
        }
    }
    public static long convertByte(float value)
    {
        // Converts MB to bytes, the inverse of the MB display. new BigDecimal(float) uses the
        // float's exact binary value and longValue truncates. Example: 1.5f gives 1572864, and
        // 0.1f gives 104857.
        return new BigDecimal(value).multiply(exchangeBD).multiply(exchangeBD).longValue();
    }
  
}
