/*
 * Lists city areas, each row showing the area name and a grid of its sub-entries. getView reuses
 * the title and grid views cached in the row's tag. On every bind it builds a new
 * MoreBussItemGridAdapter from the area's getMinList, so the grid always matches the row's current
 * area.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.CityArea;

import java.util.List;

public class HotBussMoreListAdapter extends BaseAdapter{

	private List<CityArea> mAreas;
	private Activity mContext;
	
	public HotBussMoreListAdapter(Activity context,List<CityArea> areas){
		mContext=context;
		mAreas=areas;
	}
	
	@Override
	public int getCount() {
		// A null list gives an empty list view rather than an error.
		return	mAreas==null?0:mAreas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.home_hotbuss_more_list_item, null);
			holder.title=(TextView)convertView.findViewById(R.id.home_more_title);
			holder.gridView=(GridView)convertView.findViewById(R.id.noscrollgridview);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		CityArea item=mAreas.get(position);
		// A new grid adapter on each bind replaces whatever a recycled row showed before.
		MoreBussItemGridAdapter moreItemGridAdapter = new MoreBussItemGridAdapter(mContext, item.getMinList());
		holder.gridView.setAdapter(moreItemGridAdapter);
		holder.title.setText(item.getName());
		return convertView;
	}

	private class ViewHolder{
		GridView  gridView;
		ImageView icon;
		TextView title;
		
	}
}
