/*
 * Holds one topic page: image, title, summary and a background colour split into three ints.
 */
package com.ixvitra.zdsh.entity;

/**
 * 专题
 */
public class HomeV2EventDetail {

	/** 图片 */
	private String img;
	/** 标题 */
	private String title;
	/** 简介 */
	private String summary;
	/** 背景色红 */
	private int r;
	/** 背景色绿 */
	private int g;
	/** 背景色蓝 */
	private int b;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * The three colour parts are ints that read 0 when unset; no range is checked here.
	 */
	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public int getG() {
		return g;
	}

	public void setG(int g) {
		this.g = g;
	}

	public int getB() {
		return b;
	}

	public void setB(int b) {
		this.b = b;
	}
}
