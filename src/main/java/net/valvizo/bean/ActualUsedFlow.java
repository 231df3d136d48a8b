/*
 * Pairs a time string with a byte count, and renders that count as a short B, KB or MB string.
 */
package net.valvizo.bean;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ActualUsedFlow {


	private String time;
	private BigDecimal totalused;
	
	DecimalFormat df = new DecimalFormat("#.#");

	public  String getTime() {
		return time;
	}
	public  void setTime(String time) {
		this.time = time;
	}

	private static BigDecimal exchangeBD = new BigDecimal(1024);

	public  BigDecimal getTotalused() {
		return totalused;
	}

	public  void setTotalused(BigDecimal totalused) {
		this.totalused = totalused;
	}


	@Override
	public String toString() {
		return "ActualUsedFlow [time=" + time + ", totalused=" + totalused
				+ "]";
	}


	/**
	 * Picks the unit by comparing totalused with 1024 and 1024×1024, dividing by 1024 per step
	 * with two-place half-up rounding. For example, 5000000 gives 4882.81, then 4.77, which prints
	 * as 4.8MB. totalused must be set first, and a negative value falls into the B branch.
	 */
	public  String getTotal_after() {

		String result = null;
		if(totalused.floatValue()<1024){
			result = df.format(totalused.intValue())+"B";
			
		}else if(totalused.floatValue()<1024*1024){
		
			result = df.format(totalused.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue())+"KB";

		}else{
			result = df.format(totalused.divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).divide(exchangeBD, 2, BigDecimal.ROUND_HALF_UP).floatValue())+"MB";

		}
		
		
	
		return result;
	}

	
	
}
