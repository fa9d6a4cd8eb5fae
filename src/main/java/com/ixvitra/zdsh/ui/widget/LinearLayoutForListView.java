/*
 * Inflates every adapter row at once into a vertical LinearLayout, with no view recycling, and
 * sets each row's id to its position so one shared click listener can tell the rows apart.
 */
package com.ixvitra.zdsh.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 用LinearLayout显示列表（可放在ScrollView中）。每一行的id是它在adapter中的位置，
 * 点击监听据此取数据。
 */
public class LinearLayoutForListView extends LinearLayout {

	private View.OnClickListener onClickListener;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * 设置每一行的点击监听，需在setAdapter之前调用
	 */
	public void setOnclickLinstener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setAdapter(BaseAdapter adapter) {
		// Replaces the previous rows; an empty adapter leaves the layout empty. The listener is
		// read here, so a listener set later reaches only rows added by a later setAdapter call.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, this);
			view.setId(i);
			view.setOnClickListener(onClickListener);
			addView(view);
		}
	}
}
