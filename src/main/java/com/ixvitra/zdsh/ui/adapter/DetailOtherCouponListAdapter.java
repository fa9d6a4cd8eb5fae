/*
 * Adapts the list of other group buys at the bottom of a detail page, showing each offer's title
 * and its price. The wildcard list type lets the same adapter show any OtherCoupon subtype, which
 * is how the mall version reuses it unchanged. Rows are recycled through a ViewHolder stored in
 * the view's tag.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.OtherCoupon;

import java.util.List;

/**
 * 详情页底部的其他团购
 */
public class DetailOtherCouponListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Because the list is typed as ? extends OtherCoupon, this adapter can only read from it,
	 * never add to it.
	 */
	private List<? extends OtherCoupon> mData;

	public DetailOtherCouponListAdapter(Context context, List<? extends OtherCoupon> data) {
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
		ViewHolder holder;
		if (convertView == null) {
			// A row is inflated only when none is reused, and its views are found once and cached
			// in the holder.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_other_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.detail_other_item_title);
			holder.price = (TextView) convertView.findViewById(R.id.detail_other_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OtherCoupon item = mData.get(position);
		holder.title.setText(item.getTitle());
		// The price string is wrapped as-is, so a teamPrice of "9.9" shows as "￥9.9元". No number
		// formatting is applied.
		holder.price.setText("￥" + item.getTeamPrice() + "元");
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView price;
	}
}
