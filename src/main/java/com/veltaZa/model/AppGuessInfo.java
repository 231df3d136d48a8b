package com.veltaZa.model;

/**
 * 猜你喜欢里的一个应用
 */
public class AppGuessInfo {

	private String taskId;// 点开时打开它的详情
	private String taskname;
	private String packname;// 包名
	private String icon;// 图标
	private double flow;// 流量，0 时不显示角标
	private int isShowIcon;// 1 表示不显示角标

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskname() {
		return taskname;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}

	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public double getFlow() {
		return flow;
	}

	public void setFlow(double flow) {
		this.flow = flow;
	}

	public int getIsShowIcon() {
		return isShowIcon;
	}

	public void setIsShowIcon(int isShowIcon) {
		this.isShowIcon = isShowIcon;
	}
}
