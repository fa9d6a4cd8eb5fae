/*
 * Wraps one hot search keyword as a single name string.
 */
package com.ixvitra.zdsh.entity;

/**
 * 热门关键字
 */
public class Keyword {

	/** 关键字 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
