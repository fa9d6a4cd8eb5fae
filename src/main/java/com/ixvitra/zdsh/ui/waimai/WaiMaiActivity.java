/*
 * Hosts the takeout screens in a FragmentTabHost whose two tabs create their fragments by class,
 * and routes activity results back: the base class delivers them to fragments first, then any
 * avatar crop result held by WaiMaiWDFragment starts an upload.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiMyActivity;

/**
 * 外卖主界面：标签"外卖"（餐厅列表）和"我的外卖"。标题为null，由两个Fragment设置ActionBar；
 * 切换标签时Fragment重新attach，重新设置各自的ActionBar
 */
public class WaiMaiActivity extends WaiMaiMyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		FragmentTabHost mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab, binding the host to this fragment manager and the
		// realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(mTabHost.newTabSpec("list").setIndicator("外卖"), WaiMaiListFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("wd").setIndicator("我的外卖"), WaiMaiWDFragment.class, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super把Fragment发起的请求（地图、搜索）交回给WaiMaiListFragment
		super.onActivityResult(requestCode, resultCode, data);
		// 头像裁剪结果放进头像后上传
		if (WaiMaiWDFragment.iconCrop != null
				&& WaiMaiWDFragment.iconCrop.onActivityResult(requestCode, resultCode, data)) {
			// iconCrop is a static field, so it is null until WaiMaiWDFragment sets it; the upload
			// runs only when the crop handler reports that it consumed this result.
			WaiMaiWDFragment.uploadUserIcon(this);
		}
	}
}
