/*
 * Pages through a fixed list of prebuilt ImageViews, each page being the view itself.
 * instantiateItem adds the view to the container and returns it as the page key, which is why
 * isViewFromObject compares by identity. destroyItem removes that same view so it can be added
 * again later.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页轮播图，每页一张给定的图片
 */
public class HomeV2PagerAdapter extends PagerAdapter {

	private List<ImageView> mViews;

	public HomeV2PagerAdapter(List<ImageView> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = mViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
