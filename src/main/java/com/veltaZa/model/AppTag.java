package com.veltaZa.model;

import java.io.Serializable;

/**
 * 应用详情里显示的一个标签
 */
public class AppTag implements Serializable {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
