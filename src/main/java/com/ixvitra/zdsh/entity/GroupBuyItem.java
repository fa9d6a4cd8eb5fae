/*
 * Holds one group-buy row for lists: id, image, no-appointment flag, title, summary, sold count
 * and both prices.
 */
package com.ixvitra.zdsh.entity;

/**
 * 团购
 */
public class GroupBuyItem {

	/** 团购id */
	private String id;
	/** 图片 */
	private String image;
	/** "Y"免预约 */
	private String make;
	/** 标题 */
	private String title;
	/** 简介 */
	private String summary;
	/** 已售 */
	private String values;
	/** 原价 */
	private String marketPrice;
	/** 团购价 */
	private String teamPrice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * make is a text flag, so it must be compared as a string against "Y".
	 */
	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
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

	/**
	 * values holds the sold count as text, despite its name.
	 */
	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}

	/**
	 * Both prices are strings exactly as set, so any discount that is shown must parse them.
	 */
	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getTeamPrice() {
		return teamPrice;
	}

	public void setTeamPrice(String teamPrice) {
		this.teamPrice = teamPrice;
	}
}
