/*
 * Turns byte counts into display values and unit strings with 1024-based thresholds, checks the
 * length of typed traffic amounts, and keeps a running mobile-data usage total in shared
 * preferences. statTraffic reads the stored usage, the last counter snapshot and its time,
 * compares them with the current mobile rx+tx counter and this month's settlement time, and saves
 * results through setTrafficInfo. setTrafficInfo skips any argument of -1, so callers pass -1 for
 * values to leave untouched.
 */
package net.valvizo.traffic.utils;

import android.content.SharedPreferences;
import android.net.TrafficStats;

import java.math.BigDecimal;
import java.util.Calendar;

import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.traffic.service.TrafficService;

public class TrafficUtils {
	/**
	 * Unit codes returned by getTrafficUnit and accepted by getTrafficValue and getTrafficStr.
	 */
	public static int UNIT_BYTE = 1;
	public static int UNIT_KB = 2;
	public static int UNIT_MB = 3;
	public static int UNIT_GB = 4;

	private static BigDecimal exchangeKB = new BigDecimal(1024);
	private static BigDecimal exchangeMB = new BigDecimal(1024 * 1024);
	/**
	 * 1024*1024*1024 = 1073741824 still fits in an int, so this product does not overflow.
	 */
	private static BigDecimal exchangeGB = new BigDecimal(1024 * 1024 * 1024);

