package com.veltaZa.model;

import java.io.Serializable;

/**
 * 用户在列表页上点中的一项, 由页面交给 IndercactionListener, 可放进 Intent 传给下一个界面
 */
public class UserActionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String taskId; // 任务ID
	private String taskName; // 名称
	private String packageName; // 包名
	private String downUrl; // 下载路径
	private int hbaoid; // 红包ID
	private float flow; // 流量(MB)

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

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public int getHbaoid() {
		return hbaoid;
	}

	public void setHbaoid(int hbaoid) {
		this.hbaoid = hbaoid;
	}

	public float getFlow() {
		return flow;
	}

	public void setFlow(float flow) {
		this.flow = flow;
	}
}
