/*
 * Shows the business areas of one district as a grid of names. Tapping a name opens
 * HomeHotBussSearchResultActivity with the area's name and id as extras, then plays the page-in
 * animation on the hosting Activity.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.AreaItem;
import com.ixvitra.zdsh.ui.home.HomeHotBussSearchResultActivity;

import java.util.List;

/**
 * 更多商圈中一个城区的商圈格子，点击进入该商圈的搜索结果
 */
public class MoreBussItemGridAdapter extends BaseAdapter {

	private Activity mContext;
	private List<AreaItem> mData;

	public MoreBussItemGridAdapter(Activity context, List<AreaItem> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_more_grid_item, null);
		}
		// The cell layout's root is itself the TextView, so no holder is needed and the recycled
		// view is cast directly.
		name = (TextView) convertView;
		final AreaItem item = mData.get(position);
		name.setText(item.getName());
		// The listener is replaced on every bind and captures this position's item, so a recycled
		// cell always opens the area it currently shows.
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HomeHotBussSearchResultActivity.class);
				intent.putExtra("areaName", item.getName());
				intent.putExtra("areaId", item.getId());
				mContext.startActivity(intent);
				AnimUtil.pageChangeInAnim(mContext);
			}
		});
		return convertView;
	}
}
