/*
 * Adapts a list of Address objects to a ListView for choosing a delivery address. Each row shows
 * the name, phone and address, with the postcode appended when one is present. Rows are recycled:
 * a new row is inflated only when none is passed in, and its three TextViews are cached in a
 * ViewHolder stored as the view's tag.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.Address;

import java.util.List;

/**
 * 收货地址选择列表
 */
public class AddressChooseListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Address> mData;

	public AddressChooseListAdapter(Context context, List<Address> data) {
		mContext = context;
		mData = data;
	}

	/**
	 * Replaces the list and tells the view to redraw. Changing the old list in place would not
	 * refresh anything without a notifyDataSetChanged call.
	 */
	public void setData(List<Address> data) {
		mData = data;
		notifyDataSetChanged();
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating and finding views only when no row is recycled keeps scrolling cheap. A
		// recycled row reuses the holder saved in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mall_address_choose_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.address_item_name);
			holder.phone = (TextView) convertView.findViewById(R.id.address_item_phone);
			holder.address = (TextView) convertView.findViewById(R.id.address_item_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Address item = mData.get(position);
		holder.name.setText(item.getName());
		holder.phone.setText(item.getPhone());
		// When the zipcode is null, only the address shows. Otherwise two spaces and the postcode
		// label follow. An empty zipcode still takes the second branch and shows the label with
		// nothing after it.
		holder.address.setText(item.getZipcode() == null ? item.getAddress() : item.getAddress() + "  邮编：" + item.getZipcode());
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView phone;
		TextView address;
	}
}
