/*
 * Holds one group buy, coupon or product shown under a brand; type tells which kind of object id
 * names.
 */
package com.ixvitra.zdsh.entity;

/**
 * 品牌下的团购/优惠券/商品
 */
public class HomeBrandDetailItem {

	/** id */
	private String id;
	/** "1"团购 "2"优惠券 "3"商品 */
	private String type;
	/** 图片 */
	private String image;
	/** 标题 */
	private String title;
	/** 人均 */
	private String perCapita;
	/** 浏览数 */
	private String views;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * type is a string code, matched as text against "1", "2" and "3".
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	/**
	 * perCapita and views are strings as given; nothing here turns them into numbers.
	 */
	public String getPerCapita() {
		return perCapita;
	}

	public void setPerCapita(String perCapita) {
		this.perCapita = perCapita;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}
}
