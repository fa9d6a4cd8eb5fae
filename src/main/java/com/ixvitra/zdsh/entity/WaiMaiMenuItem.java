/*
 * A serializable holder for one dish: its id, name, image, price and the number of portions
 * ordered. The portion count lives only on the device, per the field comment.
 */
package com.ixvitra.zdsh.entity;

import java.io.Serializable;

/**
 * 菜品
 */
public class WaiMaiMenuItem implements Serializable {

	/**
	 * Pinning the serialVersionUID keeps serialized items readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/** 菜品id */
	private String id;
	/** 名称 */
	private String title;
	/** 图片 */
	private String image;
	/** 点的份数（本地） */
	private int num;
	/** 价格 */
	private double price;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getNum() {
		return num;
	}

	/**
	 * Holds the number of portions chosen by the user. It starts at 0 and is not bounded here, so
	 * nothing stops a negative count.
	 */
	public void setNum(int num) {
		this.num = num;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