	/**
	 * Divides by 1048576 and rounds half up to 2 places; for example 1572864 gives 1.50.
	 */
	public static BigDecimal toMb(long n) {
		return new BigDecimal(n).divide(exchangeMB, 2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Inverse of toMb without rounding: 1.50 becomes 1572864.00.
	 */
	public static BigDecimal toByte(BigDecimal n) {
		return n.multiply(exchangeMB);
	}
	
	/**
	 * 单位转换
	 */
	public static int getTrafficUnit(long value) {

		// Below 1024 is bytes, below 1048576 is KB, below 1073741824 is MB, and anything larger is
		// GB; 5000 gives UNIT_KB.
		return value < exchangeKB.longValue() ? UNIT_BYTE
				: (value < exchangeMB.longValue() ? UNIT_KB
						: (value < exchangeGB.longValue() ? UNIT_MB : UNIT_GB));
	}

	/**
	 * Any unit code other than the four known ones is treated as GB.
	 */
	public static BigDecimal getTrafficValue(long value, int unit) {
		return (unit == UNIT_BYTE ? new BigDecimal(value) :(
				unit == UNIT_KB ? new BigDecimal(value).divide(exchangeKB, 2,
							BigDecimal.ROUND_HALF_UP) : (
						unit == UNIT_MB ? new BigDecimal(value).divide(exchangeMB, 2,
								BigDecimal.ROUND_HALF_UP) : (
								unit == UNIT_GB ? new BigDecimal(value).divide(exchangeGB, 2,
										BigDecimal.ROUND_HALF_UP) : new BigDecimal(
										value).divide(exchangeGB, 2,
										BigDecimal.ROUND_HALF_UP)))));
	}

	/**
	 * floatValue drops trailing zeros from the 2-place result, so 1536 with UNIT_KB prints "1.5KB"
	 * and 1024 prints "1.0KB".
	 */
	public static String getTrafficStr(long value, int unit) {
		return (unit == UNIT_BYTE ? value + "B" :
	    (unit == UNIT_KB ? new BigDecimal(value).divide(exchangeKB, 2,
				BigDecimal.ROUND_HALF_UP).floatValue()
				+ "KB":
		(unit == UNIT_MB ? new BigDecimal(value).divide(exchangeMB, 2,
				BigDecimal.ROUND_HALF_UP).floatValue()
				+ "MB" :
		(unit == UNIT_GB ? new BigDecimal(value).divide(exchangeGB, 2,
				BigDecimal.ROUND_HALF_UP).floatValue()
				+ "GB" : new BigDecimal(value).divide(exchangeGB, 2,
				BigDecimal.ROUND_HALF_UP).floatValue()
				+ "GB"))));
	}

	/**
	 * Chooses the unit by the same thresholds as getTrafficUnit, then scales in one step.
	 */
	public static BigDecimal getTrafficValue(long value) {
		return value < exchangeKB.longValue() ? new BigDecimal(value)
				: (value < exchangeMB.longValue() ? new BigDecimal(value)
						.divide(exchangeKB, 2, BigDecimal.ROUND_HALF_UP)
						: (value < exchangeGB.longValue() ? new BigDecimal(
								value).divide(exchangeMB, 2,
								BigDecimal.ROUND_HALF_UP) : new BigDecimal(
								value).divide(exchangeGB, 2,
								BigDecimal.ROUND_HALF_UP)));
	}

	/**
	 * 500 prints "500B"; 5000 / 1024 = 4.8828 rounds to 4.88 and prints "4.88KB".
	 */
	public static String getTrafficStr(long value) {
		return value < exchangeKB.longValue() ? value + "B"
				: (value < exchangeMB.longValue() ? new BigDecimal(value)
						.divide(exchangeKB, 2, BigDecimal.ROUND_HALF_UP)
						.floatValue()
						+ "KB"
						: (value < exchangeGB.longValue() ? new BigDecimal(
								value).divide(exchangeMB, 2,
								BigDecimal.ROUND_HALF_UP).floatValue()
								+ "MB" : new BigDecimal(value).divide(
								exchangeGB, 2, BigDecimal.ROUND_HALF_UP)
								.floatValue()
								+ "GB"));
	}

	/**
	 * 流量速度显示规则
	 */
	public static String getTrafficSpeedStr(long traffic) {
		// Uses the same thresholds and rounding as getTrafficStr(long), with "/s" appended.
		return traffic < exchangeKB.longValue() ? traffic + "B/s"
				: (traffic < exchangeMB.longValue() ? new BigDecimal(traffic)
						.divide(exchangeKB, 2, BigDecimal.ROUND_HALF_UP)
						.floatValue()
						+ "KB/s"
						: (traffic < exchangeGB.longValue() ? new BigDecimal(
								traffic).divide(exchangeMB, 2,
								BigDecimal.ROUND_HALF_UP).floatValue()
								+ "MB/s" : new BigDecimal(traffic).divide(
								exchangeGB, 2, BigDecimal.ROUND_HALF_UP)
								.floatValue()
								+ "GB/s"));
	}

	/**
	 * 流量速度显示规则
	 */
	public static BigDecimal getTrafficSpeedValue(long traffic) {
		// Uses the same scaling as getTrafficValue(long).
		return traffic < exchangeKB.longValue() ? new BigDecimal(traffic) : (
				traffic < exchangeMB.longValue() ? new BigDecimal(traffic)
						.divide(exchangeKB, 2, BigDecimal.ROUND_HALF_UP) : (
						traffic < exchangeGB.longValue() ? new BigDecimal(
								traffic).divide(exchangeMB, 2,
								BigDecimal.ROUND_HALF_UP) : new BigDecimal(
								traffic).divide(exchangeGB, 2,
								BigDecimal.ROUND_HALF_UP)));
	}

	/**
	 * 校验流量数据是否合法
	 * 
	 * @param tNum
	 */
	public static boolean isTrafficNum(String tNum) {
		// Checks lengths only, not digits: "12345.67" passes, while "123456" and "1.234" fail.
		// tNum must be non-null.
		boolean isNum = false;
		int point = tNum.indexOf(".");// 找到小数点
		// 有小数点
		if (point > -1) {
			String integerStr = tNum.substring(0, point);// 整数位
			String decimalStr = tNum.substring(point + 1);// 小数位
			// 整数位不超过5位.2位小数
			if (integerStr.length() < 6 && decimalStr.length() < 3) {
				isNum = true;
			}
		} else {
			// 整数位不能超过5位
			if (tNum.length() < 6) {
				isNum = true;
			}
		}
		return isNum;
	}
	
	/**
	 * 更新流量信息
	 */
	public static void statTraffic() {
		// Three cases follow: first use stores a snapshot, a passed settlement time resets usage,
		// and otherwise counter growth since the last snapshot is added to usage.
		PreferencesUtils pUtils = PreferencesUtils.getInstance();
		// 当前已经使用的总流量(字节)
		long trafficPackageUsed = pUtils.getLong("trafficPackageUsedTotal", 0);
		// 当前已经使用的流量最近一次更新时间
		long trafficPackageUsedLastUpdate = pUtils.getLong("trafficPackageUsedLastUpdate",0);
		// 上次统计的总流量
		long mobileTrafficTotal = pUtils.getLong("trafficMobileTotal", 0);
		// 当前总流量
		BigDecimal systemTrafficTotal = TrafficUtils.getTrafficTotal();
		long tCheckoutTime = TrafficUtils.getTrafficCheckoutDate();
		// 上次的流量为0.或者上次更新日期为空，说明需要初始化流量
		if (trafficPackageUsedLastUpdate == 0 || mobileTrafficTotal == 0) {
			mobileTrafficTotal = systemTrafficTotal.longValue();
			// 更新流量包总流量
			trafficPackageUsedLastUpdate = System.currentTimeMillis();
			TrafficUtils.setTrafficInfo(mobileTrafficTotal, -1,
					trafficPackageUsed, trafficPackageUsedLastUpdate, -1);
		} else {
			// 当前时间大于结算时间,最近一次更新时间小于结算时间
			if (System.currentTimeMillis() > tCheckoutTime
					&& trafficPackageUsedLastUpdate < tCheckoutTime) {
				trafficPackageUsed = 0;
				mobileTrafficTotal = systemTrafficTotal.longValue();
				// 更新流量包总流量
				trafficPackageUsedLastUpdate = System.currentTimeMillis();
				TrafficUtils.setTrafficInfo(mobileTrafficTotal, -1,
						trafficPackageUsed, trafficPackageUsedLastUpdate, -1);
			} else {
				// A non-positive total, such as when TrafficStats reports counters as unsupported
				// (-1), leaves everything unchanged.
				if (systemTrafficTotal.longValue() > 0) {
					// 流量增加
					if ((systemTrafficTotal.subtract(new BigDecimal(
							mobileTrafficTotal)).longValue()) > 0) {
						// 计算新增流量
						trafficPackageUsed = new BigDecimal(trafficPackageUsed)
								.add(systemTrafficTotal.subtract(new BigDecimal(
										mobileTrafficTotal))).longValue();
						// Example: usage 100, snapshot 1000 and current total 1500 gives usage 600
						// and snapshot 1500.
						mobileTrafficTotal = systemTrafficTotal.longValue();
						// 更新流量包总流量
						trafficPackageUsedLastUpdate = System.currentTimeMillis();
						TrafficUtils
								.setTrafficInfo(
										mobileTrafficTotal,
										-1,
										trafficPackageUsed,
										trafficPackageUsedLastUpdate, -1);
					} else if ((systemTrafficTotal.subtract(new BigDecimal(
							mobileTrafficTotal)).longValue()) < 0) {
						// 流量重置了
						trafficPackageUsed = new BigDecimal(trafficPackageUsed)
								.add(systemTrafficTotal).longValue();
						// The counter fell below the snapshot, as when the counters restart, so
						// the whole current total counts as new: usage 600, snapshot 1500 and
						// current 200 gives usage 800 and snapshot 200. An equal total writes
						// nothing.
						mobileTrafficTotal = systemTrafficTotal.longValue();
						// 更新流量包总流量
						trafficPackageUsedLastUpdate = System.currentTimeMillis();
						TrafficUtils
								.setTrafficInfo(
										mobileTrafficTotal,
										-1,
										trafficPackageUsed,
										trafficPackageUsedLastUpdate, -1);
					}
				}
			}
		}
	}

	/**
	 * 获取当前移动流量总数
	 */
	public static BigDecimal getTrafficTotal() {
		// Summed as BigDecimal from the device's mobile receive and transmit byte counters.
		return (new BigDecimal(TrafficStats.getMobileRxBytes()).add(
				new BigDecimal(TrafficStats.getMobileTxBytes())));
	}
	
	/**
	 * 根据设置的结算日期，生成本月结算时间
	 */
	public static long getTrafficCheckoutDate() {
		PreferencesUtils pUtils = PreferencesUtils.getInstance();
		Calendar calendar = Calendar.getInstance();
		// The saved settlement day, or TrafficService's default when none is stored.
		int tpDate = pUtils.getInt("trafficPackageDate",TrafficService.TRAFFIC_SETTLEMENT_DATE);
		// Calendar is lenient by default, so a day past the month's end rolls forward; day 31 in a
		// 30-day month becomes the 1st of the next month.
		calendar.set(Calendar.DATE, tpDate);
		calendar.set(Calendar.HOUR_OF_DAY, 00);
		calendar.set(Calendar.MINUTE, 00);
		calendar.set(Calendar.SECOND, 00);
		calendar.set(Calendar.MILLISECOND, 00);
		return calendar.getTime().getTime();
	}
	
	
	/**
	 * 设置流量信息
	 * 
	 * @param systemTrafficTotal
	 * @param totalTrafficPackage
	 * @param trafficPackageUsed
	 * @param trafficPackageUsedLastUpdate
	 * @param trafficPackageDate
	 */
	public static void setTrafficInfo(long systemTrafficTotal,
			long totalTrafficPackage, long trafficPackageUsed,
			long trafficPackageUsedLastUpdate, int trafficPackageDate) {
		// The three counts are written when at least zero, but the update time and settlement day
		// only when positive, so 0 can store a reset usage yet never clear the date fields. commit
		// writes synchronously before returning.
		SharedPreferences sp = PreferencesUtils.getInstance()
				.getSharedPreferences();
		SharedPreferences.Editor e = sp.edit();
		if (systemTrafficTotal >= 0) {
			e.putLong("trafficMobileTotal", systemTrafficTotal);
		}
		if (totalTrafficPackage >= 0) {
			e.putLong("trafficPackageTotal", totalTrafficPackage);
		}
		if (trafficPackageUsed >= 0) {
			e.putLong("trafficPackageUsedTotal", trafficPackageUsed);
		}
		if (trafficPackageUsedLastUpdate > 0) {
			e.putLong("trafficPackageUsedLastUpdate",
					trafficPackageUsedLastUpdate);
		}
		if(trafficPackageDate>0) {
			e.putInt("trafficPackageDate", trafficPackageDate);
		}
		e.commit();
	}

}
