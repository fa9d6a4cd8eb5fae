/*
 * Lays children out in rows: each visible child goes to the right of the previous one with a fixed
 * gap, and a new row starts when a child would cross the available width. onMeasure and onLayout
 * walk the children with the same rule, so the measured height matches the placed positions.
 */
package com.ixvitra.zdsh.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局：子View从左到右排列，一行放不下时换到下一行
 */
public class LineBreakLayout extends ViewGroup {

	/**
	 * Gap between children both within a row and between rows: 8dp in pixels, for example 16 px at
	 * density 2.
	 */
	private int spacing;

	public LineBreakLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			// Children are measured against the parent spec with measureChild, so their margins
			// are not taken into account.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The x > 0 guard puts a child wider than the row alone on a row instead of wrapping
			// forever. With maxWidth 300, spacing 8 and three 100-wide children, x becomes 108,
			// then 216; the third would end at 316 > 300, so it wraps and x restarts at 0.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += w + spacing;
			// x carries a trailing gap, so the gap is taken off before the widest row is recorded.
			usedWidth = Math.max(usedWidth, x - spacing);
			lineHeight = Math.max(lineHeight, h);
		}
		// Unless the width is unspecified, the layout takes the full available width, even under
		// AT_MOST.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? usedWidth : maxWidth;
		setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(),
				resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Same wrap test as onMeasure, shifted by the left padding: x starts at paddingLeft and
		// the limit is the right edge minus paddingRight.
		int maxWidth = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxWidth) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
