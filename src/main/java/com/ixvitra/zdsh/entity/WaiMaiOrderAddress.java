/*
 * A serializable holder for a takeout address, also used for an order awaiting confirmation. It
 * holds the address id and the order id, the address, mobile and phone, a creation time and the
 * total price as strings. It adds the discounted amount, usable balance, card balance and voucher
 * amount as doubles, a voucher flag and a first-order discount note.
 */
package com.ixvitra.zdsh.entity;

import java.io.Serializable;

/**
 * 外卖地址/待确认订单
 */
public class WaiMaiOrderAddress implements Serializable {

	/**
	 * Pinning the serialVersionUID keeps serialized instances readable after compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 1L;

	/** 地址id */
	private String id;
	/** 订单id */
	private String orderId;
	/** 地址 */
	private String address;
	/** 手机 */
	private String mobile;
	/** 电话 */
	private String phone;
	/** 时间 */
	private String createtime;
	/** 总价 */
	private String price;
	/** 优惠后金额 */
	private double discounted;
	/** 可用余额 */
	private double userMoney;
	/** 可用会员卡余额 */
	private double cardMoney;
	/** 可用代金券 */
	private double vouchers;
	/** "1"可用代金券 */
	private String isVouchers;
	/** 首单优惠说明 */
	private String firstDisc;

	public String getId() {
		return id;
	}

	/**
	 * The id identifies the address, while orderId identifies the order. The two are separate
	 * values and are not linked here.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * The total is a string, while discounted is a double. Comparing the two needs parsing, and
	 * any difference between them is not computed here.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public double getDiscounted() {
		return discounted;
	}

	public void setDiscounted(double discounted) {
		this.discounted = discounted;
	}

	public double getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(double userMoney) {
		this.userMoney = userMoney;
	}

	public double getCardMoney() {
		return cardMoney;
	}

	public void setCardMoney(double cardMoney) {
		this.cardMoney = cardMoney;
	}

	public double getVouchers() {
		return vouchers;
	}

	public void setVouchers(double vouchers) {
		this.vouchers = vouchers;
	}

	public String getIsVouchers() {
		return isVouchers;
	}

	public void setIsVouchers(String isVouchers) {
		this.isVouchers = isVouchers;
	}

	public String getFirstDisc() {
		return firstDisc;
	}

	public void setFirstDisc(String firstDisc) {
		this.firstDisc = firstDisc;
	}
}
