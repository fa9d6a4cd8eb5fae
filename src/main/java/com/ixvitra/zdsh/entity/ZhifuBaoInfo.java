/*
 * Holds the account settings used for Alipay payments: the partner id, the seller account and the
 * merchant private key, stored as Base64 PKCS8 text.
 */
package com.ixvitra.zdsh.entity;

/**
 * 支付宝账户
 */
public class ZhifuBaoInfo {

	/** 合作者身份id */
	private String partner;
	/** 收款账号 */
	private String seller;
	/** 商户私钥（PKCS8，Base64） */
	private String privateKey;

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}
}
