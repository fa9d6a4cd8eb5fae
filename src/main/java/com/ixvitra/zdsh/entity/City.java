/*
 * Holds a city for address selection, with its districts as Country objects and, separately, their
 * names as plain strings.
 */
package com.ixvitra.zdsh.entity;

import java.util.List;

/**
 * 市（收货地址）
 */
public class City {

	/** 市id */
	private String id;
	/** 下属区县 */
	private List<Country> country;
	/** 区县名称 */
	private List<String> countryName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Country> getCountry() {
		return country;
	}

	public void setCountry(List<Country> country) {
		this.country = country;
	}

	/**
	 * Nothing ties countryName to country; keeping both in the same length and order is left to
	 * the code that sets them.
	 */
	public List<String> getCountryName() {
		return countryName;
	}

	public void setCountryName(List<String> countryName) {
		this.countryName = countryName;
	}
}
