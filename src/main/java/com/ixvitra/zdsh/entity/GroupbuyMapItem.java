/*
 * Holds one group buy placed on a map: its id, image, merchant name, title and coordinates.
 */
package com.ixvitra.zdsh.entity;

/**
 * 地图上的团购
 */
public class GroupbuyMapItem {

	/** 团购id */
	private String id;
	/** 图片 */
	private String image;
	/** 经度 */
	private double mapx;
	/** 纬度 */
	private double mapy;
	/** 商家名称 */
	private String name;
	/** 标题 */
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Coordinates are doubles that default to 0.0, so an item whose position was never set sits at
	 * 0,0.
	 */
	public double getMapx() {
		return mapx;
	}

	public void setMapx(double mapx) {
		this.mapx = mapx;
	}

	public double getMapy() {
		return mapy;
	}

	public void setMapy(double mapy) {
		this.mapy = mapy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
