/*
 * Adapts the group buys and coupons of a merchant detail page to a ListView. Each row shows a type
 * icon and a title. Rows are recycled through a ViewHolder in the view's tag. The list is fixed at
 * construction: there is no setter, so changes to that list appear only after a
 * notifyDataSetChanged call.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.BussDetailItem;

import java.util.List;

/**
 * 商户详情中的团购和优惠券，类型"1"团购、"2"优惠券
 */
public class CouponBussDetailListAdapter extends BaseAdapter {

	private Context mContext;
	private List<BussDetailItem> mData;

	public CouponBussDetailListAdapter(Context context, List<BussDetailItem> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so an empty merchant shows nothing rather than failing.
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
		// A row is inflated and its views looked up only when no recycled row is passed in.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_buss_detail_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.buss_detail_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.buss_detail_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BussDetailItem item = mData.get(position);
		// Calling equals on the literal keeps a null type from throwing. Type "1" shows the tuan
		// icon, and every other value, including "2" and null, shows the quan icon.
		holder.icon.setImageResource("1".equals(item.getType()) ? R.drawable.tuan : R.drawable.quan);
		holder.title.setText(item.getTitle());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
