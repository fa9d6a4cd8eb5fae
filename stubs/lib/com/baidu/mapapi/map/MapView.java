// Stand-in for the Baidu map SDK's MapView (a renderer): a plain view holding its overlays, showing markers and popups as tappable pictures.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();
	private MKMapTouchListener touchListener;
	private View markers, popup;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xDF));
		// Only clicks and long clicks are reported; onMapDoubleClick is never called in this stub.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (touchListener != null)
					touchListener.onMapClick(controller.center);
			}
		});
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (touchListener != null)
					touchListener.onMapLongClick(controller.center);
				return touchListener != null;
			}
		});
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/** A click or long click on the plain map reports its centre (the last animateTo point). */
	public void regMapTouchListner(MKMapTouchListener listener) {
		touchListener = listener;
	}

	/** Shows the markers of the ItemizedOverlays as a row of pictures; a tap on one calls the overlay's onTap(index). */
	public void refresh() {
		if (markers != null)
			removeView(markers);
		LinearLayout row = new LinearLayout(getContext());
		for (Overlay o : overlays) {
			if (!(o instanceof ItemizedOverlay))
				continue;
			final ItemizedOverlay<?> layer = (ItemizedOverlay<?>) o;
			for (int i = 0; i < layer.items.size(); i++) {
				OverlayItem item = layer.items.get(i);
				ImageView image = new ImageView(getContext());
				image.setImageDrawable(item.marker != null ? item.marker : layer.defaultMarker);
				image.setContentDescription(item.title);
				final int index = i;
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						layer.onTap(index);
					}
				});
				row.addView(image, new LinearLayout.LayoutParams(80, 80));
			}
		}
		markers = row;
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		invalidate();
	}

	void setPopup(View view) {
		if (popup != null)
			removeView(popup);
		popup = view;
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	/**
	 * Does nothing in this stub, unlike the Baidu MapView, whose lifecycle calls pause and resume
	 * its map rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	/** Drops the overlays; may be called more than once. */
	public void destroy() {
		overlays.clear();
	}

	/**
	 * Saves and restores nothing in this stub, unlike the Baidu MapView, which keeps its map state
	 * across these calls.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}
}
