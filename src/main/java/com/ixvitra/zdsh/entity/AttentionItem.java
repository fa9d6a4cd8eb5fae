/*
 * Holds one favorite from the user's collection list. type tells which kind of object infoId
 * points to, and the remaining fields carry its display data.
 */
package com.ixvitra.zdsh.entity;

/**
 * 我的收藏
 */
public class AttentionItem {

	/** 收藏id */
	private String id;
	/** 收藏对象的id */
	private String infoId;
	/** 类型：0团购 1优惠券 2商家 3商品 */
	private String type;
	/** 现价 */
	private String teamPrice;
	/** 原价 */
	private String marketPrice;
	/** 图片 */
	private String image;
	/** 标题 */
	private String title;
	/** 简介 */
	private String summary;
	/** 地址 */
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	/**
	 * The type code is a string, so it must be compared with "0" to "3" as text, not as a number.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Both prices stay strings exactly as set; nothing here parses or compares them, so a discount
	 * needs parsing first.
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
}
