/*
 * Holds one mall product row for lists: id, image, title, summary, sold count and price.
 */
package com.ixvitra.zdsh.entity;

/**
 * 商品
 */
public class MallProduct {

	/** 商品id */
	private String id;
	/** 图片 */
	private String image;
	/** 标题 */
	private String title;
	/** 简介 */
	private String summary;
	/** 已售 */
	private String values;
	/** 价格 */
	private String marketPrice;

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
	 * The single price is stored in marketPrice; unlike group-buy rows, there is no teamPrice
	 * field here.
	 */
	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
}
