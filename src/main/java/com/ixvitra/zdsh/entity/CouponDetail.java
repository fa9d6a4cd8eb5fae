/*
 * Holds everything a coupon detail page shows. This covers the coupon's title, image, validity and
 * usage range, an optional package list, and the issuing merchant's name, contact, map position,
 * rating and id. Fields are plain values, and their setters store whatever they are given.
 */
package com.ixvitra.zdsh.entity;

import java.util.List;
import java.util.Map;

/**
 * 优惠券详情
 */
public class CouponDetail {

	/** 标题 */
	private String title;
	/** 图片 */
	private String img;
	/** 简介标题 */
	private String summaryTitle;
	/** 有效期 */
	private String time;
	/** "1"显示套餐列表 */
	private String type;
	/** 套餐（每项 name、num、price） */
	private List<Map<String, String>> product;
	/** 详情页路径 */
	private String summary;
	/** 下载次数 */
	private String downNum;
	/** 适用范围 */
	private String apply;
	/** 商家名称 */
	private String name;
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
	/** 评分 */
	private float start;
	/** 商家id */
	private String partnerId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getSummaryTitle() {
		return summaryTitle;
	}

	public void setSummaryTitle(String summaryTitle) {
		this.summaryTitle = summaryTitle;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Each map is expected to carry name, num and price as strings; the getter returns the stored
	 * list itself, and it is null until set.
	 */
	public List<Map<String, String>> getProduct() {
		return product;
	}

	public void setProduct(List<Map<String, String>> product) {
		this.product = product;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * downNum is stored as text, so a count must be parsed before any arithmetic.
	 */
	public String getDownNum() {
		return downNum;
	}

	public void setDownNum(String downNum) {
		this.downNum = downNum;
	}

	public String getApply() {
		return apply;
	}

	public void setApply(String apply) {
		this.apply = apply;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * phones and phone are set independently; nothing keeps the displayed text and the dialed
	 * number in step.
	 */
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
	 * Coordinates default to 0.0 until set, so a missing location looks like 0,0.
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

	public float getStart() {
		return start;
	}

	public void setStart(float start) {
		this.start = start;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
}
