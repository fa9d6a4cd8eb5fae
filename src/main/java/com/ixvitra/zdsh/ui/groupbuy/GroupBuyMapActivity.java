/*
 * Locates the device, fetches the group buys near it and puts one marker per item on the map once
 * that item's image has downloaded. onCreate sets up the location client and the two overlays.
 * MyLocationListener writes each fix into AppHolder.MAPX and AppHolder.MAPY, and loadData sends
 * those values as its query. The response fills mData, and showNeayby starts one loadImageTask per
 * item. Each task hands its drawable and index to handler_loadImg, which adds the marker. Tapping
 * a marker records currentGroupbuyId and shows a popup, and clicking the popup opens
 * GroupBuyDetailActivity for that id.
 */
package com.ixvitra.zdsh.ui.groupbuy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.GroupbuyMapItem;
import com.ixvitra.zdsh.ui.base.BaseMapActivity;
import com.ixvitra.zdsh.util.BMapUtil;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Map of nearby group buys. Each location fix stores the position and centres the map; the first
 * one also fetches the items near it. Each item's downloaded image becomes its marker.
 */
public class GroupBuyMapActivity extends BaseMapActivity {

	// 定位
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	private MyLocationOverlay myLocationOverlay = null;
	private LocationData locData = null;

	private NearbyOverLay itemOverlay;
	private int my_latitude, my_longitude;
	private String currentGroupbuyId;// 当前选择的团购id
	private boolean loaded;// 附近团购已请求

