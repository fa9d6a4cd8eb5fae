/*
 * Shows a brand's detail entries as ListView rows. Each row has an image loaded by URL through the
 * shared ImageLoader, a title, a per-person price, a view count, and a type badge chosen from the
 * item's type code. Rows are recycled through a ViewHolder kept in the view tag. setData replaces
 * the list and notifies the view so it re-reads the count and rebinds.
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
import com.ixvitra.zdsh.entity.HomeBrandDetailItem;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeBrandDetailListAdapter extends BaseAdapter {

	/**
	 * The constructor overwrites this empty list with its argument, which may be null; getCount
	 * treats null as zero rows.
	 */
	private List<HomeBrandDetailItem> mData = new ArrayList<HomeBrandDetailItem>();
	private Context mContext;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;
	
	public HomeBrandDetailListAdapter(Context context, List<HomeBrandDetailItem> data, DisplayImageOptions options, AnimateFirstDisplayListener animateFirstDisplayListener){
		this.mContext = context;
		this.mData = data;
		this.mOptions = options;
		this.mDisplayListener = animateFirstDisplayListener;
	}
	
	public void setData(List<HomeBrandDetailItem> data){
		this.mData = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.homebrand_detail_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.homebrand_detail_list_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.homebrand_detail_list_item_title);
			holder.price = (TextView) convertView.findViewById(R.id.homebrand_detail_list_item_price);
			holder.num = (TextView) convertView.findViewById(R.id.homebrand_detail_list_item_num);
			holder.type_img = (ImageView) convertView.findViewById(R.id.homebrand_detail_list_item_img_type);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		HomeBrandDetailItem item = mData.get(position);
		// The image path is appended to a fixed host to form the URL the loader fetches.
		String url = "http://www.shop-host.example/" + item.getImage();
		ImageLoader.getInstance().displayImage(url, holder.icon, mOptions, mDisplayListener);
		holder.title.setText(item.getTitle());
		// Each value is wrapped in fixed text. A per-capita value of 50 displays as "人均50元", and
		// 120 views display as "120人浏览".
		holder.price.setText("人均" + item.getPerCapita() + "元");
		holder.num.setText(item.getViews() + "人浏览");
		// getType() must be non-null. "1" shows the tuan drawable, "2" shows the quan drawable,
		// and any other code clears the image so a recycled row doesn't keep the previous badge.
		if(item.getType().equals("1")){
			holder.type_img.setImageResource(R.drawable.tuan);
		}else if(item.getType().equals("2")){
			holder.type_img.setImageResource(R.drawable.quan);
		}else{
			holder.type_img.setImageDrawable(null);
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView icon;
		TextView title;
		TextView price;
		TextView num;
		ImageView type_img;
	}

}
