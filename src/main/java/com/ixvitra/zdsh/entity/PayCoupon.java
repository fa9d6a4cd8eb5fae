/*
 * Describes the coupon that can be applied to a payment: its id, where empty means none, and the
 * amount it deducts.
 */
package com.ixvitra.zdsh.entity;

/**
 * 可用的优惠券
 */
public class PayCoupon {

	/** 优惠券id，空表示没有 */
	private String id;
	/** 抵扣金额 */
	private double money;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
