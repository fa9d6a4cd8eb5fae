/*
 * Gives subclass list pages one set of image loader display options, showing default_img while
 * loading, for empty URIs and on failure, caching in memory and on disk, plus a listener that
 * fades each image in once.
 */
package com.ixvitra.zdsh.ui.waimaibase;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 外卖模块带图片列表的页面：提供图片显示参数和首次显示的渐显监听
 */
public class WaiMaiBaseImageActivity extends WaiMaiMyActivity {

  protected DisplayImageOptions options = new DisplayImageOptions.Builder()
      .showImageOnLoading(R.drawable.default_img)
      .showImageForEmptyUri(R.drawable.default_img)
      .showImageOnFail(R.drawable.default_img)
      .cacheInMemory(true).cacheOnDisk(true).build();
  protected AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();

}
