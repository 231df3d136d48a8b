/*
 * Page of recommendation content: the list's name, background image, description, category id,
 * code and time, a page number, and two lists, hbaosByDev of RecommendAppInfo and jobs of
 * RecommendAppClassifyInfo. isresult is a primitive boolean, so it reads false until setIsresult
 * is called, unlike the fixed true of RecommendAppClassifyInfo.
 */
package com.veltaZa.model;

import java.util.List;

public class RecommendAppContent {

	
	private String colName;//广告单名称
	private String pic; //广告单背景图
	private String desc; //描述
	private int cateid; //分类ID
	private String code; //编码
	private long stime; //时间
	/**
	 * Both lists start null, and their getters return the stored list itself, so changes made
	 * through a returned list alter this object.
	 */
	private List<RecommendAppInfo> hbaosByDev; //红包
	private List<RecommendAppClassifyInfo> jobs; //下载任务
	private int pageNum; //分页
	private boolean isresult; //拉取成功标识
	public boolean getIsresult(){
		return isresult;
	}

	public void setIsresult(boolean isresult){ this.isresult = isresult;}
	/**
	 * Empty constructor; every field keeps its Java default (null, 0 or false) until a setter
	 * runs.
	 */
	public RecommendAppContent(){
		
	}

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getCateid() {
		return cateid;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getStime() {
		return stime;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public List<RecommendAppInfo> getHbaosByDev() {
		return hbaosByDev;
	}

	public void setHbaosByDev(List<RecommendAppInfo> hbaosByDev) {
		this.hbaosByDev = hbaosByDev;
	}

	public List<RecommendAppClassifyInfo> getJobs() {
		return jobs;
	}

	public void setJobs(List<RecommendAppClassifyInfo> jobs) {
		this.jobs = jobs;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
}
