/*
 * Shows a list of package rows from a list of string maps, reading the keys "name", "num" and
 * "price" from each map. getView inflates the row layout only when no recycled view is given,
 * keeps its three TextViews in a ViewHolder stored as the view tag, and rebinds them on every
 * call. The list passed in is held by reference, so later changes to it show after the next
 * redraw.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvitra.zdsh.R;

import java.util.List;
import java.util.Map;

/**
 * 套餐列表，每项 name、num、price
 */
public class GroupBuyTaoCanListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, String>> mData;

	public GroupBuyTaoCanListAdapter(Context context, List<Map<String, String>> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; nothing in this adapter reads the id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.groupbuy_taocan_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.taocan_item_name);
			holder.num = (TextView) convertView.findViewById(R.id.taocan_item_num);
			holder.price = (TextView) convertView.findViewById(R.id.taocan_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> item = mData.get(position);
		holder.name.setText(item.get("name"));
		holder.num.setText(item.get("num"));
		// The raw price string gets a yen sign in front and 元 after it, so a price of "12.5" shows
		// as "￥12.5元".
		holder.price.setText("￥" + item.get("price") + "元");
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView num;
		TextView price;
	}
}
