/*
 * Lists the dishes already chosen on the takeaway order page and lets the user raise or lower each
 * quantity. It changes the shared list and its items in place. After every change it calls
 * WaiMaiOrderActivity.setTotalInfo with that same list so the page can recompute its totals. The
 * constructor makes this call once, so totals are shown before any tap.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.WaiMaiMenuItem;
import com.ixvitra.zdsh.ui.waimai.WaiMaiOrderActivity;

import java.util.List;

/**
 * 外卖下单页已点的菜，可增减份数，减到0时移出列表；每次变化都交给页面重算总价
 */
public class WaiMaiOrderListAdapter extends BaseAdapter {

	private WaiMaiOrderActivity mContext;
	private List<WaiMaiMenuItem> mData;

	public WaiMaiOrderListAdapter(WaiMaiOrderActivity context, List<WaiMaiMenuItem> data) {
		mContext = context;
		mData = data;
		// Runs after mData is assigned, so the page's totals reflect the initial list even before
		// the list view asks for rows.
		mContext.setTotalInfo(mData);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.waimai_menu_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.menu_item_title);
			holder.price = (TextView) convertView.findViewById(R.id.menu_item_price);
			holder.num = (TextView) convertView.findViewById(R.id.menu_item_num);
			holder.minus = convertView.findViewById(R.id.menu_item_minus);
			holder.plus = convertView.findViewById(R.id.menu_item_plus);
			// The row layout is shared with the restaurant menu, where the icon is shown. Here the
			// icon is hidden once when the row is inflated and stays hidden as the row is
			// recycled.
			convertView.findViewById(R.id.menu_item_icon).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WaiMaiMenuItem item = mData.get(position);
		holder.title.setText(item.getTitle());
		holder.price.setText("￥" + item.getPrice());
		holder.num.setText(item.getNum() + "");
		holder.minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: an item at 1 drops to 0 and is removed from mData, so the next redraw
				// has one row fewer and the total no longer includes it.
				item.setNum(item.getNum() - 1);
				if (item.getNum() <= 0) {
					// Removal is by object rather than position, so the captured item is the one
					// removed even if rows shifted after this view was bound.
					mData.remove(item);
				}
				changed();
			}
		});
		holder.plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setNum(item.getNum() + 1);
				changed();
			}
		});
		return convertView;
	}

	/**
	 * The list redraws first, then the activity gets the same changed list. Both therefore see the
	 * quantities and removals just made.
	 */
	private void changed() {
		notifyDataSetChanged();
		mContext.setTotalInfo(mData);
	}

	private class ViewHolder {
		TextView title;
		TextView price;
		TextView num;
		View minus;
		View plus;
	}
}
