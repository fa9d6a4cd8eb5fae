/*
 * Shows a list of CouponItem records as ListView rows. getView inflates the coupon row layout only
 * when no recycled view is supplied, keeps its child views in a ViewHolder stored as the view's
 * tag, and then fills them from the item at the given position. The icon loads through the shared
 * ImageLoader singleton, using the options and listener passed to the constructor. setData only
 * swaps the list reference, so the caller must call notifyDataSetChanged afterwards for the rows
 * to refresh.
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
import com.ixvitra.zdsh.entity.CouponItem;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 优惠券列表适配器
 * @FileName：CouponListAdapter.java
 */
public class CouponListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CouponItem> mData;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;
	
	public CouponListAdapter(Context context, List<CouponItem> data, DisplayImageOptions options, AnimateFirstDisplayListener animateFirstDisplayListener){
		this.mContext = context;
		this.mData = data;
		this.mOptions = options;
		this.mDisplayListener = animateFirstDisplayListener;
	}
	
	public void setData(List<CouponItem> data){
		this.mData = data;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty rather than throwing.
		return mData == null ? 0 : mData.size();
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
		ViewHolder holder = null;
		// Inflation and the findViewById lookups happen once per row view; recycled views reuse
		// the holder from their tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.coupon_list_icon);
			holder.title = (TextView) convertView.findViewById(R.id.coupon_list_item_title);
			holder.discraption = (TextView) convertView.findViewById(R.id.coupon_list_item_discraption);
			holder.address = (TextView) convertView.findViewById(R.id.coupon_list_item_address);
			holder.downloadNum = (TextView) convertView.findViewById(R.id.coupon_list_item_downloadNum);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The position stays below mData.size() because getCount reports that size.
		CouponItem item = mData.get(position);
		// The image path from the item is appended to a fixed host to make an absolute URL.
		String url = "http://www.shop-host.example/" + item.getImage();
		ImageLoader.getInstance().displayImage(url, holder.icon, mOptions, mDisplayListener);
		holder.title.setText(item.getTitle());
		holder.discraption.setText(item.getSummary());
		holder.address.setText(item.getAddress());
		holder.downloadNum.setText("已下载"+item.getDownNum()+"次");
		// The download count text is filled in, but the view is hidden on every bind, so it never
		// appears.
		holder.downloadNum.setVisibility(View.GONE);
		return convertView;
	}
	
	private class ViewHolder{
		ImageView icon;
		TextView title;
		TextView discraption;
		TextView address;
		TextView downloadNum;
	}

}
