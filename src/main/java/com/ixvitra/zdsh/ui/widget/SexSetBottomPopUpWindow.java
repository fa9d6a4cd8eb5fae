/*
 * Builds a full-width popup from a layout with two choice buttons that report to the caller's
 * listener, which tells them apart by view id; the cancel button only dismisses.
 */
package com.ixvitra.zdsh.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixvitra.zdsh.R;

/**
 * 从底部弹出的性别选择框：R.id.btn_1 男，R.id.btn_2 女，点击交给传入的监听；取消只关闭
 */
public class SexSetBottomPopUpWindow extends PopupWindow {

	public SexSetBottomPopUpWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// Inflated without a parent because a PopupWindow supplies its own container.
		View view = LayoutInflater.from(context).inflate(R.layout.sexset_bottom_popup, null);
		view.findViewById(R.id.btn_1).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_2).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus lets the popup receive the back key.
		setFocusable(true);
		// 半透明背景，点击外部或返回键可关闭
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
