/*
 * A mutable holder for the signed-in user. It holds the id, user name, nickname, gender, bound
 * mobile number, city id, avatar path and a VIP flag. It also keeps two local-only values, the
 * login type and a third-party icon URL, which per the field comments are kept on the device
 * rather than received with the user.
 */
package com.ixvitra.zdsh.entity;

/**
 * 用户
 */
public class User {

	/** 用户id */
	private String id;
	/** 用户名 */
	private String username;
	/** 昵称 */
	private String realname;
	/** 性别："M" "F" */
	private String gender;
	/** 绑定手机 */
	private String mobile;
	/** 城市id */
	private String cityId;
	/** 头像路径 */
	private String avatar;
	/** 登录方式：0账号 1QQ空间 2新浪微博（本地） */
	private int loginType;
	/** 第三方头像（本地） */
	private String iconUrl;
	/** "1"会员 */
	private String isVip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getGender() {
		return gender;
	}

	/**
	 * Gender is a string code. Per the field comment it is "M" or "F", but nothing here enforces
	 * that.
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getLoginType() {
		return loginType;
	}

	/**
	 * The login type is an int code: 0 for an account login, and 1 or 2 for the two third-party
	 * logins named on the field. Any other number has no meaning defined here.
	 */
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIsVip() {
		return isVip;
	}

	/**
	 * The VIP flag is a string, and only "1" marks a member. Null or any other value means not a
	 * member.
	 */
	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}
}
