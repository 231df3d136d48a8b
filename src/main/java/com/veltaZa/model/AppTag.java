package com.veltaZa.model;

/**
 * 应用详情里显示的一个标签
 */
public class AppTag {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
