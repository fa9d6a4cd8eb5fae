/*
 * Holds one subcategory as an id and a name, the leaf level under Category.
 */
package com.ixvitra.zdsh.entity;

/**
 * 子分类
 */
public class CategoryChild {

	/** 子分类id */
	private String id;
	/** 子分类名称 */
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
