package net.valvizo.database.bean;

import java.math.BigDecimal;

/**
 * One app (user agent) in the monthly saving lists: its name, ua, and byte totals before and after
 * compression, summed over the month. Getters turn them into B/KB/MB text the same way TotalStats
 * does.
 */
public class UserAgent {
	private String userAgent;
	private String ua;
	private BigDecimal totalBefore = new BigDecimal("0");
	private BigDecimal totalAfter = new BigDecimal("0");

	private static BigDecimal exchangeBD = new BigDecimal(1024);

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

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

	public float getTotalAfter() {
		return totalAfter.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public void setTotalAfter(float totalAfter) {
		this.totalAfter = new BigDecimal(totalAfter);
	}

	public String getTotalBeforeStr() {
		return (totalBefore.floatValue() < 1024) ? (totalBefore.intValue() + "B") : (totalBefore.floatValue() < 1024 * 1024) ? totalBefore.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB" : totalBefore.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue() + "MB";
	}

	public String getTotalAfterStr() {
		return (totalAfter.floatValue() < 1024) ? (totalAfter.intValue() + "B") : (totalAfter.floatValue() < 1024 * 1024) ? totalAfter.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB" : totalAfter.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue() + "MB";
	}

	/** The saved bytes (before minus after) with their unit. */
	public String getCompressTotalStr() {
		return getCompressTotalStrNoUint() + getUnit();
	}

	/**
	 * The saved bytes (before minus after) without a unit; getUnit gives the matching unit.
	 */
	public String getCompressTotalStrNoUint() {
		BigDecimal subTotal = totalBefore.subtract(totalAfter);
		return (subTotal.floatValue() < 1024) ? ("" + subTotal.intValue()) : (subTotal.floatValue() < 1024 * 1024) ? "" + subTotal.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue() : "" + subTotal.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	public String getUnit() {
		BigDecimal subTotal = totalBefore.subtract(totalAfter);
		return (subTotal.floatValue() < 1024) ? "B" : (subTotal.floatValue() < 1024 * 1024) ? "KB" : "MB";
	}
}
