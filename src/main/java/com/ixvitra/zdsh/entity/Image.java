/*
 * Wraps one image path string, the element type of GroupBuyDetail's img list.
 */
package com.ixvitra.zdsh.entity;

/**
 * 图片
 */
public class Image {

	/** 图片路径 */
	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
