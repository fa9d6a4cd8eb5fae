/*
 * Lists top-level categories, each row holding a tappable title and a grid of its subcategory
 * names. Tapping either the title or a grid cell calls search. search opens
 * HomeSearchResultActivity with the tapped text as the "keywords" extra and plays the page-in
 * animation. An Activity is required rather than a plain Context because search starts an activity
 * with it and passes it to AnimUtil.pageChangeInAnim.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.Category;
import com.ixvitra.zdsh.entity.CategoryChild;
import com.ixvitra.zdsh.ui.home.HomeSearchResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多分类：每行一个大分类及其小分类格子，点击分类名按该名称搜索
 */
public class KeywordSearchMoreListAdapter extends BaseAdapter {

	private Activity mContext;
	private List<Category> mData;

	public KeywordSearchMoreListAdapter(Activity context, List<Category> data) {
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
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_hotbuss_more_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.home_more_title);
			holder.gridView = (GridView) convertView.findViewById(R.id.noscrollgridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Category item = mData.get(position);
		// names is rebuilt on every bind and captured by the grid's click listener. A tap on cell
		// i therefore searches names.get(i) of the category now bound to this row, not one that
		// earlier used the recycled view.
		final List<String> names = new ArrayList<String>();
		// A category with a null child list gets an empty grid instead of failing.
		if (item.getMinList() != null) {
			for (CategoryChild child : item.getMinList()) {
				names.add(child.getName());
			}
		}
		holder.title.setText(item.getName());
		holder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is read back from the clicked title view, so it always matches the
				// name last bound to this recycled row.
				search(((TextView) v).getText().toString());
			}
		});
		// A new ArrayAdapter is set on each bind because each category has its own names.
		// home_more_grid_item must have a TextView as its root, since ArrayAdapter given only a
		// layout id binds text into the root view.
		holder.gridView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.home_more_grid_item, names));
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				search(names.get(position));
			}
		});
		return convertView;
	}

	private void search(String keywords) {
		Intent intent = new Intent(mContext, HomeSearchResultActivity.class);
		intent.putExtra("keywords", keywords);
		mContext.startActivity(intent);
		AnimUtil.pageChangeInAnim(mContext);
	}

	private class ViewHolder {
		TextView title;
		GridView gridView;
	}
}
