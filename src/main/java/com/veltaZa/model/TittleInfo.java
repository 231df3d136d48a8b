package com.veltaZa.model;

/**
 * 一个栏目(标签页或专题)：名称、分类 id 和类型编码 ("app" 应用列表，"zhuanti" 专题)
 */
public class TittleInfo {

	private String name;
	private int cateid;
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}
