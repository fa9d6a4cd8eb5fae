/*
 * Holds one city district, its name, and the business circles inside it as AreaItem entries; the
 * list getter returns the stored list itself.
 */
package com.ixvitra.zdsh.entity;

import java.util.List;

/**
 * 城区
 */
public class CityArea {

	/** 城区id */
	private String id;
	/** 城区名称 */
	private String name;
	/** 商圈 */
	private List<AreaItem> minList;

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

	public List<AreaItem> getMinList() {
		return minList;
	}

	public void setMinList(List<AreaItem> minList) {
		this.minList = minList;
	}
}
