/*
 * Extends GroupBuyDetail with a notes page path and a list of other products, so a product detail
 * carries every group-buy detail field too.
 */
package com.ixvitra.zdsh.entity;

import java.util.List;

/**
 * 商品详情：团购详情的字段加上注意事项和其他商品
 */
public class MallProductDetail extends GroupBuyDetail {

	/** 注意事项页路径 */
	private String notice;
	/** 其他商品 */
	private List<OtherMall> dataList;

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * Returns the stored list itself; it is null until set.
	 */
	public List<OtherMall> getDataList() {
		return dataList;
	}

	public void setDataList(List<OtherMall> dataList) {
		this.dataList = dataList;
	}
}
