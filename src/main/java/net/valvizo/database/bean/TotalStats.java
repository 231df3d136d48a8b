/*
 * Holds two byte counts for one user agent, a before total and an after total, and turns them and
 * their difference into numbers and B, KB or MB strings. Each unit step divides by 1024. The
 * BigDecimal divisions round HALF_UP to two places at every step. The Str, NoUnit and Unit getters
 * pick the unit by the same thresholds, so their outputs match when used together.
 */
package net.valvizo.database.bean;

import java.math.BigDecimal;

import net.valvizo.app.MainApplication;
import net.valvizo.service.JiaSuBaoTrafficService;

public class TotalStats {
	private String ua;
	private BigDecimal totalBefore = new BigDecimal("0");
	private BigDecimal totalAfter = new BigDecimal("0");

	/**
	 * Shared divisor for every byte-to-KB and KB-to-MB step.
	 */
	private static BigDecimal exchangeBD = new BigDecimal(1024);
	
	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public float getTotalBefore() {
		return totalBefore.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public void setTotalBefore(float totalBefore) {
		this.totalBefore = new BigDecimal(totalBefore);
	}
	
	/**
	 * Two rounded divisions, so 3,000,000 bytes gives 2929.69 KB and then 2.86 MB.
	 */
	public BigDecimal getDivTotalBefore() {
		return totalBefore.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).divide(exchangeBD,  2, BigDecimal.ROUND_HALF_UP);
	}
	
	
	 /**
	  * Unparsed traffic in MB is the stored package-used total from preferences, or a default
	  * constant when it is unset, minus totalAfter, divided like getDivTotalBefore. The long
	  * preference passes through float first, so very large counts lose precision. The result is
	  * negative when totalAfter exceeds the stored total.
	  */
	 public BigDecimal getnohandleTraffic(){
           //用户总流量（使用库里的数据）
	  float trafficPackageTotal =
	    		MainApplication.mPref.getLong("trafficPackageUsedTotal",JiaSuBaoTrafficService.TRAFFIC_PACKAGE_USED);//这边默认只是个初始化玩意
	  float netTotal = totalAfter.floatValue();
	//不解析的东西=用户总流量-已解析的数据(被统计)的流量
	  BigDecimal nohandleTraffic = new BigDecimal(trafficPackageTotal-netTotal);
	
	  return nohandleTraffic.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).divide(exchangeBD,  2, BigDecimal.ROUND_HALF_UP);
	}
	
	
	public String getTotalBeforeStr() {
		// Below 1024 the whole-byte count is shown, below 1024*1024 one rounded division gives KB,
		// and otherwise MB; for example 1536 gives 1.5KB.
		return (totalBefore.floatValue() < 1024) ? (totalBefore.intValue() + "B") : (totalBefore.floatValue() < 1024 * 1024) ? totalBefore.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB" : getDivTotalBefore().floatValue() + "MB";
	}
	
	public String getTotalBeforeStrNoUnit() {
		return (totalBefore.floatValue() < 1024) ? ("" + totalBefore.intValue()) : (totalBefore.floatValue() < 1024 * 1024) ? "" +  totalBefore.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue() : "" +  getDivTotalBefore().floatValue();
	}
	public String getTotalBeforeStrUnit(){
		return (totalBefore.floatValue() < 1024) ? "B" : (totalBefore.floatValue() < 1024 * 1024) ?  "KB" : "MB";
	}

	public float getTotalAfter() {
		return totalAfter.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	public float getTotalAfter2() {
		return totalAfter.floatValue();
	}

	public void setTotalAfter(float totalAfter) {
		this.totalAfter = new BigDecimal(totalAfter);
	}
	
	public BigDecimal getDivTotalAfter() {
		return totalAfter.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).divide(exchangeBD,  2, BigDecimal.ROUND_HALF_UP);
	}
	
	
	
	public String getTotalAfterStr() {
		return (totalAfter.floatValue() < 1024) ? (totalAfter.intValue() + "B") : (totalAfter.floatValue() < 1024 * 1024) ? totalAfter.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB" : getDivTotalAfter().floatValue() + "MB";
	}

	public float getCompressTotal() {
		return totalBefore.subtract(totalAfter).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
	public BigDecimal getCompressPercent() {
		// The ratio is rounded to two places before scaling, so the result is always a whole
		// percent: 1000 before and 667 after gives 0.33 and then 33. A zero before total returns
		// that zero instead of dividing.
		return totalBefore.floatValue() == 0 ? totalBefore : totalBefore.subtract(totalAfter).divide(totalBefore, 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));
	}
	
	public BigDecimal getDivCompressTotal() {
		return totalBefore.subtract(totalAfter).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).divide(exchangeBD,  2, BigDecimal.ROUND_HALF_UP);
	}
	
	public String getCompressTotalStr() {
		BigDecimal subTotal = totalBefore.subtract(totalAfter);
		return (subTotal.floatValue() < 1024) ? (subTotal.intValue() + "B") : (subTotal.floatValue() < 1024 * 1024) ? subTotal.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB" : getDivCompressTotal().floatValue() + "MB";
	}
	
	public float getCompressTotalNoUint() {
		BigDecimal subTotal = totalBefore.subtract(totalAfter);
		// Unlike the string form, the KB branch divides the float without rounding, so 1536 bytes
		// gives 1.5 but 1500 gives about 1.4648.
		return (subTotal.floatValue() < 1024) ? (subTotal.intValue()) : (subTotal.floatValue() < 1024 * 1024) ? (float)(subTotal.floatValue()/1024) : (float)(getDivCompressTotal().floatValue());
	}
	
	public String getCompressTotalStrNoUint() {
		BigDecimal subTotal = totalBefore.subtract(totalAfter);
		return (subTotal.floatValue() < 1024) ? ("" + subTotal.intValue()) : (subTotal.floatValue() < 1024 * 1024) ? "" + subTotal.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue() : "" + getDivCompressTotal().floatValue();
	}
	
	/**
	 * Unit for the before-minus-after difference, matching getCompressTotalStr and
	 * getCompressTotalStrNoUint.
	 */
	public String getUnit() {
		BigDecimal subTotal = totalBefore.subtract(totalAfter);
		return (subTotal.floatValue() < 1024) ? "B" : (subTotal.floatValue() < 1024 * 1024) ? "KB" : "MB";
	}
}
