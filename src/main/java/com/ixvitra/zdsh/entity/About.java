/*
 * Plain data holder for about-page details: contact phone, QQ, client code, common-problems text,
 * customer-service URL and user agreement. Each field has a getter and setter with no checks, and
 * every field starts null.
 */
package com.ixvitra.zdsh.entity;

/**
 * 关于信息
 */
public class About {
	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getAndroidCode() {
		return androidCode;
	}

	public void setAndroidCode(String androidCode) {
		this.androidCode = androidCode;
	}

	/**
	 * Problem, customer and agreement are stored as raw strings; nothing here checks that customer
	 * really holds a URL.
	 */
	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getAgreement() {
		return agreement;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

	/**
	 * 联系电话
	 */
	private String phone;
	
	/**
	 * QQ
	 */
	private String qq;
	
	/**
	 * 客户端编码
	 */
	private String androidCode;
	
	/**
	 * 常见问题
	 */
	private String problem;
	
	/**
	 * 联系客服url
	 */
	private String customer;
	
	/**
	 * 用户协议
	 */
	private String agreement;
	}
