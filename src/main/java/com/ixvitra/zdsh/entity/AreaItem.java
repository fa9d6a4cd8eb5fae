/*
 * Holds one business-circle entry as an id and a name, both plain strings with unchecked setters.
 */
package com.ixvitra.zdsh.entity;

/**
 * 商圈
 */
public class AreaItem {

	/** 商圈id */
	private String id;
	/** 商圈名称 */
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
