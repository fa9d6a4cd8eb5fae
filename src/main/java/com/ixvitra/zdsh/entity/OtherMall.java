package com.ixvitra.zdsh.entity;

/**
 * 其他商品
 */
public class OtherMall {

	/** 商品id */
	private String id;
	/** 标题 */
	private String title;
	/** 现价 */
	private String teamPrice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTeamPrice() {
		return teamPrice;
	}

	public void setTeamPrice(String teamPrice) {
		this.teamPrice = teamPrice;
	}
}
