/*
 * Gives map screens a ready map, so subclasses must call super.onCreate before touching mMapView
 * or mMapController. The manager is created and initialised before the layout holding the MapView
 * is inflated.
 */
package com.ixvitra.zdsh.ui.base;

import android.os.Bundle;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.ixvitra.zdsh.R;

/**
 * 地图页面基类：设置地图布局并初始化mMapView、mMapController、mBMapManager，
 * 并随页面生命周期恢复、暂停、销毁地图
 */
public class BaseMapActivity extends MyActivity {

	protected BMapManager mBMapManager;
	protected MapView mMapView;
	protected MapController mMapController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBMapManager = new BMapManager(getApplicationContext());
		mBMapManager.init(null);
		setContentView(R.layout.base_map_activity);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused before the activity's own onPause and destroyed before its onDestroy.
		// This is the reverse of onResume, where super runs first.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}
}
