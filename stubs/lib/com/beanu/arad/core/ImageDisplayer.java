// Stand-in for the Arad framework's image loader: hands on to Universal Image Loader.
package com.beanu.arad.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageDisplayer {
	public void display(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view);
	}

	/** defaultResId shows while loading and when the image is missing or fails. */
	public void display(String url, ImageView view, int defaultResId) {
		ImageLoader.getInstance().displayImage(url, view, new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).cacheInMemory(true).cacheOnDisk(true).build());
	}
}
