/*
 * Holds a merchant's detail data: contact, map position, rating, favorite state, flags for
 * group-buy and coupon offers, and those offers as BussDetailItem entries. Every field is a plain
 * value whose setter stores what it is given.
 */
package com.ixvitra.zdsh.entity;

import java.util.List;

/**
 * 商家详情
 */
public class BussDetail {

	/** 商家名称 */
	private String name;
	/** 电话 */
	private String phone;
	/** 经度 */
	private double mapx;
	/** 纬度 */
	private double mapy;
	/** 商家介绍页路径 */
	private String other;
	/** 收藏id，空串表示未收藏 */
	private String collect;
	/** 图片 */
	private String image;
	/** 是否有团购："1"有 */
	private String team;
	/** 是否有优惠券："1"有 */
	private String coupon;
	/** 评分 */
	private float start;
	/** 地址 */
	private String address;
	/** 分店数 */
	private String num;
	/** 商家的团购和优惠券 */
	private List<BussDetailItem> dataList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * mapx and mapy are doubles that stay 0.0 until set, so a location that was never set reads as
	 * 0,0.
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

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * The team and coupon flags are compared as text; "1" is the only value documented as meaning
	 * yes.
	 */
	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	/**
	 * The rating field is named start but holds a float score, which reads 0 when unset.
	 */
	public float getStart() {
		return start;
	}

	public void setStart(float start) {
		this.start = start;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits through it change this object; it is
	 * null until setDataList is called.
	 */
	public List<BussDetailItem> getDataList() {
		return dataList;
	}

	public void setDataList(List<BussDetailItem> dataList) {
		this.dataList = dataList;
	}
}
