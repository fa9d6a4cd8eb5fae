/*
 * Shows group-buy deals as ListView rows. Each row has an image loaded by URL, a badge whose
 * visibility depends on the item's make flag, a title, a summary, a current price and a
 * struck-through original price, and the item's values text. Rows are recycled through a
 * ViewHolder stored in the view tag. setData replaces the list and notifies the view. Unlike the
 * other list adapters here, getItem returns the actual item, so click handlers can fetch it by
 * position.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.GroupBuyItem;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 团购主界面列表适配器
 * @FileName：GroupbuyListAdapter.java
 */
public class GroupbuyListAdapter extends BaseAdapter{

	private List<GroupBuyItem> mData;
	private Context mContext;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;
	
	public GroupbuyListAdapter(Context context, List<GroupBuyItem> data, DisplayImageOptions options, AnimateFirstDisplayListener animateFirstDisplayListener){
		this.mContext = context;
		this.mData = data;
		this.mOptions = options;
		this.mDisplayListener = animateFirstDisplayListener;
	}
	
	public void setData(List<GroupBuyItem> data){
		this.mData = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// This throws if the list is null or the position is out of range, so only positions below
		// getCount are valid.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.groupbuy_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.groupbuy_list_icon);
			holder.no_yuyue = (ImageView) convertView.findViewById(R.id.groupbuy_list_no_notice);
			holder.title = (TextView) convertView.findViewById(R.id.groupbuy_list_item_title);
			holder.discraption = (TextView) convertView.findViewById(R.id.groupbuy_list_item_discraption);
			holder.newPrice = (TextView) convertView.findViewById(R.id.groupbuy_list_item_newPrice);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.groupbuy_list_item_oldPrice);
			// The strike-through is set once when the row is inflated and stays with the
			// TextView's paint, so recycled rows keep it without resetting it.
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.business = (TextView) convertView.findViewById(R.id.groupbuy_list_item_business);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		GroupBuyItem item = mData.get(position);
		// The image path is appended to a fixed host to build the URL the loader fetches.
		String url = "http://www.shop-host.example/" + item.getImage();
		ImageLoader.getInstance().displayImage(url, holder.icon, mOptions, mDisplayListener);
		// The badge shows only when getMake() is exactly "Y"; null or any other value hides it.
		// Both branches run so a recycled row never keeps the previous item's badge.
		if(item.getMake() != null && item.getMake().equals("Y")){
			holder.no_yuyue.setVisibility(View.VISIBLE);
		}else{
			holder.no_yuyue.setVisibility(View.GONE);
		}
		holder.title.setText(item.getTitle());
		holder.discraption.setText(item.getSummary());
		// Both prices are wrapped as ￥ plus the value plus 元, so a market price of 98 displays as
		// "￥98元".
		holder.oldPrice.setText("￥"+item.getMarketPrice()+"元");
		holder.newPrice.setText("￥"+item.getTeamPrice()+"元");
		holder.business.setText(item.getValues());
		return convertView;
	}
	
	private class ViewHolder{
		ImageView icon;
		ImageView no_yuyue;
		TextView title;
		TextView discraption;
		TextView newPrice;
		TextView oldPrice;
		TextView business;
	}

}
