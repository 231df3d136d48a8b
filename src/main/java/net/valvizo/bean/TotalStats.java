/*
 * Holds two byte totals, traffic before and after compression, and derives the saved amount, a
 * compression percentage and display strings from them. Every size getter picks its unit from the
 * same thresholds: under 1024 is bytes, under 1024*1024 is KB, and anything larger is MB. It gets
 * there by dividing by 1024 once or twice, with two decimals and HALF_UP at each step. A number
 * getter and its matching unit getter therefore agree on the same totals. Both totals start at
 * zero, so the setters must run before the derived values mean anything.
 */
package net.valvizo.bean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Date;

import net.valvizo.service.JiaSuBaoTrafficService;
import net.valvizo.app.MainApplication;

public class TotalStats {

	private String ua;// 访问的ua
	private String access_day;// 访问时间
	/**
	 * Shared divisor for each bytes-to-KB and KB-to-MB step.
	 */
	private static BigDecimal exchangeBD = new BigDecimal(1024);

	/**
	 * Keeps at most one fractional digit and drops a trailing zero, so 2.00 KB prints as "2KB".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#.#");

	private BigDecimal totalBefore = new BigDecimal("0");// 压缩前流量
	private BigDecimal totalAfter = new BigDecimal("0");// 压缩后流量

	/**
	 * Overwritten with before minus after by both saving getters; the other getters compute the
	 * difference themselves.
	 */
	private BigDecimal TotalSaveing = new BigDecimal("0");// 节省的流量
	/**
	 * Filled from a Date by setAccessDay or set directly.
	 */
	private int Year = 0;
	private int Month = 0;
	private int Day = 0;

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public String getAccess_day() {
		return access_day;
	}

	public void setAccess_day(String access_day) {
		this.access_day = access_day;
	}

	public float getTotalBefore() {
		return totalBefore.setScale(2, RoundingMode.HALF_UP).floatValue();
	}

	public void setTotalBefore(float totalBefore) {
		// The float is widened to its exact binary double value, so 0.1f stores a long tail of
		// digits that the getters later round.
		this.totalBefore = new BigDecimal(totalBefore);
	}

	/**
	 * Bytes to MB in two rounded steps, e.g. 3,145,728 gives 3072.00 and then 3.00.
	 */
	public BigDecimal getDivTotalBefore() {
		return totalBefore.divide(exchangeBD, 2, RoundingMode.HALF_UP).divide(
				exchangeBD, 2, RoundingMode.HALF_UP);
	}

	public BigDecimal getnohandleTraffic() {
		// Reads stored package usage, using the service's static packageUsedTotal when the key is
		// absent, and passes it through float, so very large counts lose precision; the result is
		// usage minus totalAfter in MB, negative if usage is smaller.
		float totalused = MainApplication.preferences.getLong(
				"trafficPackageUsedTotal",
				JiaSuBaoTrafficService.packageUsedTotal);

		float totalAfterValue = totalAfter.floatValue();

		return new BigDecimal((totalused - totalAfterValue))
				.divide(exchangeBD, 2, RoundingMode.HALF_UP).divide(exchangeBD,
						2, RoundingMode.HALF_UP);

	}

	/**
	 * For 1536 bytes this is the KB branch, giving "1.5KB"; float concatenation keeps ".0", as in
	 * "2.0KB".
	 */
	public String getTotalBeforeStr() {
		if (totalBefore.floatValue() < 1024) {
			return totalBefore.intValue() + "B";
		} else if (totalBefore.floatValue() < 1024 * 1024) {
			return totalBefore.divide(exchangeBD, 2, RoundingMode.HALF_UP)
					.floatValue() + "KB";
		} else {
			return getDivTotalBefore().floatValue() + "MB";
		}
	}

	public String getTotalBeforeStrNoUnit() {
		if (totalBefore.floatValue() < 1024) {
			return totalBefore.intValue() + "";
		} else if (totalBefore.floatValue() < 1024 * 1024) {
			return totalBefore.divide(exchangeBD, 2, RoundingMode.HALF_UP)
					.floatValue() + "";
		} else {
			return getDivTotalBefore().floatValue() + "";
		}
	}

	/**
	 * Same scaling as getTotalSaveingUnit without the suffix, so the caller takes the unit from
	 * elsewhere.
	 */
	public float getTotalSaveingNoUnit() {
		TotalSaveing = totalBefore.subtract(totalAfter);
		if (TotalSaveing.floatValue() < 1024) {
			return TotalSaveing.intValue();
		} else if (TotalSaveing.floatValue() < 1024 * 1024) {
			return TotalSaveing.divide(exchangeBD, 2, RoundingMode.HALF_UP)
					.floatValue();
		} else {
			return TotalSaveing.divide(exchangeBD, 2, RoundingMode.HALF_UP)
					.divide(exchangeBD, 2, RoundingMode.HALF_UP).floatValue();
		}
	}

	public String getTotalSaveingUnit() {
		TotalSaveing = totalBefore.subtract(totalAfter);
		if (TotalSaveing.floatValue() < 1024) {
			return TotalSaveing.intValue() + "B";
		} else if (TotalSaveing.floatValue() < 1024 * 1024) {

			return TotalSaveing.divide(exchangeBD, 2, RoundingMode.HALF_UP)
					.floatValue() + "KB";

		} else {
			return TotalSaveing.divide(exchangeBD, 2, RoundingMode.HALF_UP)
					.divide(exchangeBD, 2, RoundingMode.HALF_UP).floatValue()
					+ "MB";
		}
	}

