/*
 * Holds a city as a code and a display name; MainActivity builds one from saved preferences when
 * AppHolder has none.
 */
package com.ixvitra.zdsh.entity;

/**
 * 城市
 */
public class CityInfo {

	/** 城市编码 */
	private String code;
	/** 城市名称 */
	private String cityName;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
