/*
 * Holds a traffic package size and a used amount as byte counts, and formats them in KB or MB. The
 * values come either from the two-long constructor or from a JSON response, where init scales the
 * strings up to bytes. The getDiv methods then divide back by 1024, rounding half-up to two places
 * at each step.
 */
package net.valvizo.bean;

import com.turbomanage.httpclient.HttpResponse;

import java.math.BigDecimal;

import net.valvizo.util.Utils;
import com.veltaZa.ApiException;

import org.json.JSONObject;

public class ComboInfo {
	private int trafficDay;
	private String trafficPackageStr;
	private String trafficPackageUsedStr;
	private long trafficPackage;
	private long trafficPackageUsed;
	private String lastUpdate;

	private static BigDecimal exchangeBD = new BigDecimal(1024);

	ComboInfo comboInfo;

	public ComboInfo(long trafficPackage, long trafficPackageUsed) {
		this.trafficPackage = trafficPackage;
		this.trafficPackageUsed = trafficPackageUsed;
	}

	public ComboInfo(HttpResponse response) throws ApiException {
		try {
			JSONObject json = new JSONObject(response.getBodyAsString());
			init(json);
		} catch (Exception ex) {
			throw new ApiException(ex.getMessage(), ex);
		}
	}

	/**
	 * Requires the keys dat, total, use and lastUpdate; a missing key aborts with the raw JSON in
	 * the message.
	 */
	private void init(JSONObject json) throws ApiException {
		if (json == null)
			return;
		try {
			this.setTrafficDay(json.getInt("dat"));
			
			trafficPackageStr = json.getString("total");
			if (!Utils.isEmpty(trafficPackageStr)) {
				// total is multiplied by 1024 twice and truncated, so "1.5" becomes 1572864. When
				// Utils.isEmpty reports the string empty, the long keeps its prior value.
				this.setTrafficPackage(new BigDecimal(trafficPackageStr).multiply(exchangeBD).multiply(exchangeBD).longValue());
			}

            trafficPackageUsedStr = json.getString("use");
			if (!Utils.isEmpty(trafficPackageUsedStr)) {
				// use is multiplied by 1024 only once, so "512" becomes 524288.
				this.setTrafficPackageUsed(new BigDecimal(trafficPackageUsedStr).multiply(exchangeBD).longValue());
			}
			
			this.lastUpdate = json.getString("lastUpdate");
			
		} catch (Exception ex) {
			throw new ApiException(ex.getMessage() + ":" + json.toString(), ex);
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

	public BigDecimal getDivTrafficPackage() {
		// Example: 1572864 bytes gives 1536.00, then 1.50.
		return new BigDecimal(this.trafficPackage).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP);
	}

	public String getDivTrafficPackageStr() {
		BigDecimal temp = getDivTrafficPackage();
		// Values under 1 MB are shown in KB instead: 524288 bytes gives 0.50 MB here, so the
		// result is 512.0KB.
		if(temp.floatValue() < 1){
			//小于1MB显示KB
			return (new BigDecimal(this.trafficPackage).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB");
		}else{
			return (temp.floatValue() + "MB");
		}
	}
	
	public BigDecimal getDivTrafficPackageUsed() {
		return new BigDecimal(this.trafficPackageUsed).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP);
	}

	public String getDivTrafficPackageUsedStr() {
		BigDecimal temp = getDivTrafficPackageUsed();
		if(temp.floatValue() < 1){
			//小于1MB显示KB
			return (new BigDecimal(this.trafficPackageUsed).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB");
		}else{
			return (temp.floatValue() + "MB");
		}
	}
	
	/**
	 * Always reports MB, even below 1 MB; for example, 524288 bytes gives 0.5MB.
	 */
	public String getDivTrafficPackageUsedStr2() {
		BigDecimal temp = getDivTrafficPackageUsed();
		return (temp.floatValue() + "MB");
	}

	
	
	public BigDecimal getDivTrafficPackageLeft() {
		// Can be negative when the used amount exceeds the package.
		return (new BigDecimal(this.trafficPackage)).subtract(new BigDecimal(this.trafficPackageUsed)).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP);
	}

	public String getDivTrafficPackageLeftStr() {
		BigDecimal temp = getDivTrafficPackageLeft();
		// Both bounds are checked, so small negative remainders also switch to KB: a total of
		// 1048576 and a used amount of 1572864 give -0.50 MB, printed as -512.0KB.
		if(temp.floatValue() < 1 && temp.floatValue() > -1){
			//小于1MB显示KB
			return ((new BigDecimal(this.trafficPackage)).subtract(new BigDecimal(this.trafficPackageUsed)).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB");
		}else{
			return (temp.floatValue() + "MB");
		}
	}

	/**
	 * Converts MB to bytes and drops any fractional byte; 1.5 gives 1572864.
	 */
	public static long convertByte(float val){
		return new BigDecimal(val).multiply(exchangeBD).multiply(exchangeBD).longValue();
	}
	
	public static long convertByte(double val){
		return new BigDecimal(val).multiply(exchangeBD).multiply(exchangeBD).longValue();
	}
}
