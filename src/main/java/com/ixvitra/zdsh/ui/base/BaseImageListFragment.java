/*
 * Builds the same image options as the activity base, once per fragment instance: default_img
 * stands in while loading, for an empty URI and on failure, with memory and disk caching on.
 */
package com.ixvitra.zdsh.ui.base;

import com.beanu.arad.base.BaseFragment;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 带图片列表的Fragment（不设置标题栏）：提供列表adapter用的图片显示参数和首次显示的渐显监听
 */
public class BaseImageListFragment extends BaseFragment {

	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img)
			.showImageForEmptyUri(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img)
			.cacheInMemory(true).cacheOnDisk(true).build();
	protected AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();

}
