/*
 * Fills the home page's event grid from HomeV2Event items, showing each event's image and name in
 * the same home_grid_item cell layout the brand grid uses. The display options and first-display
 * listener come from the caller, such as those that BaseImageListActivity and the image-list
 * fragment bases build, so grids built from those fields share one caching and placeholder setup.
 * setData replaces the list and triggers a redraw, and cells are recycled through a ViewHolder in
 * the view tag.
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
import com.ixvitra.zdsh.entity.HomeV2Event;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 新版首页的活动格子，位置即列表下标
 */
public class HomeV2GridAdapter extends BaseAdapter {

	private Context mContext;
	private List<HomeV2Event> mData;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;

	public HomeV2GridAdapter(Context context, List<HomeV2Event> data, DisplayImageOptions options,
			AnimateFirstDisplayListener animateFirstDisplayListener) {
		mContext = context;
		mData = data;
		mOptions = options;
		mDisplayListener = animateFirstDisplayListener;
	}

	public void setData(List<HomeV2Event> data) {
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
		HomeV2Event event = mData.get(position);
		// The event's relative image path is appended to a fixed server address. mOptions decides
		// caching and placeholder images, and mDisplayListener receives the load callbacks.
		ImageLoader.getInstance().displayImage("http://www.shop.example/" + event.getImg(), holder.icon, mOptions, mDisplayListener);
		holder.name.setText(event.getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
