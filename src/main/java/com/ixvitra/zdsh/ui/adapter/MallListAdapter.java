/*
 * Binds mall products to list rows, each with an image, title, summary, price and the item's
 * values text. Rows are inflated once and their views kept in a ViewHolder in the tag. Each bind
 * then fills those views from mData at the row's position. Images load through the shared
 * ImageLoader with the options and first-display listener passed to the constructor.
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
import com.ixvitra.zdsh.entity.MallProduct;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MallListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MallProduct> mData;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;

	public MallListAdapter(Context context, List<MallProduct> data,
							 DisplayImageOptions options, AnimateFirstDisplayListener animateFirstDisplayListener) {
		mContext = context;
		mData = data;
		mOptions = options;
		mDisplayListener = animateFirstDisplayListener;
	}
	
	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the view to redraw with
	 * the new data.
	 */
	public void setData(List<MallProduct> data){
		mData=data;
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
		
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mall_list_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.mall_list_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.mall_list_item_title);
			holder.discraption = (TextView) convertView
					.findViewById(R.id.mall_list_item_discraption);
			
			holder.newPrice = (TextView) convertView
					.findViewById(R.id.mall_list_item_newPrice);
			holder.oldPrice = (TextView) convertView
					.findViewById(R.id.mall_list_item_oldPrice);
			holder.oldPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			// The struck-through price view is hidden from creation onward, and nothing in this
			// adapter makes it visible again.
			holder.oldPrice.setVisibility(View.GONE);
			holder.business = (TextView) convertView
					.findViewById(R.id.mall_list_item_business);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		MallProduct item = mData.get(position);
		// The product's image path is appended to the fixed server base address before loading.
		ImageLoader.getInstance().displayImage(
				"http://www.app-server.example/" + item.getImage(), holder.icon,
				mOptions, mDisplayListener);
		holder.title.setText(item.getTitle());
		holder.discraption.setText(item.getSummary());
		holder.oldPrice.setText("￥" + item.getMarketPrice() + "元");
		// The price view shows the market price only when that value is neither null nor empty, so
		// "" hides the view; the else branch resets visibility so a recycled row does not keep its
		// previous state.
		if (item.getMarketPrice() != null
				&& !item.getMarketPrice().equals("")) {
			holder.newPrice.setVisibility(View.VISIBLE);
			holder.newPrice
					.setText("￥" + item.getMarketPrice() + "元");
		}else{
			holder.newPrice
			.setVisibility(View.GONE);
		}
		
		holder.business.setText(item.getValues());
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
		TextView discraption;
		TextView newPrice;
		TextView oldPrice;
		TextView business;
	}
}
