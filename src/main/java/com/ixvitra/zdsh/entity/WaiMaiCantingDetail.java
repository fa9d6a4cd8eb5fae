/*
 * A mutable holder for the full details of a takeout restaurant. It holds the logo, name, delivery
 * method, rating, delivery time in minutes, minimum order and delivery fee, monthly sales, and
 * flags for online payment and first-order discount. It also carries texts for the current
 * activity, gifts and late-delivery compensation, a threshold and reduction pair, a phone number,
 * a notice and a summary. Apart from the float rating, every value is a string, so amounts stay
 * display text until parsed.
 */
package com.ixvitra.zdsh.entity;

/**
 * 餐厅详情
 */
public class WaiMaiCantingDetail {

	/** 图标 */
	private String logo;
	/** 名称 */
	private String title;
	/** 配送方式 */
	private String way;
	/** 评分 */
	private float star;
	/** 送餐时间（分钟） */
	private String spend;
	/** 起送价 */
	private String sprice;
	/** 配送费 */
	private String dprice;
	/** 月售 */
	private String num;
	/** 在线支付 */
	private String isPay;
	/** 首单优惠 */
	private String isFirst;
	/** 活动 */
	private String activity;
	/** 赠送 */
	private String give;
	/** 超时赔付 */
	private String compensate;
	/** 满额 */
	private String mprice;
	/** 减额 */
	private String jprice;
	/** 电话 */
	private String phone;
	/** 公告 */
	private String notify;
	/** 简介 */
	private String summary;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public float getStar() {
		return star;
	}

	/**
	 * Unlike every other field here, the rating is a float, so it can feed a numeric widget
	 * directly.
	 */
	public void setStar(float star) {
		this.star = star;
	}

	public String getSpend() {
		return spend;
	}

	/**
	 * The delivery time is a number of minutes held as a string, so it has no unit attached.
	 */
	public void setSpend(String spend) {
		this.spend = spend;
	}

	public String getSprice() {
		return sprice;
	}

	public void setSprice(String sprice) {
		this.sprice = sprice;
	}

	public String getDprice() {
		return dprice;
	}

	public void setDprice(String dprice) {
		this.dprice = dprice;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getIsPay() {
		return isPay;
	}

	/**
	 * The online-payment flag, like isFirst, give and compensate, is a string whose accepted
	 * values are not defined in this class.
	 */
	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public String getIsFirst() {
		return isFirst;
	}

	public void setIsFirst(String isFirst) {
		this.isFirst = isFirst;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getGive() {
		return give;
	}

	public void setGive(String give) {
		this.give = give;
	}

	public String getCompensate() {
		return compensate;
	}

	public void setCompensate(String compensate) {
		this.compensate = compensate;
	}

	public String getMprice() {
		return mprice;
	}

	/**
	 * The threshold pairs with jprice, the reduction. With mprice "30" and jprice "5", the pair
	 * reads as 5 off once 30 is reached. Any arithmetic needs Double.parseDouble first, which
	 * throws NumberFormatException on blank or non-numeric text.
	 */
	public void setMprice(String mprice) {
		this.mprice = mprice;
	}

	public String getJprice() {
		return jprice;
	}

	public void setJprice(String jprice) {
		this.jprice = jprice;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNotify() {
		return notify;
	}

	public void setNotify(String notify) {
		this.notify = notify;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
}
