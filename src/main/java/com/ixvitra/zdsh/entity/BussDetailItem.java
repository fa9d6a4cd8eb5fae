/*
 * Holds one group-buy or coupon row for a merchant page; id must be read together with type to
 * know which kind it names.
 */
package com.ixvitra.zdsh.entity;

/**
 * 商家的团购/优惠券
 */
public class BussDetailItem {

	/** 团购或优惠券id */
	private String id;
	/** 类型："1"团购 "2"优惠券 */
	private String type;
	/** 标题 */
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
