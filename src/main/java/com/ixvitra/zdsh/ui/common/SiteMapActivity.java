/*
 * Shows a merchant's location on a Baidu map and searches for a public transit route to it from
 * the device's current position. onCreate reads the target coordinates and name from the intent,
 * adds a my-location overlay, starts the LocationClient and initializes the MKSearch. Each fix
 * reaches MyLocationListener, which stores the position in AppHolder, moves the map and starts a
 * transit search. The result arrives in searchListener: a usable plan is drawn by setTransPlan, a
 * failure shows a toast, and in both cases createPopView labels the target point with the name.
 * onStop stops the location client.
 */
package com.ixvitra.zdsh.ui.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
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
import com.ixvitra.zdsh.ui.base.BaseMapActivity;
import com.ixvitra.zdsh.util.BMapUtil;

/**
 * 地图页面
 */
public class SiteMapActivity extends BaseMapActivity {

	private PopupOverlay pop = null;
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	private MyLocationOverlay myLocationOverlay = null;
	private LocationData locData = null;
	private TransitOverlay transitOverlay = null;

	/**
	 * Device position in microdegrees (degrees × 1e6), the integer form GeoPoint takes; rewritten
	 * on every fix.
	 */
	private int my_latitude;
	private int my_longitude;
	/**
	 * mapx is used as longitude and mapy as latitude, in degrees; both are 0 when the intent lacks
	 * them.
	 */
	private double mapx, mapy;
	private String name;
	/**
	 * Target point built once in initView; it anchors the name popup whether or not a route is
	 * found.
	 */
	private GeoPoint mPoint;

	/**
	 * Must be initialized before a fix reaches the listener, because the listener calls
	 * transitSearch on it.
	 */
	private MKSearch mkSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapx = getIntent().getDoubleExtra("mapx", 0);
		mapy = getIntent().getDoubleExtra("mapy", 0);
		name = getIntent().getStringExtra("name");
		// Must run after mapx/mapy are read, since initView turns them into mPoint.
		initView();

		myListener = new MyLocationListener();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Address type "all" asks for address details with each fix, and the listener needs
		// getCity() from them for the transit search.
		option.setAddrType("all");

		mLocationClient = new LocationClient(this);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);

		locData = new LocationData();
		myLocationOverlay = new MyLocationOverlay(mMapView);
		// Added before any fix arrives so setData on a fix has a visible overlay; setTransPlan
		// later clears every overlay, this one included.
		mMapView.getOverlays().add(myLocationOverlay);
		// Starts only when not already running, then asks for an immediate fix instead of waiting
		// for the first periodic one.
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
			mLocationClient.requestLocation();
			MessageUtil.showLongToast(this, "定位中……");
		}
		mkSearch = new MKSearch();
		// Binds the search to the map manager from BaseMapActivity and routes all search results
		// to searchListener.
		mkSearch.init(mBMapManager, searchListener);
	}

	private void initView() {
		pop = new PopupOverlay(mMapView, null);
		// Degrees are scaled and truncated toward zero, e.g. mapy 39.915 and mapx 116.404 give
		// GeoPoint(39915000, 116404000).
		mPoint = new GeoPoint((int) (mapy * 1e6), (int) (mapx * 1e6));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops updates while the screen is not visible, so no new transit searches start in the
		// background.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	/**
	 * Turns each location fix into a map update plus a transit search from that fix to the target.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored: no map change and no search.
			if (location != null) {

				// Shared static fields in AppHolder keep the latest longitude and latitude.
				AppHolder.MAPX = location.getLongitude();
				AppHolder.MAPY = location.getLatitude();
				my_latitude = (int) (location.getLatitude() * 1e6);
				my_longitude = (int) (location.getLongitude() * 1e6);
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();

				myLocationOverlay.setData(locData);
				GeoPoint point = new GeoPoint(my_latitude, my_longitude);
				// The map first animates to the device, then is sent on to the target point
				// further down.
				mMapController.animateTo(point);
				mMapView.refresh();

				// 生成起点
				MKPlanNode stNode = new MKPlanNode();
				// Start node is the same fix in microdegrees, matching my_latitude and
				// my_longitude.
				stNode.pt = new GeoPoint((int) (locData.latitude * 1E6),
						(int) (locData.longitude * 1E6));
				// 生成终点
				MKPlanNode enNode = new MKPlanNode();
				enNode.pt = new GeoPoint((int) (mapy * 1E6),
						(int) (mapx * 1E6));
				// 设置地图视图的中心点为商家位置
				mMapController.animateTo(enNode.pt);
				// 发起搜索
				mkSearch.transitSearch(location.getCity(), stNode, enNode);

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	private MKSearchListener searchListener = new MKSearchListener() {

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,
				int error) {
			System.out.println("trans");
			// 错误码为 4 时不做处理
			if (error != 4) {

				// Only error 0 with a non-null result is treated as a route; anything else toasts
				// and just marks the target.
				if (error == 0 && result != null) {
					setTransPlan(result);
				} else {
					MessageUtil.showLongToast(SiteMapActivity.this, "没有搜索到公交路线");
					createPopView(name, "", mPoint);
				}

			}

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {

		}

		@Override
		public void onGetAddrResult(MKAddrInfo addrInfo, int error) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {

		}
	};

	/**
	 * Draws only the first plan (index 0) of the result.
	 */
	private void setTransPlan(MKTransitRouteResult result) {

		transitOverlay = new TransitOverlay(this, mMapView);
		transitOverlay.setData(result.getPlan(0));
		// Clearing first leaves the transit overlay as the only one, so the my-location overlay is
		// removed.
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(transitOverlay);
		mMapView.refresh();
		createPopView(name, "", mPoint);
	}

	/**
	 * Inflates the popup layout, fills name and title, and renders only the name view into the
	 * bitmap shown on the map.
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
		Bitmap[] bitmaps = {
				BMapUtil.getBitmapFromView(pop_name)
		};
		// 创建一个popupview,办法里面有listener
		pop = new PopupOverlay(mMapView, new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
			}
		});

		// Shows the single bitmap anchored at the given point.
		pop.showPopup(bitmaps, point, 0);
	}

	@Override
	protected String getActionBarTitle() {
		return "位置";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		// Back closes the screen and plays the exit animation; returning true keeps the button.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(SiteMapActivity.this);
			}
		});
		return true;
	}
}
