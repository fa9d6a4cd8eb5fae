/*
 * Holds one brand for the home screen as id, name and icon image, all plain strings.
 */
package com.ixvitra.zdsh.entity;

/**
 * 品牌
 */
public class HomeBrandItem {

	/** 品牌id */
	private String id;
	/** 品牌名称 */
	private String name;
	/** 图标 */
	private String image;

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
}
