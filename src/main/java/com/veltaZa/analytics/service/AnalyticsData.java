package com.veltaZa.analytics.service;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次上传的内容：按事务分好的各组事件，Gson 序列化后作为 cnt 参数
 */
public class AnalyticsData {

	private List<AnalyticsLog> data = new ArrayList<AnalyticsLog>();

	public void addData(AnalyticsLog log) {
		data.add(log);
	}
}
