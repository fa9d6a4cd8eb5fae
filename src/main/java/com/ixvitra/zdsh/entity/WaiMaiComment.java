/*
 * A mutable holder for one restaurant review: the reviewer's mobile number, a float rating, the
 * text and a creation time kept as a string.
 */
package com.ixvitra.zdsh.entity;

/**
 * 餐厅评价
 */
public class WaiMaiComment {

	/** 评价人手机 */
	private String mobile;
	/** 评分 */
	private float star;
	/** 内容 */
	private String content;
	/** 时间 */
	private String createtime;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public float getStar() {
		return star;
	}

	/**
	 * The rating is a float, so fractional scores such as 4.5 are kept.
	 */
	public void setStar(float star) {
		this.star = star;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
