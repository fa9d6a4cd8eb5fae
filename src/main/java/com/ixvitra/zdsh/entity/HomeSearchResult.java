/*
 * Holds one search hit, which may be a group buy, a coupon or a product. The type code says which,
 * and the other fields cover what any of those kinds can show. Fields that a kind lacks stay null
 * unless they are set.
 */
package com.ixvitra.zdsh.entity;

/**
 * 搜索结果
 */
public class HomeSearchResult {

	/** id */
	private String id;
	/** "1"团购 "2"优惠券 "3"商品 */
	private String type;
	/** 图片 */
	private String image;
	/** 标题 */
	private String title;
	/** 简介 */
	private String summary;
	/** 商圈 */
	private String area;
	/** 分类 */
	private String groupName;
	/** 已售 */
	private String num;
	/** 下载次数 */
	private String downNum;
	/** 现价 */
	private String teamPrice;
	/** 原价 */
	private String marketPrice;
	/** 距离 */
	private String distance;
	/** "Y"免预约 */
	private String make;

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

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * num holds the sold count and downNum the download count; both are strings.
	 */
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getDownNum() {
		return downNum;
	}

	public void setDownNum(String downNum) {
		this.downNum = downNum;
	}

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

	/**
	 * distance is kept as whatever text was set; nothing here computes it from coordinates.
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * make is a text flag whose documented yes value is "Y".
	 */
	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}
}
