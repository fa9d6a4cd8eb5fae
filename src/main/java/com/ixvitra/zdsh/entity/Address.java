/*
 * Mutable holder for one delivery address: five string fields with getters and setters that store
 * and return values unchanged.
 */
package com.ixvitra.zdsh.entity;

/**
 * 收货地址
 */
public class Address {

	/** 地址id */
	private String id;
	/** 收货人 */
	private String name;
	/** 联系电话 */
	private String phone;
	/** 详细地址 */
	private String address;
	/** 邮编 */
	private String zipcode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	/**
	 * No format check is made on the zip code or the phone; any string, including null, is stored.
	 */
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
