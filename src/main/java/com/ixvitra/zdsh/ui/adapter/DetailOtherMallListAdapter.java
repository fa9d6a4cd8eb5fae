/*
 * Shows other products at the bottom of a detail page by handing a List of OtherMall to the
 * group-buy adapter, so they are laid out the same way.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.content.Context;

import com.ixvitra.zdsh.entity.OtherMall;

import java.util.List;

/**
 * 详情页底部的其他商品，与其他团购同样显示
 */
public class DetailOtherMallListAdapter extends DetailOtherCouponListAdapter {

	public DetailOtherMallListAdapter(Context context, List<OtherMall> data) {
		super(context, data);
	}
}
