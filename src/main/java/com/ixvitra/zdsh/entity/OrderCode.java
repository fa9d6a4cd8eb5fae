/*
 * A mutable holder for one group-buy coupon: the URL of its QR code image, the coupon code, the
 * title and a state string.
 */
package com.ixvitra.zdsh.entity;

/**
 * 团购券
 */
public class OrderCode {

	/** 二维码图片 */
	private String url;
	/** 券号 */
	private String code;
	/** 标题 */
	private String title;
	/** 状态：unUse isUse askrefund topass brefund norefund */
	private String state;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getState() {
		return state;
	}

	/**
	 * The state is free text. The six values listed on the field are the expected ones, but
	 * nothing here checks against them.
	 */
	public void setState(String state) {
		this.state = state;
	}
}
