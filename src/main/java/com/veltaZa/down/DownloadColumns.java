package com.veltaZa.down;

/**
 * 搜索记录表的列名
 */
public class DownloadColumns {

	/** 搜索词 */
	public static final String Name = "name";

	/** 第一次搜索的时间，毫秒数 */
	public static final String Timestamp = "timestamp";
}
