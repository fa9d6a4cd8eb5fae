/*
 * Measures with the largest AT_MOST height a MeasureSpec can hold, since its top two bits carry
 * the mode, so the list sizes itself to all its rows and leaves scrolling to an outer ScrollView.
 */
package com.ixvitra.zdsh.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView，在ScrollView中显示全部内容
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
