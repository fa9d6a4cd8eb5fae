// Stand-in for the Baidu map SDK (a renderer): moves the centre of its MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	GeoPoint center = new GeoPoint(0, 0);

	/**
	 * Moves the centre at once, with no animation, unlike the Baidu MapController.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
	}
}
