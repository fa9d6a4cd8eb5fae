/*
 * Fades an ImageView in the first time a given image URI finishes loading, and lets later loads of
 * the same URI appear at once.
 */
package com.ixvitra.zdsh.ui.listener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片第一次显示时淡入
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Shared by every instance and every loader thread; add returns false for a URI already seen,
	 * so each URI fades only once per process.
	 */
	private static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && view instanceof ImageView && displayedImages.add(imageUri)) {
			FadeInBitmapDisplayer.animate(view, 500);
		}
	}
}
