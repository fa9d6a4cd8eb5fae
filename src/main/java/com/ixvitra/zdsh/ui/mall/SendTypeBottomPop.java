/*
 * Builds a full-width popup from a layout whose three choice buttons all report to one listener
 * from the caller, which tells them apart by view id, while the cancel button only closes the
 * popup.
 */
package com.ixvitra.zdsh.ui.mall;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixvitra.zdsh.R;

/**
 * 从底部弹出的送货方式选择框：R.id.btn_1 周末送货，btn_2 工作日送货，btn_3 不限，点击交给传入的监听；取消只关闭
 */
public class SendTypeBottomPop extends PopupWindow {

	public SendTypeBottomPop(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.mall_sendtype_popup, null);
		view.findViewById(R.id.btn_1).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_2).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_3).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background drawable together with focus lets taps outside the popup and the back key
		// dismiss it; the color is a half-transparent black.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
