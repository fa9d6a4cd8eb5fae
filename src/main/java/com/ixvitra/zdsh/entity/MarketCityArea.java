/*
 * Pairs a city-area id string with its list of popular market items, both read and written through
 * plain accessors.
 */
package com.ixvitra.zdsh.entity;

import java.util.List;

/**
 * 市区包含的热门菜市
 */
public class MarketCityArea {

	/**
	 * 城区id
	 */
	private String city_ids;
	/**
	 * Null until setListSellCircle runs; the getter returns the stored list itself.
	 */
	private List<MarketItem> listSellCircle;
	public List<MarketItem> getListSellCircle() {
		return listSellCircle;
	}

	public void setListSellCircle(List<MarketItem> listSellCircle) {
		this.listSellCircle = listSellCircle;
	}

	public String getCity_ids() {
		return city_ids;
	}

	public void setCity_ids(String city_ids) {
		this.city_ids = city_ids;
	}

}
