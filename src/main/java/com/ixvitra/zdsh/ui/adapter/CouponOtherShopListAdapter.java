/*
 * Lists a shop's branches in an ExpandableListView, with one group per OtherShopItem and exactly
 * one child under each group. The group row shows title, address and distance, and its arrow and
 * divider images follow the expanded state. The child row shows opening hours, optional traffic
 * and additional info, and two buttons. One button opens SiteMapActivity with the shop's
 * coordinates and the other dials its phone. setData replaces the list and notifies the view, so
 * groups are re-counted and rebound.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beanu.arad.utils.AndroidUtil;
import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.OtherShopItem;
import com.ixvitra.zdsh.ui.common.SiteMapActivity;

import java.util.List;

/**
 * 所有门店适配器
 */
public class CouponOtherShopListAdapter extends BaseExpandableListAdapter {

	private List<OtherShopItem> mData;
	/**
	 * This must be an Activity, because the map button starts an activity from it and runs a page
	 * transition on it.
	 */
	private Activity mContext;
	
	public CouponOtherShopListAdapter(Activity context, List<OtherShopItem> data) {
		this.mContext = context;
		this.mData = data;
	}
	
	public void setData(List<OtherShopItem> data){
		this.mData = data;
		// Without this notification the expandable list would keep the old group count and could
		// index past the end of a shorter list.
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_othershop_child_list_item, null);
			childHolder = new ChildViewHolder();
			childHolder.map_btn = (Button) convertView.findViewById(R.id.coupon_othershop_child_map);
			childHolder.phone_btn = (Button) convertView.findViewById(R.id.coupon_othershop_child_phone);
			childHolder.openTime = (TextView) convertView.findViewById(R.id.coupon_othershop_child_opentime);
			childHolder.trans = (TextView) convertView.findViewById(R.id.coupon_othershop_child_trans);
			childHolder.attach = (TextView) convertView.findViewById(R.id.coupon_othershop_child_attach);
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		// The child is looked up by groupPosition alone, because each group has one child and
		// childPosition is therefore always 0.
		final OtherShopItem item = mData.get(groupPosition);
		childHolder.openTime.setText("营业时间："+item.getBusinessHours());
		// Both branches set visibility explicitly, because a recycled child view could otherwise
		// keep the previous shop's traffic line.
		if(item.getTraffic() != null && !item.getTraffic().equals("")){
			childHolder.trans.setVisibility(View.VISIBLE);
			childHolder.trans.setText("交通信息："+item.getTraffic());
		}else{
			childHolder.trans.setVisibility(View.GONE);
		}
		if(item.getAdditional() != null && !item.getAdditional().equals("")){
			childHolder.attach.setVisibility(View.VISIBLE);
			childHolder.attach.setText("附加信息："+item.getAdditional());
		}else{
			childHolder.attach.setVisibility(View.GONE);
		}
		
		// The listeners are reassigned on every bind so they capture this bind's item and not the
		// shop the recycled view first showed.
		childHolder.map_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target screen receives the shop name and its mapx and mapy values as extras,
				// and then the page-change animation is applied to the activity.
				Intent intent = new Intent(mContext, SiteMapActivity.class);
				intent.putExtra("name", item.getTitle());
				intent.putExtra("mapx", item.getMapx());
				intent.putExtra("mapy", item.getMapy());
				mContext.startActivity(intent);
				AnimUtil.pageChangeInAnim(mContext);
			}
		});
		childHolder.phone_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shop's phone value is passed unchanged to AndroidUtil.dial.
				AndroidUtil.dial(mContext, item.getPhone());
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one detail child, which getChildView builds from the group's own
		// item.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_othershop_group_list_item, null);
			holder = new GroupViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.coupon_othershop_group_title);
			holder.arrow = (ImageView) convertView.findViewById(R.id.coupon_othershop_group_arrow);
			holder.address = (TextView) convertView.findViewById(R.id.coupon_othershop_group_address);
			holder.distance = (TextView) convertView.findViewById(R.id.coupon_othershop_group_distance);
			holder.line = (ImageView) convertView.findViewById(R.id.coupon_othershop_group_bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (GroupViewHolder) convertView.getTag();
		}
		OtherShopItem item = mData.get(groupPosition);
		holder.title.setText(item.getTitle());
		holder.address.setText(item.getAddress());
		// The distance is shown in metres, so a distance of 350 displays as "350米".
		holder.distance.setText(item.getDistance()+"米");
		// An expanded group shows the up arrow and the arrow line, and a collapsed one shows the
		// plain arrow and the divider.
		if(isExpanded){
			holder.arrow.setImageResource(R.drawable.arrow_mendian_up);
			holder.line.setImageResource(R.drawable.line_mendian_arrow);
		}else{
			holder.arrow.setImageResource(R.drawable.arrow_mendian);
			holder.line.setImageResource(R.drawable.divider);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows can't be selected, so the buttons are the only way to interact with them.
		return false;
	}
	
	private class ChildViewHolder{
		TextView openTime;
		TextView trans;
		TextView attach;
		Button map_btn;
		Button phone_btn;
	}
	
	private class GroupViewHolder{
		TextView title;
		TextView address;
		TextView distance;
		ImageView arrow;
		ImageView line;
	}
	
}
