/*
 * Holds a day's traffic totals before and after, and renders both the after-total and the saved
 * amount (before minus after) as B, KB or MB strings with at most one fractional digit.
 */
package net.valvizo.bean;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DateCurve {

	private Long id;
	private BigDecimal total_before;
	private BigDecimal total_after;
	private String access_day;
	
	DecimalFormat df = new DecimalFormat("#.#");

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public BigDecimal getTotal_before() {
		return total_before;
	}

	public void setTotal_before(BigDecimal total_before) {
		this.total_before = total_before;
	}

	public BigDecimal getTotal_after() {
		return total_after;
	}

	public void setTotal_after(BigDecimal total_after) {
		this.total_after = total_after;
	}

	public String getAccess_day() {
		return access_day;
	}

	public void setAccess_day(String access_day) {
		this.access_day = access_day;
	}

	private static BigDecimal exchangeBD = new BigDecimal(1024);
	private static BigDecimal exchangeKB = new BigDecimal(1024);
	private static BigDecimal exchangeMB = new BigDecimal(1024 * 1024);
	private static BigDecimal exchangeGB = new BigDecimal(1024 * 1024 * 1024);

	/**
	 * Uses the same thresholds as getetTotal_after, applied to total_before minus total_after; a
	 * negative difference lands in the B branch. Example: 3145728 before and 1048576 after leave
	 * 2097152, which getDivCompressTotal turns into 2.00, printed as 2MB.
	 */
	public String getCompressTotal() {
		
		String result = null;
		BigDecimal bdValue = total_before.subtract(total_after);
		if(bdValue.floatValue()<1024){
			result = df.format(bdValue.intValue())+"B";
			
		}else if(bdValue.floatValue()<1024*1024){
		
			result =df.format( bdValue.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue())+"KB";

		}else{
			result = df.format(this.getDivCompressTotal().floatValue())+"MB";

		}
		
		
		
		return result;
	}
	

	
	/**
	 * Both totals must be set, and each 1024 step rounds half-up to two places.
	 */
	public BigDecimal getDivCompressTotal() {
		return total_before.subtract(total_after).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP);
	}
	public BigDecimal getDivTotalAfter() {
		return this.total_after.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Uses 1024 and 1024×1024 as the unit bounds; 1536 bytes gives 1.50 KB, which the #.# format
	 * prints as 1.5KB.
	 */
	public  String getetTotal_after() {

		String result = null;
		if(total_after.floatValue()<1024){
			result = df.format(total_after.intValue())+"B";
			
		}else if(total_after.floatValue()<1024*1024){
		
			result = df.format(total_after.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue())+"KB";

		}else{
			result = df.format(this.getDivTotalAfter().floatValue())+"MB";

		}
		
		
	
		return result;
	}
}
