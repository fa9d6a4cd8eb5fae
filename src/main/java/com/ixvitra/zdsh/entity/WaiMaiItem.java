/*
 * A mutable holder for one restaurant in the takeout list. It holds the id, name, logo, an
 * open-status flag, rating, review count, monthly sales, minimum order, delivery time, and flags
 * for online payment, gifts, first-order discount, late-delivery compensation and discount. The
 * flags mix types: status and the others are strings, while isDisc is an int.
 */
package com.ixvitra.zdsh.entity;

/**
 * 餐厅
 */
public class WaiMaiItem {

	/** 餐厅id */
	private String id;
	/** 名称 */
	private String title;
	/** 图标 */
	private String logo;
	/** "1"营业中 */
	private String status;
	/** 评分 */
	private float star;
	/** 评价数 */
	private String num;
	/** 月售 */
	private String sales;
	/** 起送价 */
	private double sprice;
	/** 送餐时间（分钟） */
	private String spend;
	/** 在线支付 */
	private String isPay;
	/** 赠送 */
	private String give;
	/** 首单优惠 */
	private String isFirst;
	/** 超时赔付 */
	private String compensate;
	/** 1有折扣 */
	private int isDisc;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Only "1" means the restaurant is open. Every other value, including null, means closed.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public double getSprice() {
		return sprice;
	}

	/**
	 * Here the minimum order is a double, while the restaurant detail class keeps the same figure
	 * as a string. Moving between the two needs a conversion.
	 */
	public void setSprice(double sprice) {
		this.sprice = sprice;
	}

	public String getSpend() {
		return spend;
	}

	public void setSpend(String spend) {
		this.spend = spend;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public String getGive() {
		return give;
	}

	public void setGive(String give) {
		this.give = give;
	}

	public String getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(String isFirst) {
		this.isFirst = isFirst;
	}

	public String getCompensate() {
		return compensate;
	}

	public void setCompensate(String compensate) {
		this.compensate = compensate;
	}

	public int getIsDisc() {
		return isDisc;
	}

	/**
	 * This discount flag is an int, unlike the string flags beside it. Per the field comment 1
	 * means there is a discount, and the default 0 means none.
	 */
	public void setIsDisc(int isDisc) {
		this.isDisc = isDisc;
	}
}
