/*
 * Lists the user's messages, one row per MyMessage, showing its title and creation time as plain
 * text. setData swaps the list and redraws, and rows are recycled via a ViewHolder held in the
 * view tag.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.MyMessage;

import java.util.List;

/**
 * 我的消息列表，显示标题和时间
 */
public class UserCenterMessageListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyMessage> mData;

	public UserCenterMessageListAdapter(Context context, List<MyMessage> data) {
		mContext = context;
		mData = data;
	}

	/**
	 * Accepts null, which shows an empty list since getCount treats null as zero.
	 */
	public void setData(List<MyMessage> data) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.usercenter_message_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.message_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.message_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyMessage item = mData.get(position);
		holder.title.setText(item.getTitle());
		// The creation time is shown exactly as getCreatetime returns it, with no formatting here.
		holder.time.setText(item.getCreatetime());
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView time;
	}
}
