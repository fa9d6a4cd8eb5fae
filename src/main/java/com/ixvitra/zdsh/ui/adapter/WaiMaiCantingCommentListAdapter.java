/*
 * Binds restaurant comments into a read-only list, showing each WaiMaiComment's mobile, star
 * rating, content and creation time. setData replaces the list and redraws it, and rows are reused
 * through a ViewHolder stored in the view tag. No clicks are handled.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.WaiMaiComment;

import java.util.List;

public class WaiMaiCantingCommentListAdapter extends BaseAdapter {

	private Context mContext;
	private List<WaiMaiComment> mData;

	public WaiMaiCantingCommentListAdapter(Context context,
			List<WaiMaiComment> data) {
		mContext = context;
		mData = data;
	}
	
	public void setData(List<WaiMaiComment> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can exist before comments load.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and lookups happen only for a new row; recycled rows reuse the cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.waimai_canting_comment_list_item, null);
			holder = new ViewHolder();
			holder.phone = (TextView) convertView.findViewById(R.id.waimai_comment_list_item_phone);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.waimai_comment_list_item_star);
			holder.content = (TextView) convertView.findViewById(R.id.waimai_comment_list_item_content);
			holder.time = (TextView) convertView.findViewById(R.id.waimai_comment_list_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		WaiMaiComment comment = mData.get(position);
		
		// Every field is overwritten on each bind, so a recycled row shows no leftover text or
		// rating.
		holder.phone.setText(comment.getMobile());
		holder.ratingBar.setRating(comment.getStar());
		holder.content.setText(comment.getContent());
		holder.time.setText(comment.getCreatetime());

		return convertView;
	}

	/**
	 * Holds one row's views so binding skips repeated findViewById calls.
	 */
	private class ViewHolder {
		TextView phone;
		RatingBar ratingBar;
		TextView content;
		TextView time;
	}
}
