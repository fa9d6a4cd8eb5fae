/*
 * Lets the user pick a place on a Baidu map and returns it to the caller. onCreate starts a
 * location client. Its listener centres the map on the device fix, fills the address text and
 * enables the commit button. A long press on the map starts a reverse geocode, and that listener
 * replaces the address and coordinates with the pressed point's. mapx (longitude) and mapy
 * (latitude) are shared by both listeners, so whichever answer arrives last is the one returned.
 * The commit button hands mapx, mapy and the address back as a RESULT_OK result, and the lifecycle
 * methods forward to the map view.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiBaseMapActivity;
import com.ixvitra.zdsh.util.BMapUtil;

public class  WaiMaiMapActivity extends WaiMaiBaseMapActivity {

	private MKSearch mkSearch;
	private PopupOverlay pop = null;// 弹出泡泡图层
	/**
	 * Longitude in degrees, written by either the location fix or a successful reverse geocode,
	 * and returned under the "mapx" extra.
	 */
	private double mapx;// 地图经度
	/**
	 * Latitude in degrees, kept in step with mapx by the same two callbacks and returned under
	 * "mapy".
	 */
	private double mapy;// 地图纬度

	// 定位相关
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	private MyLocationOverlay myLocationOverlay = null;
	private MKMapTouchListener mapTouchListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// 定位初始化
		myListener = new MyLocationListener();

		// setAddrType("all") asks the location client for address text as well as coordinates, so
		// getAddrStr in the listener has something to show.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		mLocationClient = new LocationClient(this);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);
		// Overlay is attached to the map view's overlay list so it is drawn with the map.
		myLocationOverlay = new MyLocationOverlay(mMapView);
		mMapView.getOverlays().add(myLocationOverlay);

		// Starts only once; requestLocation asks for a fix whose answer arrives later in
		// MyLocationListener.onReceiveLocation, after the toast is shown.
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
			mLocationClient.requestLocation();
			MessageUtil.showLongToast(this, "定位中……");
		}

		// The search is set up before initListener registers the long-press handler, so a long
		// press never reaches an uninitialised mkSearch.
		mkSearch = new MKSearch();
		mkSearch.init(mBMapManager, searchListener);

		initListener();
		commit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller receives longitude, latitude and the address text currently shown,
				// whichever source last set them.
				Intent intent = new Intent();
				intent.putExtra("mapx", mapx);
				intent.putExtra("mapy", mapy);
				intent.putExtra("address", address.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
				AnimUtil.pageChangeInAnim(WaiMaiMapActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		setActionBarTitleBelow("在地图上长按选择地点");
	}

	private void initListener() {
		mapTouchListener = new MKMapTouchListener() {

			@Override
			public void onMapLongClick(GeoPoint point) {
				updateMapState(point);
			}

			@Override
			public void onMapDoubleClick(GeoPoint point) {
			}

			@Override
			public void onMapClick(GeoPoint point) {
			}
		};
		mMapView.regMapTouchListner(mapTouchListener);
	}

	/**
	 * 通过经纬度获取地址信息（经纬度转地址信息）
	 * 
	 * @param geoPoint
	 */
	private void updateMapState(GeoPoint geoPoint) {
		// Asynchronous: the answer comes back through searchListener.onGetAddrResult, which
		// updates the address and coordinates.
		mkSearch.reverseGeocode(geoPoint);
	}

	private void initView() {
		pop = new PopupOverlay(mMapView, null);
	}

	@Override
	protected void onDestroy() {
		// Location updates are stopped before the map view is destroyed so no later fix calls
		// animateTo or refresh on it.
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		mMapView.destroy();
		mkSearch.destory();
		super.onDestroy();
	}

	/**
	 * 创建弹出泡泡图
	 * 
	 * @param name
	 * @param title
	 * @param point
	 */
	private void createPopView(String name, String title, GeoPoint point) {
		View viewCache = getLayoutInflater().inflate(
				R.layout.groupbuy_map_pop_layout, null);
		TextView pop_name = (TextView) viewCache
				.findViewById(R.id.groupbuy_map_pop_name);
		TextView pop_title = (TextView) viewCache
				.findViewById(R.id.groupbuy_map_pop_title);
		pop_name.setText(name);
		pop_title.setText(title);
		Bitmap[] bitmaps = { BMapUtil.getBitmapFromView(pop_name), };

		pop = new PopupOverlay(mMapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		});

		pop.showPopup(bitmaps, point, 0);
	}

	private MKSearchListener searchListener = new MKSearchListener() {

		@Override
		public void onGetAddrResult(MKAddrInfo addrInfo, int error) {
			// A failed look-up keeps the address already chosen.
			if (error != 0 || addrInfo == null)
				return;
			address.setText(addrInfo.strAddr);
			// Converts the E6 integer back to degrees, e.g. 116404000 × 0.000001 = 116.404.
			mapx = addrInfo.geoPt.getLongitudeE6() * 0.000001;
			mapy = addrInfo.geoPt.getLatitudeE6() * 0.000001;
			MessageUtil.showLongToast(WaiMaiMapActivity.this, "地址已切换至：" + addrInfo.strAddr);
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Receives each fix from mLocationClient; a null location is ignored and leaves the current
	 * values unchanged.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// The fix is also stored in AppHolder so other screens can read the last known
				// position.
				AppHolder.MAPX = location.getLongitude();
				AppHolder.MAPY = location.getLatitude();
				mapx = location.getLongitude();
				mapy = location.getLatitude();
				// GeoPoint takes latitude first, in millionths of a degree; 39.915 becomes
				// 39915000, and the int cast drops any further fraction.
				GeoPoint geoPoint = new GeoPoint(
						(int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6));
				mMapController.animateTo(geoPoint);
				mMapView.refresh();
				address.setText(location.getAddrStr());
				// The commit button is enabled here once a fix with an address has been shown.
				commit_btn.setEnabled(true);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected String getActionBarTitle() {
		return "选择地点";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaiMaiMapActivity.this.finish();
				AnimUtil.pageChangeOutAnim(WaiMaiMapActivity.this);
			}
		});
		return true;
	}

	@Override
	protected void onPause() {
		// Map view is paused before the activity's own pause handling.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view's state is saved into the same bundle after the activity's own state.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
}
