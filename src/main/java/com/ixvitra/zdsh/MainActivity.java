/*
 * Builds the main screen as a bottom tab bar of six fragments, after making sure a current city is
 * set. onCreate first restores the city from preferences into AppHolder, or hands off to the city
 * list and stops. It then publishes itself and the tab host through AppHolder, so other code can
 * switch tabs with changeTab. Activity results go to UserCenterFragment's crop helper, which can
 * trigger the icon upload.
 */
package com.ixvitra.zdsh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;

import com.beanu.arad.Arad;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.common.Constant;
import com.ixvitra.zdsh.entity.CityInfo;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.ui.city.IndexableListViewActivity;
import com.ixvitra.zdsh.ui.coupon.CouponFragment;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyFragment;
import com.ixvitra.zdsh.ui.home.HomeFragment;
import com.ixvitra.zdsh.ui.homeV2.HomeV2Fragment;
import com.ixvitra.zdsh.ui.mall.MallFragment;
import com.ixvitra.zdsh.ui.usercenter.UserCenterFragment;

/**
 * 主界面：底部标签切换各主Fragment。标题为null，由各Fragment自己设置ActionBar；
 * 标签切换时Fragment重新attach，重新设置ActionBar
 */
public class MainActivity extends MyActivity {

	/**
	 * Parallel to TAB_FRAGMENTS: entry i is both the tab tag and its label, so both arrays must
	 * keep the same length and order; for example, changeTab(5) selects the HomeFragment tab.
	 */
	private static final String[] TAB_NAMES = { "首页", "团购", "购物", "优惠券", "我的", "推荐" };
	private static final Class<?>[] TAB_FRAGMENTS = { HomeV2Fragment.class, GroupBuyFragment.class,
			MallFragment.class, CouponFragment.class, UserCenterFragment.class, HomeFragment.class };

	public FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 进程重建后城市信息丢失：取保存的城市，没有则回到城市列表
		if (AppHolder.getInstance().currentCity == null) {
			// An empty saved code opens the city list with type "start", then finishes and returns
			// before any layout or tabs exist.
			if (Arad.preferences.getString(Constant.CITY_CODE).equals("")) {
				startActivity(new Intent(this, IndexableListViewActivity.class).putExtra("type", "start"));
				finish();
				return;
			}
			CityInfo city = new CityInfo();
			city.setCode(Arad.preferences.getString(Constant.CITY_CODE));
			city.setCityName(Arad.preferences.getString(Constant.CITY));
			AppHolder.getInstance().currentCity = city;
		}
		AppHolder.getInstance().setMainActivity(this);
		setContentView(R.layout.main_activity);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab, because it binds the fragment manager and the
		// realtabcontent container that the tab fragments go into.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (int i = 0; i < TAB_NAMES.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TAB_NAMES[i]).setIndicator(TAB_NAMES[i]), TAB_FRAGMENTS[i], null);
		}
		// Published only after all six tabs exist; changeTab reads this static, not the field.
		AppHolder.mTabHost = mTabHost;
	}

	/**
	 * 切换标签（首页横幅类型4、5）
	 */
	public void changeTab(int index) {
		AppHolder.mTabHost.setCurrentTab(index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The null check short-circuits, so the crop helper is asked only when it exists, and the
		// upload runs only when the helper claims the result.
		super.onActivityResult(requestCode, resultCode, data);
		// 头像裁剪结果放进头像后上传
		if (UserCenterFragment.iconCrop != null
				&& UserCenterFragment.iconCrop.onActivityResult(requestCode, resultCode, data)) {
			UserCenterFragment.uploadUserIcon(this);
		}
	}
}
