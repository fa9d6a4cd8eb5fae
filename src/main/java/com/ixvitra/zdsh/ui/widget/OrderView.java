/*
 * Watches a ScrollView's scroll position and tells a listener when a chosen view inside it scrolls
 * above the top edge and when it comes back, reporting only changes of state. setStayView must be
 * called before any scroll callback can arrive.
 */
package com.ixvitra.zdsh.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * 详情页容器：ScrollView中的购买栏（stayView）滚出顶部时通知显示悬停的购买栏，滚回时通知隐藏
 */
@SuppressLint("NewApi")
public class OrderView extends FrameLayout {

	private View mStayView;
	private ScrollView mScrollView;
	private StayViewListener mListener;
	/**
	 * Last state reported; it starts false, so the first callback fires only once the view has
	 * scrolled out.
	 */
	private boolean isStayViewShow = false;

	public OrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStayView(View stayView, ScrollView scrollView, StayViewListener listener) {
		mStayView = stayView;
		mScrollView = scrollView;
		mListener = listener;
		mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				checkStayView();
			}
		});
	}

	private void checkStayView() {
		// stayView在ScrollView内容中的位置
		int top = 0;
		// Sums getTop from the view up through its parents and stops at the ScrollView, which
		// gives the view's offset in the scrolled content: a view 40 px into a child placed at 0
		// gives 40.
		for (View v = mStayView; v != null && v != mScrollView; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			top += v.getTop();
		}
		// With top 40, a scrollY of 41 reports show, and 40 or less reports gone.
		boolean show = mScrollView.getScrollY() > top;
		// Without a listener the state is not updated either, so a listener set later still
		// receives the first change.
		if (show != isStayViewShow && mListener != null) {
			isStayViewShow = show;
			if (show) {
				mListener.onStayViewShow();
			} else {
				mListener.onStayViewGone();
			}
		}
	}

	public interface StayViewListener {
		void onStayViewShow();

		void onStayViewGone();
	}
}
