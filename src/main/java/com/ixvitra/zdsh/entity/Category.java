/*
 * Holds one top-level category with its icon and a nested list of CategoryChild subcategories.
 */
package com.ixvitra.zdsh.entity;

import java.util.List;

/**
 * 分类
 */
public class Category {

	/** 分类id */
	private String id;
	/** 分类名称 */
	private String name;
	/** 图标 */
	private String image;
	/** 子分类 */
	private List<CategoryChild> minList;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns the stored list itself, not a copy, and null if none was set.
	 */
	public List<CategoryChild> getMinList() {
		return minList;
	}

	public void setMinList(List<CategoryChild> minList) {
		this.minList = minList;
	}
}
