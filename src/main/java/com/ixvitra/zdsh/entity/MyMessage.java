/*
 * Holds one entry in the user's message list: id, title and creation time.
 */
package com.ixvitra.zdsh.entity;

/**
 * 我的消息
 */
public class MyMessage {

	/** 消息id */
	private String id;
	/** 标题 */
	private String title;
	/** 时间 */
	private String createtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The time is kept as the given string; nothing here parses or orders it.
	 */
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
