/*
 * Builds a page showing one image, made through one of two factories: a drawable resource id,
 * which sets isLocal, or a URL, which is stored in imgUrl. onCreateView inflates the page layout
 * and sets an image only for the resource case. Both values are set on the instance fields rather
 * than passed in an arguments Bundle.
 */
package com.ixvitra.zdsh.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvitra.zdsh.R;

/**
 * 图片页 Fragment
 * 
 */
public class ImageFragment extends Fragment {

	private String imgUrl;
	private int imgId;
	private boolean isLocal = false;

	public static ImageFragment newInstance(String url) {
		ImageFragment fragment = new ImageFragment();
		fragment.imgUrl = url;
		return fragment;
	}

	public static ImageFragment newInstance(int id) {
		ImageFragment fragment = new ImageFragment();
		fragment.imgId = id;
		fragment.isLocal = true;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.image_fragment, null);

		ImageView imageView = (ImageView) rootView
				.findViewById(R.id.pager_image);

		// Only resource-backed fragments get an image here. URL fragments keep whatever the
		// layout's ImageView shows.
		if (isLocal) {
			imageView.setImageResource(imgId);
		}
		return rootView;
	}
}
