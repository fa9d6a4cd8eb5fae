/*
 * Holds one user review: author, text, creation time and a numeric score.
 */
package com.ixvitra.zdsh.entity;

/**
 * 评论
 */
public class Comment {

	/** 评论人 */
	private String username;
	/** 评论内容 */
	private String content;
	/** 评分 */
	private float grade;
	/** 评论时间 */
	private String createtime;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * grade is a float, so fractional scores are kept; it reads 0 when unset.
	 */
	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

	/**
	 * The time stays the string that was set; nothing here parses it.
	 */
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
