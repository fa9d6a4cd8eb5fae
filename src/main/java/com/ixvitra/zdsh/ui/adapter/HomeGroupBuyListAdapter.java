/*
 * Binds GroupBuyItem records to one row layout for a list, reusing inflated rows through a holder
 * cached in each view's tag. getView fills the title, summary, both prices and the values text,
 * shows the reservation marker only when make is "Y", and loads the icon through Arad's image
 * loader together with a default drawable. setData swaps the list reference and triggers a redraw.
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

import com.beanu.arad.Arad;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.GroupBuyItem;

import java.util.List;

public class HomeGroupBuyListAdapter extends BaseAdapter {
	
	private List<GroupBuyItem> mData;
	private Context mContext;

	public HomeGroupBuyListAdapter(Context context, List<GroupBuyItem> data)
	{
		mContext = context;
		this.mData = data;
	}

	public void setData(List<GroupBuyItem> data)
	{
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData==null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the record at this position, which must lie within the current list.
		return mData.get(position);
	}


	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflation and view lookups happen once per new row; a recycled row reuses the holder
		// stored in its tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_groupbuy_list_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.groupbuy_list_icon);
			holder.no_yuyue = (ImageView)convertView.findViewById(R.id.groupbuy_list_no_notice);
			holder.title = (TextView)convertView.findViewById(R.id.groupbuy_list_item_title);
			holder.discraption = (TextView)convertView.findViewById(R.id.groupbuy_list_item_discraption);
			holder.newPrice = (TextView) convertView.findViewById(R.id.groupbuy_list_item_newPrice);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.groupbuy_list_item_oldPrice);
			// setFlags replaces all of the paint's flags with this one, and the paint stays with
			// the view when the row is recycled.
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			holder.business = (TextView) convertView.findViewById(R.id.groupbuy_list_item_business);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		GroupBuyItem temp = mData.get(position);

		// The image path is appended to the fixed host prefix and passed to the loader along with
		// the default drawable.
		Arad.imageLoader.display("http://www.store.example/"+temp.getImage(),holder.icon, R.drawable.default_img);

		// Visibility is set on both branches so a recycled row never shows the marker from an
		// earlier record; a null make hides it.
		if(temp.getMake()!=null && temp.getMake().equals("Y")){
			holder.no_yuyue.setVisibility(View.VISIBLE);
		}else{
			holder.no_yuyue.setVisibility(View.GONE);
		}
		holder.title.setText(temp.getTitle());
		holder.discraption.setText(temp.getSummary());
		// Prices are wrapped in currency text; for example a market price of 80 becomes "￥80元".
		holder.oldPrice.setText("￥"+temp.getMarketPrice()+"元");
		holder.newPrice.setText("￥"+temp.getTeamPrice()+"元");
		holder.business.setText(temp.getValues());
		return convertView;
	}
	private class ViewHolder{
		ImageView icon;
		TextView title;
		TextView discraption;
		ImageView no_yuyue;
		TextView oldPrice;
		TextView newPrice;
		TextView business;
	}


}
