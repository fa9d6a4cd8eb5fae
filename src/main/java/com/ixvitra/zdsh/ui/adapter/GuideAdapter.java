/*
 * Supplies the four guide pages to a ViewPager as GuideFragment instances, each built from one
 * drawable in a fixed array. The page count is the array length.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.guide.GuideFragment;

/**
 * 引导界面适配器
 * @FileName：GuideAdapter.java
 */
public class GuideAdapter extends FragmentPagerAdapter {
	private int[] imgIds = new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4};
	private Activity mActivity;
	
	public GuideAdapter(FragmentManager fm, Activity activity) {
		super(fm);
		this.mActivity = activity;
	}
	
	@Override
	public Fragment getItem(int position) {
		// Only the last index gets true. With four images, position 3 passes true and positions 0
		// to 2 pass false.
		return position == imgIds.length-1 ? GuideFragment.newInstance(mActivity, imgIds[position], true) : GuideFragment.newInstance(mActivity, imgIds[position], false);
	}
	
	@Override
	public int getCount() {
		return imgIds.length;
	}

}
