/*
 * Binds a list of WaiMaiItem entries to ListView rows, reusing each row's child views through a
 * ViewHolder stored as the row's tag. For every row, getView loads the logo through the shared
 * Universal Image Loader instance, using the display options and first-display listener passed to
 * the constructor. It also colours the title from the status field, fills the text fields, and
 * shows or hides five badge icons from the item's string and integer flags.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.WaiMaiItem;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WaiMaiListAdapter extends BaseAdapter{
	/**
	 * Backing list, which may be null; getCount then reports zero rows, so getView is never asked
	 * for a position.
	 */
	private List<WaiMaiItem> mData;
	private Context mContext;
	
	/**
	 * Passed unchanged to every displayImage call, so all rows share one image configuration and
	 * one listener.
	 */
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;
	
	public WaiMaiListAdapter(Context context, List<WaiMaiItem> data, DisplayImageOptions options,
			AnimateFirstDisplayListener animateFirstDisplayListener) {
		mContext = context;
		mData = data;
		
		mOptions = options;
		mDisplayListener = animateFirstDisplayListener;
	}
	
	/**
	 * Only swaps the list reference; the view shows the new data once the owner calls
	 * notifyDataSetChanged.
	 */
	public void setData(List<WaiMaiItem> data){
		mData = data;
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
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children are looked up once and cached in a ViewHolder. Recycled rows get the holder
		// back from the tag and skip the findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.waimai_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.list_icon);
			holder.title = (TextView) convertView.findViewById(R.id.list_title);
			holder.icon_fu = (ImageView) convertView.findViewById(R.id.list_fu);
			holder.icon_shou = (ImageView) convertView.findViewById(R.id.list_shou);
			holder.icon_jian = (ImageView) convertView.findViewById(R.id.list_jian);
			holder.icon_pei = (ImageView) convertView.findViewById(R.id.list_pei);
			holder.icon_zeng = (ImageView) convertView.findViewById(R.id.list_zeng);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.list_item_star);
			holder.descraption = (TextView) convertView.findViewById(R.id.list_descraption);
			holder.comment_num = (TextView) convertView.findViewById(R.id.list_comment_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		WaiMaiItem item = mData.get(position);
		// The logo is a relative path appended to a fixed server prefix. Every field below is
		// written on each call because a recycled row still shows the previous item's values.
		ImageLoader.getInstance().displayImage("http://www.shop-site.example/"+item.getLogo(), holder.icon, mOptions, mDisplayListener);
		// Status "1" draws the title black; any other value greys it.
		if (item.getStatus().equals("1")) {
			holder.title.setTextColor(Color.parseColor("#000000"));
		}else{
			holder.title.setTextColor(Color.parseColor("#7d7d7d"));
		}
		holder.title.setText(item.getTitle());
		holder.ratingBar.setRating(item.getStar());
		holder.comment_num.setText("("+item.getNum()+")");
		// Joins sales, sprice and spend into one line; e.g. sales 120, sprice 20 and spend 30 give
		// "月售120份 / 20元起送  / 30分钟".
		holder.descraption.setText("月售"+item.getSales()+"份 / "+item.getSprice()+"元起送  / "+item.getSpend()+"分钟");
		// Each badge is set to VISIBLE or GONE in both branches, so a recycled row never keeps a
		// badge from its previous item. This badge needs only a non-null, non-empty value.
		if (item.getIsPay()!=null&&!item.getIsPay().equals("")) {
			holder.icon_fu.setVisibility(View.VISIBLE);
		}else{
			holder.icon_fu.setVisibility(View.GONE);
		}
		// The zeng badge also treats the literal 无 as absent.
		if (item.getGive()!=null&&!item.getGive().equals("")&&!item.getGive().equals("无")) {
			holder.icon_zeng.setVisibility(View.VISIBLE);
		}else{
			holder.icon_zeng.setVisibility(View.GONE);
		}
		// The shou badge additionally treats "0" as absent, so null, "", "无" and "0" all hide it.
		if (item.getIsFirst()!=null&&!item.getIsFirst().equals("")&&!item.getIsFirst().equals("无")&&!item.getIsFirst().equals("0")) {
			holder.icon_shou.setVisibility(View.VISIBLE);
		}else{
			holder.icon_shou.setVisibility(View.GONE);
		}
		if (item.getCompensate()!=null&&!item.getCompensate().equals("")&&!item.getCompensate().equals("无")) {
			holder.icon_pei.setVisibility(View.VISIBLE);
		}else{
			holder.icon_pei.setVisibility(View.GONE);
		}
		// Unlike the string flags, isDisc is an int: 0 or 1 shows the jian badge, and any other
		// value, such as 2 or -1, hides it.
		if (item.getIsDisc()==1||item.getIsDisc()==0) {
			holder.icon_jian.setVisibility(View.VISIBLE);
		}else{
			holder.icon_jian.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row; getView stores it as that row's tag.
	 */
	private class ViewHolder{
		ImageView icon;
		TextView title;
		ImageView icon_fu;
		ImageView icon_shou;
		ImageView icon_jian;
		ImageView icon_pei;
		ImageView icon_zeng;
		RatingBar ratingBar;
		TextView comment_num;
		TextView descraption;
	}
}
