/*
 * A restaurant category with an id and a title. An empty id stands for the "all" category.
 */
package com.ixvitra.zdsh.entity;

/**
 * 餐厅分类
 */
public class WaimaiType {

	/** 分类id，空串表示全部 */
	private String id;
	/** 分类名称 */
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
