/*
 * Version-update details: download URL, package name, size, display version, change notes and a
 * numeric version, each behind plain accessors with no validation.
 */
package com.ixvitra.zdsh.entity;

/**
 * 版本更新信息
 */
public class VersionInfo {
	
	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}

	public String getApkname() {
		return apkname;
	}

	public void setApkname(String apkname) {
		this.apkname = apkname;
	}

	/**
	 * Size is kept as text, so any unit or format the sender used passes through unchanged.
	 */
	public String getApksize() {
		return apksize;
	}

	public void setApksize(String apksize) {
		this.apksize = apksize;
	}

	public String getApkversion() {
		return apkversion;
	}

	public void setApkversion(String apkversion) {
		this.apkversion = apkversion;
	}

	public String getApkremark() {
		return apkremark;
	}

	public void setApkremark(String apkremark) {
		this.apkremark = apkremark;
	}

	/**
	 * The only int field, so it defaults to 0 until set, while apkversion holds the version name
	 * as text.
	 */
	public int getApknum() {
		return apknum;
	}

	public void setApknum(int apknum) {
		this.apknum = apknum;
	}

	/**
	 * 下载路径
	 */
	private String apkurl;
	
	/**
	 * 安装包名
	 */
	private String apkname;
	
	/**
	 * 新版本大小
	 */
	private String apksize;
	
	/**
	 * 新版本名字
	 */
	private String apkversion;
	
	/**
	 * 更新描述
	 */
	private String apkremark;
	
	/**
	 * 最新版本号
	 */
	private int apknum;
	}
