package com.veltaZa.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表接口转换后的结果：它本身就是这一页的应用 (所以也能当 List 用)，getAppItems() 返回自己
 */
public class ConvertRecommendAppResultJson extends ArrayList<RecommendAppClassifyInfo> {

	private static final long serialVersionUID = 1L;

	public ConvertRecommendAppResultJson(List<RecommendAppClassifyInfo> items) {
		super(items);
	}

	public List<RecommendAppClassifyInfo> getAppItems() {
		return this;
	}
}
