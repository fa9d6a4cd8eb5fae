// Stand-in for the Baidu map SDK (a renderer): a layer of markers; the MapView shows them as a row of tappable pictures.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	final Drawable defaultMarker;
	final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	@SuppressWarnings("unchecked")
	public Item getItem(int index) {
		return (Item) items.get(index);
	}

	/** A tap on the marker at index. */
	protected boolean onTap(int index) {
		return true;
	}

	/** A tap on the map away from the markers. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
