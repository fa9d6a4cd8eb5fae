/*
 * A plain, mutable holder for a submitted order. It carries the order id, title, quantity, unit
 * price and total, plus the user's usable account balance, member-card balance and voucher amount.
 * Two string flags say whether the card and the vouchers may be used, and an Address gives the
 * delivery address. It has no logic of its own: every value is stored and read through its
 * accessors.
 */
package com.ixvitra.zdsh.entity;

/**
 * 提交的订单
 */
public class Order {

	/** 订单id */
	private String id;
	/** 标题 */
	private String title;
	/** 数量 */
	private int num;
	/** 单价 */
	private double price;
	/** 总价 */
	private double money;
	/** 可用余额 */
	private double userMoney;
	/** 可用会员卡余额 */
	private double cardMoney;
	/** 可用代金券 */
	private double vouchers;
	/** "1"可用会员卡 */
	private String isCardMoney;
	/** "1"可用代金券 */
	private String isVouchers;
	/** 收货地址（商品） */
	private Address address;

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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * The total is stored on its own and is never derived from price and num. For example, setting
	 * price to 9.9 and num to 3 leaves money at whatever was last set, not 29.7, so whoever fills
	 * the order must set it.
	 */
	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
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

	public String getIsCardMoney() {
		return isCardMoney;
	}

	/**
	 * The flag is a string, not a boolean. Per the field comment only "1" marks the card balance
	 * as usable, so any other value, including null, means not usable.
	 */
	public void setIsCardMoney(String isCardMoney) {
		this.isCardMoney = isCardMoney;
	}

	public String getIsVouchers() {
		return isVouchers;
	}

	public void setIsVouchers(String isVouchers) {
		this.isVouchers = isVouchers;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}
}
