// Stand-in for the Baidu map SDK (a renderer): the layer marking the user's own position (plain, not drawn).
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}
}
