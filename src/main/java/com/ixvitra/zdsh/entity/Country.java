/*
 * Holds one district by id only; district names are kept apart, in City's countryName list.
 */
package com.ixvitra.zdsh.entity;

/**
 * 区县
 */
public class Country {

	/** 区县id */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
