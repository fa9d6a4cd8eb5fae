/*
 * A mutable holder for another branch of a shop. It holds the name, address, a distance string,
 * business hours, traffic and additional notes, a phone number, and map coordinates as doubles.
 * Every text field is a string that is displayed as received, with no parsing here.
 */
package com.ixvitra.zdsh.entity;

/**
 * 其他分店
 */
public class OtherShopItem {

	/** 名称 */
	private String title;
	/** 地址 */
	private String address;
	/** 距离 */
	private String distance;
	/** 营业时间 */
	private String businessHours;
	/** 交通 */
	private String traffic;
	/** 附加信息 */
	private String additional;
	/** 经度 */
	private double mapx;
	/** 纬度 */
	private double mapy;
	/** 电话 */
	private String phone;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}

	public String getTraffic() {
		return traffic;
	}

	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}

	public String getAdditional() {
		return additional;
	}

	public void setAdditional(String additional) {
		this.additional = additional;
	}

	public double getMapx() {
		return mapx;
	}

	/**
	 * Per the field comments, mapx is the longitude and mapy the latitude. Mixing the two setters
	 * gives a wrong position without any error, and an unset coordinate stays at 0.0.
	 */
	public void setMapx(double mapx) {
		this.mapx = mapx;
	}

	public double getMapy() {
		return mapy;
	}

	public void setMapy(double mapy) {
		this.mapy = mapy;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
