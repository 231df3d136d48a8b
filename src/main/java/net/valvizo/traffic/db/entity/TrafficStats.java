/*
 * One row of the stats_day table, holding traffic totals before and after compression for one day,
 * with the column names and the CREATE TABLE statement the manager uses. The getters work out the
 * saved amount (before minus after) or take the after total, and pass it to TrafficUtils for a
 * numeric or text form.
 */
package net.valvizo.traffic.db.entity;

import java.math.BigDecimal;
import java.util.Date;

import net.valvizo.traffic.utils.TrafficUtils;

/**
 * 天流量实体
 *
 */
public class TrafficStats {

	/** 表名 */
	public static final String TABLE_NAME = "stats_day";
	/** 字段 压缩前 */
	public static final String FIELD_TOTAL_BEFORE = "total_before";
	public long totalBefore;
	/** 字段 压缩后 */
	public static final String FIELD_TOTAL_AFTER = "total_after";
	public long totalAfter;
	/** 字段 天 */
	public static final String FIELD_ACCESS_DAY =  "access_day";
	/**
	 * Epoch milliseconds of the parsed yyyy-MM-dd day. Range queries compare this value against
	 * millisecond bounds.
	 */
	public long accessDay;
	/** 字段 创建时间 */
	public static final String FIELD_CREATE_TIME = "create_time";
	/**
	 * The manager sets this to the moment of insertion, not to the day of the traffic.
	 */
	public Date createTime;

	/** 建表语句 */
	public static final String CREATE_TABLE = "CREATE TABLE  IF NOT EXISTS " + TABLE_NAME + " ( _id text not null, "
			+ TrafficStats.FIELD_TOTAL_BEFORE + " long, " 
			+ TrafficStats.FIELD_TOTAL_AFTER + " long, " 
			+ TrafficStats.FIELD_ACCESS_DAY + " long, "
			+ TrafficStats.FIELD_CREATE_TIME + " date, "
			+ "PRIMARY KEY (_id))";
	
	/**
	 * 获取压缩量字符串，before - after
	 */
	public String getCompressTotal() {
		// The result is negative when totalAfter exceeds totalBefore. Nothing here clamps it.
		long total = totalBefore - totalAfter;
		return TrafficUtils.getTrafficStr(total);
	}
	
	/**
	 * 获取压缩量，before - after
	 */
	public BigDecimal getDivCompressTotal() {
		// Same difference as getCompressTotal, in numeric form. addTrafficStats reads it as a
		// float for its cached summary.
		long total = totalBefore - totalAfter;
		return TrafficUtils.getTrafficValue(total);
	}
	
	/**
	 * 获取压缩后的流量总量
	 */
	public BigDecimal getDivTotalAfter() {
		return  TrafficUtils.getTrafficValue(totalAfter);
	}
	
	/**
	 * 获取压缩后的流量总量转换成字符串
	 */
	public String getetTotal_after() {
		return TrafficUtils.getTrafficStr(totalAfter);
	}
	
}
