/*
 * A mutable holder for a takeout order. It holds the id, restaurant name and logo, total price and
 * portion count as strings, a status text, a payment type code and a rating. It also carries the
 * delivery address id and text, the mobile number, the discounted amount, the usable balance, card
 * balance and voucher amount, and voucher and online-payment flags. Amounts are mixed: the price
 * is a string, while discounted and the balances are doubles.
 */
package com.ixvitra.zdsh.entity;

/**
 * 外卖订单
 */
public class WaiMaiOrder {

	/** 订单id */
	private String id;
	/** 餐厅名称 */
	private String title;
	/** 图标 */
	private String logo;
	/** 总价 */
	private String price;
	/** 份数 */
	private String total;
	/** 状态文字 */
	private String states;
	/** "1"在线支付 "2"货到付款 */
	private String type;
	/** 评分，-1未评价 */
	private float star;
	/** 地址id */
	private String addressId;
	/** 地址 */
	private String address;
	/** 手机 */
	private String mobile;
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
	/** 在线支付 */
	private String isPay;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getStates() {
		return states;
	}

	public void setStates(String states) {
		this.states = states;
	}

	public String getType() {
		return type;
	}

	/**
	 * The payment type is a string code: "1" for online payment and "2" for cash on delivery.
	 * Other values have no meaning defined here.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public float getStar() {
		return star;
	}

	/**
	 * -1 marks an order not yet rated. Any other value is the rating given. An unset field
	 * defaults to 0.0, which does not count as unrated.
	 */
	public void setStar(float star) {
		this.star = star;
	}

	public String getAddressId() {
		return addressId;
	}

	/**
	 * The address id and the address text are set separately, so they can fall out of step if only
	 * one is updated.
	 */
	public void setAddressId(String addressId) {
		this.addressId = addressId;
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

	public double getDiscounted() {
		return discounted;
	}

	/**
	 * The discounted amount is a double, while the original price is a string. Comparing the two
	 * needs the price parsed first.
	 */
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

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}
}
