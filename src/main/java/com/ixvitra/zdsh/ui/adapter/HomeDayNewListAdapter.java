/*
 * Feeds a list with HomeSearchResult rows of three kinds, each with its own layout and holder
 * class chosen from the record's type string. getItemViewType maps type "1" to the group-buy kind,
 * "2" to the coupon kind and anything else to the mall kind. getView calls it first, then either
 * inflates a row and caches a new holder in the view's tag or reads the cached holder back, and
 * finally binds text and starts an image load through the shared ImageLoader. setData swaps the
 * list and asks the list view to redraw, and that list reference is the state all the methods
 * share.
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
import com.ixvitra.zdsh.entity.HomeSearchResult;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeDayNewListAdapter extends BaseAdapter
{
	/**
	 * View type codes returned by getItemViewType; the list view recycles a convertView only into
	 * a row with the same code, which is what keeps the holder casts in getView matched to the
	 * right class.
	 */
	private final int TYPE_GROUPBUY = 0X01;
	private final int TYPE_COUPON = 0X02;
	private final int TYPE_MALL = 0X03;
	/**
	 * The list view keeps one recycling pool per value from 0 to this count minus one, so codes 1
	 * to 3, plus the 0 returned while mData is null, must all stay below it.
	 */
	private final int TYPE_COUNT = 4;

	private Context mContext;
	private List<HomeSearchResult> mData;
	/**
	 * Display options and first-show listener are passed to every ImageLoader call just as the
	 * caller supplied them.
	 */
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;

	public HomeDayNewListAdapter(Context context, List<HomeSearchResult> data, DisplayImageOptions options,
			AnimateFirstDisplayListener animateFirstDisplayListener)
	{
		mContext = context;
		this.mData = data;
		this.mOptions = options;
		this.mDisplayListener = animateFirstDisplayListener;
	}

	/**
	 * Replaces the list reference rather than copying it, so later changes the caller makes to the
	 * same list appear on the next redraw; passing null makes getCount return 0.
	 */
	public void setData(List<HomeSearchResult> data)
	{
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mData == null ? 0 : mData.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		// 0 is not one of the three row kinds; getCount also returns 0 in this case, so the list
		// shows no rows.
		if (mData == null) return 0;
		HomeSearchResult temp = mData.get(position);
		// Compares with equals on the type string, so getType must not return null; for example
		// "2" gives TYPE_COUPON and "3" falls through to TYPE_MALL.
		if (temp.getType().equals("1"))
		{
			return TYPE_GROUPBUY;
		}

		if (temp.getType().equals("2"))
		{
			return TYPE_COUPON;
		}

		return TYPE_MALL;
	}

	@Override
	public int getViewTypeCount()
	{
		return TYPE_COUNT;
	}

	@Override
	public Object getItem(int position)
	{
		// Records are not exposed as items; a caller that needs one must read it from the list it
		// passed in.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Only the holder for this row's kind is filled; the other two stay null.
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		ViewHolder3 holder3 = null;

		int type = getItemViewType(position);
		// A null convertView means no row of this kind is free to recycle, so a layout is
		// inflated, its child views are looked up once and the holder is stored as the view's tag.
		if (convertView == null)
		{
			switch (type)
			{
			case TYPE_COUPON:
				// Inflated with a null parent, so the layout parameters on the item layout's root
				// are not applied against the list.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.keysearch_coupon_list_item, null);
				holder1 = new ViewHolder1();
				holder1.icon = (ImageView) convertView.findViewById(R.id.keysecoupon_list_icon);
				holder1.type_img = (ImageView) convertView.findViewById(R.id.keysecoupon_img_type);
				holder1.title = (TextView) convertView.findViewById(R.id.keysecoupon_list_item_title);
				holder1.conpon_num = (TextView) convertView.findViewById(R.id.keysecoupon_list_item_coupon_num);
				holder1.address = (TextView) convertView.findViewById(R.id.keysecoupon_list_item_address);
				holder1.pre_price = (TextView) convertView.findViewById(R.id.keysecoupon_list_item_pre_price);
				holder1.category = (TextView) convertView.findViewById(R.id.keysecoupon_list_item_category);
				holder1.distance = (TextView) convertView.findViewById(R.id.keysecoupon_list_item_distance);
				convertView.setTag(holder1);
				break;
			case TYPE_GROUPBUY:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.keysearch_groupbuy_list_item, null);
				holder2 = new ViewHolder2();
				holder2.icon = (ImageView) convertView.findViewById(R.id.keysearch_list_icon);
				holder2.no_yuyue = (ImageView) convertView.findViewById(R.id.keysearch_list_no_notice);
				holder2.type_img = (ImageView) convertView.findViewById(R.id.keysearch_img_type);
				holder2.title = (TextView) convertView.findViewById(R.id.keysearch_list_item_title);
				holder2.descraption = (TextView) convertView.findViewById(R.id.keysearch_list_item_discraption);
				holder2.new_price = (TextView) convertView.findViewById(R.id.keysearch_list_item_newPrice);
				holder2.old_price = (TextView) convertView.findViewById(R.id.keysearch_list_item_oldPrice);
				holder2.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
				holder2.distance = (TextView) convertView.findViewById(R.id.keysearch_list_item_distance);
				convertView.setTag(holder2);
				break;
			case TYPE_MALL:
				// Mall rows reuse the group-buy layout but hide the old price view, and their
				// holder leaves the reservation marker and type image unset.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.keysearch_groupbuy_list_item, null);
				holder3 = new ViewHolder3();
				holder3.icon = (ImageView) convertView.findViewById(R.id.keysearch_list_icon);
				holder3.title = (TextView) convertView.findViewById(R.id.keysearch_list_item_title);
				holder3.descraption = (TextView) convertView.findViewById(R.id.keysearch_list_item_discraption);
				holder3.new_price = (TextView) convertView.findViewById(R.id.keysearch_list_item_newPrice);
				holder3.old_price = (TextView) convertView.findViewById(R.id.keysearch_list_item_oldPrice);
				holder3.old_price.setVisibility(View.GONE);
				holder3.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
				holder3.distance = (TextView) convertView.findViewById(R.id.keysearch_list_item_distance);
				convertView.setTag(holder3);
				break;
			}
		}
		else
		{
			// A recycled view comes from the pool for this same kind, so its tag holds the
			// matching holder class.
			switch (type)
			{
			case TYPE_COUPON:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_GROUPBUY:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_MALL:
				holder3 = (ViewHolder3) convertView.getTag();
				break;
			}
		}

		// Binding runs for new and recycled rows alike, so any view not set here keeps whatever
		// text an earlier row left in it.
		HomeSearchResult temp = mData.get(position);

		switch (type)
		{
		case TYPE_COUPON:
			// The record's image path is appended to a fixed host prefix, and the loader fetches
			// it asynchronously into the icon.
			ImageLoader.getInstance().displayImage("http://www.store.example/" + temp.getImage(),
					holder1.icon, mOptions, mDisplayListener);

			holder1.type_img.setImageResource(R.drawable.quan);
			holder1.title.setText(temp.getTitle());
			// Built by concatenation; for example a getNum of 3 gives "共3种优惠劵".
			holder1.conpon_num.setText("共" + temp.getNum() + "种优惠劵");
			holder1.pre_price.setText("下载" + temp.getDownNum() + "次");
			holder1.address.setText(temp.getArea());
			holder1.category.setText(temp.getGroupName());
			break;
		case TYPE_GROUPBUY:
			ImageLoader.getInstance().displayImage("http://www.store.example/" + temp.getImage(),
					holder2.icon, mOptions, mDisplayListener);

			// The marker shows only when getMake is exactly "Y"; null or any other value hides it,
			// and both branches set visibility so a recycled row never keeps the previous state.
			if (temp.getMake() != null && temp.getMake().equals("Y"))
			{
				holder2.no_yuyue.setVisibility(View.VISIBLE);
			}
			else
			{
				holder2.no_yuyue.setVisibility(View.GONE);
			}

			holder2.type_img.setImageResource(R.drawable.tuan);
			holder2.title.setText(temp.getTitle());
			holder2.descraption.setText(temp.getSummary());
			holder2.new_price.setText("￥" + temp.getTeamPrice() + "元");
			holder2.old_price.setText("￥" + temp.getMarketPrice() + "元");
			break;
		case TYPE_MALL:
			ImageLoader.getInstance().displayImage("http://www.store.example/" + temp.getImage(),
					holder3.icon, mOptions, mDisplayListener);

			holder3.title.setText(temp.getTitle());
			holder3.descraption.setText(temp.getSummary());
			// Mall rows put the market price in the new-price slot; for example 25 becomes "￥25元".
			holder3.new_price.setText("￥" + temp.getMarketPrice() + "元");
			break;
		}
		return convertView;
	}

	private class ViewHolder1
	{
		ImageView type_img;
		ImageView icon;
		TextView title;
		TextView conpon_num;

		TextView address;
		TextView pre_price;
		TextView category;
		TextView distance;
	}

	private class ViewHolder2
	{
		ImageView type_img;
		ImageView icon;
		ImageView no_yuyue;
		TextView title;
		TextView descraption;
		TextView old_price;
		TextView new_price;
		TextView distance;
	}

	private class ViewHolder3
	{
		ImageView type_img;
		ImageView icon;
		TextView title;
		TextView descraption;
		TextView old_price;
		TextView new_price;
		TextView distance;
	}

}
