// Stand-in for the Baidu search SDK: a transit plan; the stand-in's plans are one step from start to end.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKTransitRoutePlan {
	private final GeoPoint start, end;
	private final int distance;

	MKTransitRoutePlan(GeoPoint start, GeoPoint end, int distance) {
		this.start = start;
		this.end = end;
		this.distance = distance;
	}

	public GeoPoint getStart() {
		return start;
	}

	public GeoPoint getEnd() {
		return end;
	}

	/** In metres. */
	public int getDistance() {
		return distance;
	}
}
