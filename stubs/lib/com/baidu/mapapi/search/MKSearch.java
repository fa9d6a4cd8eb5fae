// Stand-in for the Baidu search SDK: answers from the small place list below, later on the main thread.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	/** name, city, district, latitude, longitude (none: a place it suggests but cannot locate). */
	static final String[][] PLACES = {
			{ "天安门", "北京市", "东城区", "39.9087", "116.3975" },
			{ "王府井", "北京市", "东城区", "39.9140", "116.4110" },
			{ "东单", "北京市", "东城区", "39.9080", "116.4180" },
			{ "前门", "北京市", "东城区", "39.8990", "116.3980" },
			{ "西单", "北京市", "西城区", "39.9070", "116.3740" },
			{ "北京站", "北京市", "东城区", "39.9020", "116.4270" },
			{ "建国门", "北京市", "东城区", "39.9080", "116.4350" },
			{ "崇文门", "北京市", "东城区", "39.9010", "116.4170" },
			{ "南锣鼓巷", "北京市", "东城区", "39.9370", "116.4030" },
			{ "三里屯", "北京市", "朝阳区", "39.9330", "116.4540" },
			{ "国贸", "北京市", "朝阳区", "39.9090", "116.4600" },
			{ "中关村", "北京市", "海淀区", "39.9840", "116.3070" },
			{ "王府井小吃街", "北京市", "东城区" } };
	public static final int ERROR_NOT_FOUND = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public void destory() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	/** The places of the city whose name contains key. */
	public int suggestionSearch(String key, String city) {
		MKSuggestionResult result = new MKSuggestionResult();
		for (String[] p : PLACES) {
			if (key != null && p[0].contains(key) && inCity(p, city)) {
				MKSuggestionInfo info = new MKSuggestionInfo();
				info.key = p[0];
				info.city = p[1];
				info.district = p[2];
				result.list.add(info);
			}
		}
		int error = result.list.isEmpty() ? ERROR_NOT_FOUND : 0;
		handler.post(() -> { if (listener != null) listener.onGetSuggestionResult(result, error); });
		return 0;
	}

	/** The place of the city named key; a null result and ERROR_NOT_FOUND when there is none. */
	public int geocode(String key, String city) {
		MKAddrInfo info = null;
		for (String[] p : PLACES)
			if (p[0].equals(key) && inCity(p, city) && p.length > 3)
				info = addr(p, point(p));
		MKAddrInfo result = info;
		handler.post(() -> { if (listener != null) listener.onGetAddrResult(result, result == null ? ERROR_NOT_FOUND : 0); });
		return 0;
	}

	/** The address of the place nearest to pt, at pt. */
	public int reverseGeocode(GeoPoint pt) {
		String[] nearest = PLACES[0];
		for (String[] p : PLACES)
			if (p.length > 3 && distance(point(p), pt) < distance(point(nearest), pt))
				nearest = p;
		MKAddrInfo result = addr(nearest, pt);
		handler.post(() -> { if (listener != null) listener.onGetAddrResult(result, 0); });
		return 0;
	}

	/** One plan, a single step from start to end. */
	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		// Unlike the Baidu transit search, which finds routes through real stops, the plan here is
		// a single step whose length is the straight-line distance; the city argument is ignored.
		MKTransitRouteResult result = null;
		if (start != null && end != null && start.pt != null && end.pt != null) {
			result = new MKTransitRouteResult();
			result.plans.add(new MKTransitRoutePlan(start.pt, end.pt, (int) distance(start.pt, end.pt)));
		}
		MKTransitRouteResult r = result;
		handler.post(() -> { if (listener != null) listener.onGetTransitRouteResult(r, r == null ? ERROR_NOT_FOUND : 0); });
		return 0;
	}

	private static boolean inCity(String[] p, String city) {
		return city == null || city.length() == 0 || p[1].startsWith(city) || city.startsWith(p[1]);
	}

	private static GeoPoint point(String[] p) {
		return new GeoPoint((int) (Double.parseDouble(p[3]) * 1e6), (int) (Double.parseDouble(p[4]) * 1e6));
	}

	private static MKAddrInfo addr(String[] p, GeoPoint pt) {
		MKAddrInfo info = new MKAddrInfo();
		info.strAddr = p[1] + p[2] + p[0];
		info.geoPt = pt;
		return info;
	}

	/** Metres, near enough for short distances. */
	private static double distance(GeoPoint a, GeoPoint b) {
		double dLat = (a.getLatitudeE6() - b.getLatitudeE6()) / 1e6;
		double dLng = (a.getLongitudeE6() - b.getLongitudeE6()) / 1e6 * Math.cos(Math.toRadians(a.getLatitudeE6() / 1e6));
		return Math.sqrt(dLat * dLat + dLng * dLng) * 111320;
	}
}
