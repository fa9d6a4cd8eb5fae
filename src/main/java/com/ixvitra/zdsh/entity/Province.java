/*
 * Holds a province id with two parallel lists, the City objects and their names. Nothing here
 * keeps the two lists the same length or in the same order, so whoever fills them must.
 */
package com.ixvitra.zdsh.entity;

import java.util.List;

/**
 * 省
 */
public class Province {

	/** 省id */
	private String id;
	/** 下属市 */
	private List<City> city;
	/** 市名称 */
	private List<String> cityName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<City> getCity() {
		return city;
	}

	public void setCity(List<City> city) {
		this.city = city;
	}

	public List<String> getCityName() {
		return cityName;
	}

	public void setCityName(List<String> cityName) {
		this.cityName = cityName;
	}
}
