/*
 * Fills a grid of brand cells, each showing a logo loaded through Arad's image loader and the
 * brand name. setData swaps in a new list and calls notifyDataSetChanged so the grid redraws.
 * getView reuses recycled cells through a ViewHolder kept in the view tag.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.HomeBrandItem;

import java.util.List;

/**
 * 品牌汇，每格一个品牌的标志和名称
 */
public class HomeBrandGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<HomeBrandItem> mData;

	public HomeBrandGridAdapter(Context context, List<HomeBrandItem> data) {
		mContext = context;
		mData = data;
	}

	/**
	 * Replaces the held list reference and asks the grid to rebind every visible cell. Passing
	 * null leaves an empty grid, because getCount treats null as zero.
	 */
	public void setData(List<HomeBrandItem> data) {
		mData = data;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_grid_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.grid_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeBrandItem item = mData.get(position);
		// The item's relative image path is appended to a fixed server address before loading into
		// the cell's icon, with R.drawable.default_img handed to the loader as well.
		Arad.imageLoader.display("http://www.shop.example/" + item.getImage(), holder.icon, R.drawable.default_img);
		holder.name.setText(item.getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