	public String getTotalBeforeStrUnit() {
		if (totalBefore.floatValue() < 1024) {
			return "B";
		} else if (totalBefore.floatValue() < 1024 * 1024) {
			return "KB";
		} else {
			return "MB";
		}
	}

	/**
	 * Rounded to two decimals before converting to float; getTotalAfter2 skips that rounding.
	 */
	public float getTotalAfter() {
		return totalAfter.setScale(2, RoundingMode.HALF_UP).floatValue();
	}
	
	public float getTotalAfter2() {
		return totalAfter.floatValue();
	}

	public void setTotalAfter(float totalAfter) {
		this.totalAfter = new BigDecimal(totalAfter);
	}

	public BigDecimal getDivTotalAfter() {
		return totalAfter.divide(exchangeBD, 2, RoundingMode.HALF_UP).divide(
				exchangeBD, 2, RoundingMode.HALF_UP);
	}

	/**
	 * Same thresholds as getTotalBeforeStr, but formatted through decimalFormat, so at most one
	 * decimal shows.
	 */
	public String getTotalAfterStr() {
		if (totalAfter.floatValue() < 1024) {
			return decimalFormat.format(totalAfter.intValue()) + "B";
		} else if (totalAfter.floatValue() < 1024 * 1024) {
			return decimalFormat.format(totalAfter.divide(exchangeBD, 2,
					RoundingMode.HALF_UP).floatValue())
					+ "KB";
		} else {
			return decimalFormat.format(getDivTotalAfter().floatValue())
					+ "MB";
		}
	}

	public float getCompressTotal() {
		return totalBefore.subtract(totalAfter).setScale(2,
				RoundingMode.HALF_UP).floatValue();
	}
	//总压缩率
	public BigDecimal getCompressPercent() {
		// A zero before-total is returned as the result instead of being used as a divisor.
		if (totalBefore.floatValue() == 0) {
			return totalBefore;
		}
		// The ratio is rounded before scaling, so results move in whole percents: before 1000 and
		// after 333 give 0.667, then 0.67, then 67.00.
		return totalBefore.subtract(totalAfter).divide(totalBefore, 2,
				BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));
	}

	public BigDecimal getDivCompressTotal() {
		return totalBefore.subtract(totalAfter)
				.divide(exchangeBD, 2, RoundingMode.HALF_UP)
				.divide(exchangeBD, 2, RoundingMode.HALF_UP);
	}

	public String getCompressTotalStr() {
		BigDecimal temp = totalBefore.subtract(totalAfter);
		if (temp.floatValue() < 1024) {
			return decimalFormat.format(temp.intValue()) + "B";
		} else if (temp.floatValue() < 1024 * 1024) {
			return decimalFormat.format(temp.divide(exchangeBD, 2,
					RoundingMode.HALF_UP).floatValue())
					+ "KB";
		} else {
			return decimalFormat.format(getDivCompressTotal().floatValue())
					+ "MB";
		}
	}

	/**
	 * In the KB branch this is a plain float division, not rounded to two places like the other KB
	 * getters.
	 */
	public float getCompressTotalNoUint() {
		BigDecimal temp = totalBefore.subtract(totalAfter);

		if (temp.floatValue() < 1024) {
			return temp.intValue();
		} else if (temp.floatValue() < 1024 * 1024) {
			return temp.floatValue() / 1024;
		} else {
			return getDivCompressTotal().floatValue();
		}
	}

	public String getCompressTotalStrNoUint() {
		BigDecimal temp = totalBefore.subtract(totalAfter);

		if (temp.floatValue() < 1024) {
			return temp.intValue() + "";
		} else if (temp.floatValue() < 1024 * 1024) {
			return temp.divide(exchangeBD, 2, RoundingMode.HALF_UP)
					.floatValue() + "";
		} else {
			return getDivCompressTotal().floatValue() + "";
		}
	}

	/**
	 * The unit for the saved amount, using the same thresholds as getCompressTotalNoUint and
	 * getCompressTotalStrNoUint.
	 */
	public String getUnit() {
		BigDecimal temp = totalBefore.subtract(totalAfter);
		if (temp.floatValue() < 1024) {
			return "B";
		} else if (temp.floatValue() < 1024 * 1024) {
			return "KB";
		} else {
			return "MB";
		}
	}

	/**
	 * Date.getYear counts from 1900 and getMonth from 0, so a March date stores Month as 2.
	 */
	public void setAccessDay(Date accessDay) {
		AccessDay = accessDay;
		this.Year = AccessDay.getYear();
		this.Month = AccessDay.getMonth();
		this.Day = AccessDay.getDate();
	}

	private Date AccessDay;

	public int getYear() {
		return Year;
	}

	public void setYear(int year) {
		Year = year;
	}

	public int getMonth() {
		return Month;
	}

	public void setMonth(int month) {
		Month = month;
	}

	public int getDay() {
		return Day;
	}

	public void setDay(int day) {
		Day = day;
	}
}
