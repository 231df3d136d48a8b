package com.veltaZa.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表接口转换后的结果：它本身就是这一页的应用 (所以也能当 List 用)，getAppItems() 返回自己；
 * 另带服务器给的名称、描述和背景图 (专题的头部)
 */
public class ConvertRecommendAppResultJson extends ArrayList<RecommendAppClassifyInfo> {

	private static final long serialVersionUID = 1L;

	private String colName; //广告单名称
	private String desc; //描述
	private String pic; //广告单背景图

	public ConvertRecommendAppResultJson(List<RecommendAppClassifyInfo> items, RecommendAppContent content) {
		super(items);
		colName = content.getColName();
		desc = content.getDesc();
		pic = content.getPic();
	}

	public String getColName() {
		return colName;
	}

	public String getDesc() {
		return desc;
	}

	public String getPic() {
		return pic;
	}

	public List<RecommendAppClassifyInfo> getAppItems() {
		return this;
	}
}
