/*
 * Holds the parameters of a payment order as strings and hands them out through getMap as a map
 * sorted by name, ready for signing. Every field starts as an empty string rather than null. An
 * unset parameter therefore still appears in the map with an empty value, and the map always has
 * all twelve keys. Setters accept any value, and a null set through them reaches the map as a null
 * value.
 */
package com.ixvitra.zdsh.entity;

import java.util.Map;
import java.util.TreeMap;

/**
 * 智付订单（签名参数按名称排序）
 */
public class OrderInfo {

	/** 商户号 */
	private String merchant_code = "";
	/** 通知地址 */
	private String notify_url = "";
	/** 接口版本 */
	private String interface_version = "";
	/** 订单号 */
	private String order_no = "";
	/** 下单时间 */
	private String order_time = "";
	/** 金额 */
	private String order_amount = "";
	/** 商品名称 */
	private String product_name = "";
	/** 商品数量 */
	private String product_num = "";
	/** 是否允许重复订单 */
	private String redo_flag = "";
	/** 商品编号 */
	private String product_code = "";
	/** 商品描述 */
	private String product_desc = "";
	/** 回传参数 */
	private String extra_return_param = "";

	public String getMerchant_code() {
		return merchant_code;
	}

	public void setMerchant_code(String merchant_code) {
		this.merchant_code = merchant_code;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getInterface_version() {
		return interface_version;
	}

	public void setInterface_version(String interface_version) {
		this.interface_version = interface_version;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_num() {
		return product_num;
	}

	public void setProduct_num(String product_num) {
		this.product_num = product_num;
	}

	public String getRedo_flag() {
		return redo_flag;
	}

	public void setRedo_flag(String redo_flag) {
		this.redo_flag = redo_flag;
	}

	public String getProduct_code() {
		return product_code;
	}

	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}

	public String getProduct_desc() {
		return product_desc;
	}

	public void setProduct_desc(String product_desc) {
		this.product_desc = product_desc;
	}

	public String getExtra_return_param() {
		return extra_return_param;
	}

	public void setExtra_return_param(String extra_return_param) {
		this.extra_return_param = extra_return_param;
	}

	/**
	 * 参与签名的参数，按参数名排序
	 */
	public Map<String, String> getMap() {
		// TreeMap orders keys in natural String order, so iteration yields extra_return_param,
		// interface_version, merchant_code, notify_url, order_amount, order_no, order_time,
		// product_code, product_desc, product_name, product_num, redo_flag. This is the
		// name-sorted order the class comment asks for when the parameters are signed.
		Map<String, String> map = new TreeMap<String, String>();
		// Each key string must match its parameter name exactly. Renaming a key moves it in the
		// sort and changes the signed text.
		map.put("merchant_code", merchant_code);
		map.put("notify_url", notify_url);
		map.put("interface_version", interface_version);
		map.put("order_no", order_no);
		map.put("order_time", order_time);
		map.put("order_amount", order_amount);
		map.put("product_name", product_name);
		map.put("product_num", product_num);
		map.put("redo_flag", redo_flag);
		map.put("product_code", product_code);
		map.put("product_desc", product_desc);
		map.put("extra_return_param", extra_return_param);
		// A new map is built on every call. Edits to the returned map never reach the fields, and
		// setter calls made afterwards are not reflected in a map obtained earlier.
		return map;
	}
}
