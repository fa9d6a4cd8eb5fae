/*
 * Groups dishes under one menu category: a category title and the list of WaiMaiMenuItem in it.
 */
package com.ixvitra.zdsh.entity;

import java.util.List;

/**
 * 菜单分类
 */
public class WaiMaiMenu {

	/** 分类名称 */
	private String title;
	/** 菜品 */
	private List<WaiMaiMenuItem> minList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<WaiMaiMenuItem> getMinList() {
		return minList;
	}

	public void setMinList(List<WaiMaiMenuItem> minList) {
		this.minList = minList;
	}
}
