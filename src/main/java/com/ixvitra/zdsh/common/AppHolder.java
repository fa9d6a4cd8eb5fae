/*
 * Holds app-wide data in two places: static fields that any code reads or writes directly, and
 * instance fields reached through the single object from getInstance. The static lists, such as
 * categories, areas and waimaiType, start null until some caller assigns them. The user, about,
 * payment and version objects live on the instance behind getters and setters. Because the
 * instance is created once and then reused, anything set through it stays visible to every later
 * caller in the same process.
 */
package com.ixvitra.zdsh.common;

import android.widget.TabHost;

import com.ixvitra.zdsh.MainActivity;
import com.ixvitra.zdsh.entity.About;
import com.ixvitra.zdsh.entity.Category;
import com.ixvitra.zdsh.entity.CityArea;
import com.ixvitra.zdsh.entity.CityInfo;
import com.ixvitra.zdsh.entity.GroupBuyItem;
import com.ixvitra.zdsh.entity.Keyword;
import com.ixvitra.zdsh.entity.MarketCityArea;
import com.ixvitra.zdsh.entity.Province;
import com.ixvitra.zdsh.entity.User;
import com.ixvitra.zdsh.entity.VersionInfo;
import com.ixvitra.zdsh.entity.WaimaiType;
import com.ixvitra.zdsh.entity.ZhifuBaoInfo;
import com.ixvitra.zdsh.ui.imageutil.LoadImage;

import java.util.ArrayList;
import java.util.List;

public class AppHolder {

	/**
	 * Starts at 0 and is public, static and mutable, so any class can change it without going
	 * through the instance.
	 */
	public static int MSG_NUM = 0 ;

	private static AppHolder instance;

	/**
	 * Created once when the class loads, so every caller shares one LoadImage object.
	 */
	public static LoadImage loadImage = new LoadImage();
	
	/**
	 * Like the other instance fields, it is null until its setter runs, so callers must handle a
	 * missing value.
	 */
	private VersionInfo versionInfo ;
	
	


	/**
	 * 城区信息
	 */
	public static List<CityArea> circle;

	/**
	 * 大分类
	 */
	public static List<Category> categories;
	/**
	 * 首页小分类
	 */
	public static List<Category> homeCategories;
	/**
	 * 搜索热词
	 */
	public static List<Keyword> hotKeywords;
	/**
	 * 推荐团购
	 */
	public static List<GroupBuyItem> recommendGroupBuy;
	
	/**
	 * 热门菜市
	 */
	public static List<MarketCityArea> mHotMarket;
	
	/**
	 * 地图x和y
	 */
	
	public static double MAPX,MAPY;
	
	/**
	 * 省
	 */
	public static List<Province> province;

	/**
	 * 地区
	 */
	public static List<CityArea> areas;
	
	/**
	 * 外卖
	 */
	public static List<String> proName;

	/**
	 * 外卖类型
	 */
	public static List<WaimaiType> waimaiType;
	
	
	public  static  String mprice;
	public  static  String jprice;
	
	/**
	 * 标记是否地址跳转
	 */
	public static boolean address = false;

	/**
	 * Held statically, so it outlives any single activity until it is reassigned.
	 */
	public static TabHost mTabHost;

	/**
	 * Public as well as behind the getter and setter, so direct writes and setMainActivity change
	 * the same reference.
	 */
	public MainActivity mainActivity ;

	private User user;
	
	/**
	 * No accessor exists, so callers read and assign it directly; it is null until one does.
	 */
	public CityInfo currentCity;
	
	public ArrayList<String> listOfCity;
	
	public List<CityInfo> citys;
	
	private About about ;
	
	private ZhifuBaoInfo zhifuBaoInfo;
	
	/**
	 * The first call builds the object and every later call returns that same object.
	 */
	public static AppHolder getInstance(){
		if(instance == null){
			instance = new AppHolder();
		}
		return instance;
	}

	
	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public About getAbout() {
		return about;
	}

	public void setAbout(About about) {
		this.about = about;
	}

	public ZhifuBaoInfo getZhifuBaoInfo() {
		return zhifuBaoInfo;
	}

	public void setZhifuBaoInfo(ZhifuBaoInfo zhifuBaoInfo) {
		this.zhifuBaoInfo = zhifuBaoInfo;
	}

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

}
