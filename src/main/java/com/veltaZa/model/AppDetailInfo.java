package com.veltaZa.model;

/**
 * 应用详情 (详情接口的 data)
 */
public class AppDetailInfo {

	private String taskId;
	private String taskName;
	private String appIcon;// 图标
	private String appSize;// 大小 (MB)
	private String appver;// 版本
	private String author;// 作者
	private String createTime;// 更新时间，毫秒数
	private String describe;// 介绍
	private String downUrl;// 下载地址
	private String flow;// 流量
	private int hbaonum;// 已发的红包数
	private String[] images;// 截图地址
	private String packageName;
	private int showdowns;// 下载次数
	private AppTag[] tags;// 标签
	private int zan;// 赞的个数

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getAppver() {
		return appver;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getFlow() {
		return flow;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public int getHbaonum() {
		return hbaonum;
	}

	public void setHbaonum(int hbaonum) {
		this.hbaonum = hbaonum;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getShowdowns() {
		return showdowns;
	}

	public void setShowdowns(int showdowns) {
		this.showdowns = showdowns;
	}

	public AppTag[] getTags() {
		return tags;
	}

	public void setTags(AppTag[] tags) {
		this.tags = tags;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}
}