	private List<GroupbuyMapItem> mData = new ArrayList<GroupbuyMapItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replaces the listener built in the field initializer, so the instance registered below
		// is this new one.
		myListener = new MyLocationListener();
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		mLocationClient = new LocationClient(this);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);
		locData = new LocationData();

		// Added now so the device position shows before any item arrives; handler_loadImg adds it
		// back each time it rebuilds the overlay list.
		myLocationOverlay = new MyLocationOverlay(mMapView);

		mMapView.getOverlays().add(myLocationOverlay);

		// Starts the client and asks for a fix at once; the results come back through
		// MyLocationListener.
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
			mLocationClient.requestLocation();
			MessageUtil.showLongToast(this, "定位中……");
		}

		// The default pin is only the overlay's fallback, because each item gets its downloaded
		// image through setMarker.
		itemOverlay = new NearbyOverLay(getResources().getDrawable(
				R.drawable.ic_pin_default), mMapView);

	}

	private void loadData() {
		AjaxParams params = new AjaxParams();
		// The last fix is sent as text, with longitude as mapx and latitude as mapy, matching how
		// MyLocationListener fills AppHolder.
		params.put("act", "map");
		params.put("mapx", AppHolder.MAPX + "");
		params.put("mapy", AppHolder.MAPY + "");
		Arad.http.post("http://www.groupbuy.example/mobile.do", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(t);
						try {

							// A server-side error surfaces as AradException, and its message
							// becomes the toast below.
							JsonNode node = HttpUtil.handleResult(t);

							List<GroupbuyMapItem> data = JsonUtil.node2pojo(
									node.findValue("dataList"),
									new TypeReference<ArrayList<GroupbuyMapItem>>() {
									});
							// Appends to mData rather than replacing it; showNeayby then walks the
							// whole list.
							if (data != null)
								mData.addAll(data);
							showNeayby();
						} catch (AradException e) {
							MessageUtil
									.showLongToast(GroupBuyMapActivity.this,
											e.getMessage());
						} catch (JsonProcessingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	private void showNeayby() {
		for (int i = 0; i < mData.size(); i++) {

			GroupbuyMapItem item = mData.get(i);

			// The item's relative image path is joined to the site root, and index i lets the
			// result find its item again.
			loadImage("http://www.groupbuy.example/" + item.getImage(), i);
		}
	}

	private void loadImage(String url, int position) {
		loadImageTask task = new loadImageTask(position);
		task.execute(url);
	}

	Handler handler_loadImg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The drawable is null when the download failed, and then no marker is added for that
			// item.
			Drawable drawable = (Drawable) msg.obj;

			GroupbuyMapItem item = mData.get(msg.what);
			// GeoPoint takes latitude then longitude in microdegrees, so mapy goes first; for
			// example, 39.915 becomes 39915000.
			GeoPoint p = new GeoPoint((int) (item.getMapy() * 1E6), (int) (item
					.getMapx() * 1E6));
			// The snippet keeps the item's index in mData, which onTap reads back.
			OverlayItem overlayItem = new OverlayItem(p, "覆盖物", String.valueOf(msg.what));
			if (drawable != null && overlayItem != null && itemOverlay != null) {
				overlayItem.setMarker(drawable);
				itemOverlay.addItem(overlayItem);

				// Clearing and re-adding keeps the location overlay and the item overlay each in
				// the list exactly once, in that order.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(myLocationOverlay);
				mMapView.getOverlays().add(itemOverlay);
				mMapView.refresh();
			}
		}
	};

	private class loadImageTask extends
			AsyncTask<String, Void, Drawable> {

		/**
		 * Index of the item in mData, handed back as msg.what.
		 */
		int position;

		public loadImageTask(int position) {
			this.position = position;
		}

		@Override
		protected Drawable doInBackground(String... params) {

			Drawable item = null;
			// Any IOException leaves the result null, which handleMessage skips.
			try {
				item = Drawable.createFromStream(
						new URL(params[0]).openStream(), "image.png");
			} catch (IOException e) {
			}
			return item;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			super.onPostExecute(result);

			// handler_loadImg is null after onDestroy, so a task that finishes late posts nothing.
			if (handler_loadImg != null) {
				Message msg = handler_loadImg.obtainMessage();
				msg.obj = result;
				msg.what = position;
				handler_loadImg.sendMessage(msg);
			}
		}

	}

	private class NearbyOverLay extends ItemizedOverlay<OverlayItem> {

		public NearbyOverLay(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		@Override
		protected boolean onTap(int i) {

			// Markers are added as their images arrive, so the tapped marker carries its mData index.
			GroupbuyMapItem item = mData.get(Integer.parseInt(getItem(i).getSnippet()));
			GeoPoint p = new GeoPoint((int) (item.getMapy() * 1E6), (int) (item
					.getMapx() * 1E6));
			// The popup shows the item's title, and its click handler later reads the id stored on
			// the next line.
			createPopView(item.getName(), item.getTitle(), p);
			currentGroupbuyId = item.getId();

			return super.onTap(i);
		}

		@Override
		public boolean onTap(GeoPoint arg0, MapView arg1) {
			return super.onTap(arg0, arg1);
		}

	}

	/**
	 * 创建弹出pop
	 */
	private void createPopView(String text, String productname, GeoPoint point) {
		// Only the name TextView is turned into a bitmap for the popup; the rest of the inflated
		// layout is not shown.
		View viewCache = getLayoutInflater().inflate(
				R.layout.groupbuy_map_pop_layout, null);

		TextView pop_name = (TextView) viewCache
				.findViewById(R.id.groupbuy_map_pop_name);
		pop_name.setText(productname);

		// A single bitmap, so the popup's click reports index 0.
		Bitmap[] bitmaps = {
				BMapUtil.getBitmapFromView(pop_name),
		};

		PopupOverlay pop = new PopupOverlay(mMapView,
				new PopupClickListener() {
					@Override
					public void onClickedPopup(int index) {

						Intent intent = new Intent(GroupBuyMapActivity.this,
								GroupBuyDetailActivity.class);
						// Reads the id when the popup is clicked, which is the id of the most
						// recently tapped marker.
						intent.putExtra("groupBuyId", currentGroupbuyId);
						startActivity(intent);
						AnimUtil.pageChangeInAnim(GroupBuyMapActivity.this);
					}
				});

		pop.showPopup(bitmaps, point, 20);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and leaves the earlier position in place.
			if (location == null)
				return;

			// Written before loadData runs, so the first request already carries this fix.
			AppHolder.MAPX = location.getLongitude();
			AppHolder.MAPY = location.getLatitude();

			// Only the first fix loads the items; a later one would add them all again.
			if (!loaded) {
				loaded = true;
				loadData();
			}

			// Microdegrees, the integer form GeoPoint expects; for example, 36.65 becomes
			// 36650000.
			my_latitude = (int) (location.getLatitude() * 1E6);
			my_longitude = (int) (location.getLongitude() * 1E6);

			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			myLocationOverlay.setData(locData);
			GeoPoint point = new GeoPoint(my_latitude, my_longitude);
			mMapController.animateTo(point);
			mMapView.refresh();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops location updates once the screen is no longer visible.
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cleared before teardown so image tasks still running drop their results.
		handler_loadImg = null;
		super.onDestroy();
	}

	@Override
	protected String getActionBarTitle() {
		return "附近团购";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GroupBuyMapActivity.this.finish();
				AnimUtil.pageChangeOutAnim(GroupBuyMapActivity.this);
			}
		});

		return true;
	}

}
