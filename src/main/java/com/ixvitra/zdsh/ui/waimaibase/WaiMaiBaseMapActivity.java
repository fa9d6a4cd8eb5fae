/*
 * Sets up the map manager, inflates the shared map layout and exposes the map view, its
 * controller, the address text and the commit button to subclasses.
 */
package com.ixvitra.zdsh.ui.waimaibase;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.ixvitra.zdsh.R;

/**
 * 外卖选择地点的地图页面基类：地图、地址文字和确定按钮（定位到地址前不可用）。
 * 地图的onResume/onPause/destroy由子类调用
 */
public class WaiMaiBaseMapActivity extends WaiMaiMyActivity {

  protected BMapManager mBMapManager;
  protected MapView mMapView;
  protected MapController mMapController;
  protected TextView address;
  protected Button commit_btn;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keep this order: the manager is created and initialized before setContentView inflates the
    // layout that holds the MapView.
    mBMapManager = new BMapManager(getApplicationContext());
    mBMapManager.init(null);
    setContentView(R.layout.waimai_base_map_activity);
    mMapView = (MapView) findViewById(R.id.bmapView);
    mMapController = mMapView.getController();
    address = (TextView) findViewById(R.id.address);
    commit_btn = (Button) findViewById(R.id.commit_btn);
  }
}
