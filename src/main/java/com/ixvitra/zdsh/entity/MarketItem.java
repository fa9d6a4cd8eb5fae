/*
 * Holds one vegetable market as an id and a title, both plain strings.
 */
package com.ixvitra.zdsh.entity;

/**
 * 菜市
 */
public class MarketItem {

	/** 菜市id */
	private String id;
	/** 菜市名称 */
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
