/*
 * One stats_detail row, holding traffic totals before and after compression for one user agent on
 * one day, with the table's CREATE TABLE statement. Its getters mirror TrafficStats: they pass
 * before minus after, or the after total, to TrafficUtils for a numeric or text form.
 */
package net.valvizo.traffic.db.entity;

import java.math.BigDecimal;
import java.util.Date;

import net.valvizo.traffic.utils.TrafficUtils;

/**
 * 流量详细分类明细
 *
 */
public class TrafficStatsDetail {

	/** 表名 */
	public static final String TABLE_NAME = "stats_detail";
	/** 代理 */
	public String userAgent;
	/** 压缩前 */
	public long totalBefore;
	/** 压缩后 */
	public long totalAfter;
	/** 天 */
	public long accessDay;
	/** 创建时间 */
	public Date createTime;

	/** 建表语句 */
	public static final String CREATE_TABLE = "CREATE TABLE  IF NOT EXISTS " + TABLE_NAME + " (_id text not null, "
			+ "user_agent text, "
			+ "total_before long, " 
			+ "total_after long, " 
			+ "access_day long, "
			+ "create_time date, "
			+ "PRIMARY KEY (_id))";
	
	/**
	 * 获取压缩量字符串，before - after
	 */
	public String getCompressTotalStr() {
		// Rows built by queryMonthAgentData fill only userAgent and the two totals, which are sums
		// over the period. accessDay and createTime keep their defaults there.
		long total = totalBefore - totalAfter;
		return TrafficUtils.getTrafficStr(total);
	}
	
	/**
	 * 获取压缩量，before - after
	 */
	public BigDecimal getDivCompressTotal() {
		long total = totalBefore - totalAfter;
		return TrafficUtils.getTrafficValue(total);
	}
	
	/**
	 * 获取压缩后的流量总量
	 */
	public BigDecimal getDivTotalAfter() {
		return TrafficUtils.getTrafficValue(totalAfter);
	}
	
	/**
	 * 获取压缩后的流量总量转换成字符串
	 */
	public String getetTotalAfterStr() {
		return TrafficUtils.getTrafficStr(totalAfter);
	}
	
}
