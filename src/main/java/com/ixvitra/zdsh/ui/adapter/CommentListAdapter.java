/*
 * Adapts a list of Comment objects to a ListView of user reviews. Each row shows the user name, a
 * star rating, the review text and its time. Rows are recycled through a ViewHolder kept in the
 * view's tag, so the view lookups run only when a row is first inflated. setData swaps the whole
 * list and asks the view to redraw.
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
import com.ixvitra.zdsh.entity.Comment;

import java.util.List;

/**
 * 用户评价列表
 */
public class CommentListAdapter extends BaseAdapter {

	private Context mContext;
	private List<Comment> mData;

	public CommentListAdapter(Context context, List<Comment> data) {
		mContext = context;
		mData = data;
	}

	/**
	 * Swaps in a new list and notifies the view, which then calls getCount and getView again for
	 * the new data.
	 */
	public void setData(List<Comment> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the adapter can be built before data arrives.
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
		// A new row is inflated only when none can be reused. Otherwise the cached holder avoids
		// repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.comment_list_item_name);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.comment_list_item_star);
			holder.content = (TextView) convertView.findViewById(R.id.comment_list_item_content);
			holder.time = (TextView) convertView.findViewById(R.id.comment_list_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = mData.get(position);
		holder.name.setText(comment.getUsername());
		// The grade is handed straight to the RatingBar. How many stars show, and whether halves
		// appear, depends on the bar's own step and star count.
		holder.ratingBar.setRating(comment.getGrade());
		holder.content.setText(comment.getContent());
		holder.time.setText(comment.getCreatetime());
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		RatingBar ratingBar;
		TextView content;
		TextView time;
	}
}
