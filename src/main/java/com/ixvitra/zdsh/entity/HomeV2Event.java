/*
 * Holds one home-screen event banner; its type string decides how the banner acts, and
 * MainActivity.changeTab serves types 4 and 5.
 */
package com.ixvitra.zdsh.entity;

/**
 * 首页活动
 */
public class HomeV2Event {

	/** 活动id */
	private String id;
	/** 类型："1"…"5" */
	private String type;
	/** 名称（关键字） */
	private String name;
	/** 图片 */
	private String img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
