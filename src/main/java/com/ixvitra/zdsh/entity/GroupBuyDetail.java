/*
 * Holds all data for a group-buy detail page. That covers prices, text, merchant contact and map
 * position, refund flags, a package list, page paths for purchase notes and details, rating,
 * comment count, other group buys, images and favorite state. MallProductDetail extends this
 * class, so any field added here also appears on product details.
 */
package com.ixvitra.zdsh.entity;

import java.util.List;
import java.util.Map;

/**
 * 团购详情
 */
public class GroupBuyDetail {

	/** 团购价 */
	private String teamPrice;
	/** 原价 */
	private String marketPrice;
	/** 标题 */
	private String title;
	/** 简介 */
	private String summary;
	/** 地址 */
	private String address;
	/** 电话（显示） */
	private String phones;
	/** 电话（拨号） */
	private String phone;
	/** 经度 */
	private double mapx;
	/** 纬度 */
	private double mapy;
	/** 随时退："Y" */
	private String atwill;
	/** 过期退："Y" */
	private String expired;
	/** 购买须知页路径 */
	private String buyNeedToKnow;
	/** "1"显示套餐列表 */
	private String type;
	/** 套餐（每项 name、num、price） */
	private List<Map<String, String>> product;
	/** 详情页路径 */
	private String detail;
	/** 评分 */
	private float grade;
	/** 评价人数 */
	private String commentNum;
	/** 其他团购 */
	private List<OtherCoupon> other;
	/** 图片 */
	private List<Image> img;
	/** 收藏id，空串表示未收藏 */
	private String collect;

	/**
	 * Prices are strings as given; showing a discount needs both of them parsed first.
	 */
	public String getTeamPrice() {
		return teamPrice;
	}

	public void setTeamPrice(String teamPrice) {
		this.teamPrice = teamPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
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

	public String getPhones() {
		return phones;
	}

	public void setPhones(String phones) {
		this.phones = phones;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Map coordinates default to 0.0 until set.
	 */
	public double getMapx() {
		return mapx;
	}

	public void setMapx(double mapx) {
		this.mapx = mapx;
	}

	public double getMapy() {
		return mapy;
	}

	public void setMapy(double mapy) {
		this.mapy = mapy;
	}

	/**
	 * atwill and expired are text flags; "Y" is the only documented value, and null means the flag
	 * was never set.
	 */
	public String getAtwill() {
		return atwill;
	}

	public void setAtwill(String atwill) {
		this.atwill = atwill;
	}

	public String getExpired() {
		return expired;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public String getBuyNeedToKnow() {
		return buyNeedToKnow;
	}

	public void setBuyNeedToKnow(String buyNeedToKnow) {
		this.buyNeedToKnow = buyNeedToKnow;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Each map carries name, num and price; the list is returned as stored, not copied.
	 */
	public List<Map<String, String>> getProduct() {
		return product;
	}

	public void setProduct(List<Map<String, String>> product) {
		this.product = product;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * grade is a float that reads 0 when unset, while commentNum stays a string count.
	 */
	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * other and img return their stored lists directly, so this object shares them with callers;
	 * either one is null until set.
	 */
	public List<OtherCoupon> getOther() {
		return other;
	}

	public void setOther(List<OtherCoupon> other) {
		this.other = other;
	}

	public List<Image> getImg() {
		return img;
	}

	public void setImg(List<Image> img) {
		this.img = img;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}
}
