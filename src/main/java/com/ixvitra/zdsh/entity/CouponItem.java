/*
 * Holds one coupon row for list screens: the coupon id, the user's coupon id, image, title,
 * summary, address and download count. id and cid are independent fields, and setting one never
 * changes the other.
 */
package com.ixvitra.zdsh.entity;

/**
 * 优惠券
 */
public class CouponItem {

	/** 优惠券id */
	private String id;
	/** 用户优惠券id */
	private String cid;
	/** 图片 */
	private String image;
	/** 标题 */
	private String title;
	/** 简介 */
	private String summary;
	/** 地址 */
	private String address;
	/** 下载次数 */
	private String downNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * downNum is stored as the given text; comparing counts needs parsing first.
	 */
	public String getDownNum() {
		return downNum;
	}

	public void setDownNum(String downNum) {
		this.downNum = downNum;
	}
}
