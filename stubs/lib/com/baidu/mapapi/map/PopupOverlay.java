// Stand-in for the Baidu map SDK (a renderer): a popup of pictures over the map; a tap on picture i reports i.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
	private final MapView mapView;
	private final PopupClickListener listener;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	/** Replaces any popup shown on the map; the plain map shows it at its top centre. */
	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		LinearLayout row = new LinearLayout(mapView.getContext());
		for (int i = 0; i < bitmaps.length; i++) {
			ImageView image = new ImageView(mapView.getContext());
			image.setImageBitmap(bitmaps[i]);
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onClickedPopup(index);
				}
			});
			row.addView(image);
		}
		mapView.setPopup(row);
	}
}
