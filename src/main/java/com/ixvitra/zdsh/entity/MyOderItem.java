/*
 * Adds a kind code, an image, a refund state and a review flag to the fields inherited from Order,
 * for the user's order list.
 */
package com.ixvitra.zdsh.entity;

/**
 * 我的订单：订单字段加上类型、图片、状态、评价
 */
public class MyOderItem extends Order {

	/** "1"团购，其他为商品 */
	private String type;
	/** 图片 */
	private String image;
	/** 状态：normal askrefund topass berefund norefund */
	private String state;
	/** "1"已评价 */
	private String isComment;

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

	/**
	 * state is free text; only the five listed values are documented, and nothing here checks it.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}
}
