/*
 * Shows a user's group-buy order codes as ListView rows. Each row has a code image loaded by URL
 * through the shared ImageLoader, the code text, the order title, and a status label. getView
 * reuses rows through a ViewHolder kept in the view tag. setData swaps the list and notifies the
 * view, so no separate refresh call is needed.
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
import com.ixvitra.zdsh.entity.OrderCode;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用户中心团购订单二维码列表适配器
 */
public class GroupBuyOrderCodeListAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderCode> mData;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;
	
	public GroupBuyOrderCodeListAdapter(Context context, List<OrderCode> data, DisplayImageOptions options, AnimateFirstDisplayListener animateFirstDisplayListener){
		this.mContext = context;
		this.mData = data;
		this.mOptions = options;
		this.mDisplayListener = animateFirstDisplayListener;
	}
	
	public void setData(List<OrderCode> data){
		this.mData = data;
		// Notifying here makes the ListView re-read getCount and rebind rows against the new list.
		this.notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.usercenter_ordercode_list_item, null);
			holder.code_img = (ImageView) convertView.findViewById(R.id.order_code_img);
			holder.code_text = (TextView) convertView.findViewById(R.id.order_code);
			holder.code_discraptrion = (TextView) convertView.findViewById(R.id.order_code_discraption);
			holder.code_statu = (TextView)convertView.findViewById(R.id.order_code_statu);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		OrderCode item = mData.get(position);
		// The code image path is appended to a fixed host before it is handed to the image loader.
		String url = "http://www.shop-host.example/" + item.getUrl();
		ImageLoader.getInstance().displayImage(url, holder.code_img, mOptions, mDisplayListener);
		holder.code_text.setText(item.getCode());
		holder.code_discraptrion.setText(item.getTitle());
		// 未知状态按未使用显示
		String state = "未使用";
		// getState() must be non-null, because equals is called on it directly. The comparisons
		// are exact and case-sensitive: "isUse" becomes 已经使用 and "askrefund" becomes 退款申请中, while
		// "IsUse" falls through to the default label.
		if(item.getState().equals("unUse")){
			state = "未使用";
		}else if(item.getState().equals("brefund")){
			state = "退款成功";
		}else if(item.getState().equals("norefund")){
			state = "退款失败";
		}else if(item.getState().equals("topass")){
			state = "审核通过";
		}else if(item.getState().equals("isUse")){
			state = "已经使用";
		}else if(item.getState().equals("askrefund")){
			state = "退款申请中";
		}
		holder.code_statu.setText(state);
		return convertView;
	}
	
	class ViewHolder{
		ImageView code_img;
		TextView code_text;
		TextView code_discraptrion;
		TextView code_statu;
	}

}
