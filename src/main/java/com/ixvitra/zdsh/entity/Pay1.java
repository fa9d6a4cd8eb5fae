/*
 * A mutable holder for a group buy or product awaiting payment. It holds the title, the unit price
 * as a double, the bound mobile number, the two refund flags and the delivery Address.
 */
package com.ixvitra.zdsh.entity;

/**
 * 待支付的团购/商品
 */
public class Pay1 {

	/** 标题 */
	private String title;
	/** 单价 */
	private double teamPrice;
	/** 绑定手机，空串表示未绑定 */
	private String mobile;
	/** 随时退："Y" */
	private String atwill;
	/** 过期退："Y" */
	private String expired;
	/** 收货地址 */
	private Address address;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getTeamPrice() {
		return teamPrice;
	}

	public void setTeamPrice(double teamPrice) {
		this.teamPrice = teamPrice;
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * An empty string means no phone is bound. A caller should test with isEmpty as well as for
	 * null, because null is the value before any set.
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAtwill() {
		return atwill;
	}

	/**
	 * Per the field comments, only "Y" enables refund at will here, and likewise for refund on
	 * expiry in setExpired. Any other value means the option is off.
	 */
	public void setAtwill(String atwill) {
		this.atwill = atwill;
	}

	public String getExpired() {
		return expired;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}
}
