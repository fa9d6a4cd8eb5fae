/*
 * Feeds a ListView whose first row is an event banner and whose other rows are group-buy offers.
 * The constructor stores the image options and the first-display listener. setData supplies the
 * event detail and the offer list together, then triggers a redraw. getCount, getItemViewType,
 * getItem and getView all use one mapping: row 0 reads mDetail, and row n reads mData at n - 1.
 * Each row type inflates its own layout once and keeps its views in a matching holder in the row's
 * tag, so a recycled row of a type is reused without new lookups.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beanu.arad.utils.AndroidUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.GroupBuyItem;
import com.ixvitra.zdsh.entity.HomeV2EventDetail;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeV2EventGroupBuyListAdapter extends BaseAdapter {

	private Activity mContext;
	private List<GroupBuyItem> mData;
	/**
	 * Stays null until setData is called; the header row is still counted and inflated, but its
	 * content is not filled while this is null.
	 */
	private HomeV2EventDetail mDetail;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;

	public HomeV2EventGroupBuyListAdapter(Activity context, List<GroupBuyItem> data,
										  DisplayImageOptions options, AnimateFirstDisplayListener animateFirstDisplayListener) {
		mContext = context;
		mData = data;
		mOptions = options;
		mDisplayListener = animateFirstDisplayListener;
	}

	/**
	 * Replaces both sources at once and notifies the list, so the row count and the header content
	 * are recomputed together.
	 */
	public void setData(HomeV2EventDetail detail, List<GroupBuyItem> data) {
		mDetail = detail;
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra row is the header, so the list always has at least one row; with a null list
		// only the header shows, and a list of 4 offers gives 5 rows.
		return mData == null ? 1 : mData.size() + 1;
	}

	// Row 0 is the event header, all others are group-buy items
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if (position == 0) {
			type = 1;
		} else {
			type = 2;
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		// Three slots cover the type values 1 and 2 returned by getItemViewType, which must stay
		// below this count.
		return 3;
	}	

	@Override
	public Object getItem(int position) {
		// Row 0 is the event header; the items follow it.
		return position == 0 ? mDetail : mData.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		// A new row is inflated for its own type, and a recycled row only comes back for the same
		// type, so its tag can be cast to the matching holder.
		if (convertView == null) {
			switch (type) {
			case 1:
				holder1 = new ViewHolder1();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.home_v2_event_top_image, null);
				holder1.topImg = (ImageView) convertView
						.findViewById(R.id.event_top_image);
				// Sets the banner height to 5/13 of the device width using integer division; a
				// 1080-pixel-wide screen gives 5400 / 13 = 415 pixels.
				holder1.topImg
						.setLayoutParams(new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT, AndroidUtil
										.getDeviceWidth(mContext) * 5 / 13));
				holder1.title = (TextView) convertView
						.findViewById(R.id.event_top_title);
				holder1.title_layout = (RelativeLayout) convertView
						.findViewById(R.id.event_top_title_layout);
				holder1.share_btn = (ImageView) convertView
						.findViewById(R.id.event_top_share_btn);
				convertView.setTag(holder1);
				break;
			case 2:
				holder2 = new ViewHolder2();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.groupbuy_list_item, null);
				holder2.icon = (ImageView) convertView
						.findViewById(R.id.groupbuy_list_icon);
				holder2.no_yuyue = (ImageView) convertView
						.findViewById(R.id.groupbuy_list_no_notice);
				holder2.title = (TextView) convertView
						.findViewById(R.id.groupbuy_list_item_title);
				holder2.discraption = (TextView) convertView
						.findViewById(R.id.groupbuy_list_item_discraption);
				holder2.newPrice = (TextView) convertView
						.findViewById(R.id.groupbuy_list_item_newPrice);
				holder2.oldPrice = (TextView) convertView
						.findViewById(R.id.groupbuy_list_item_oldPrice);
				// Strikes through the original price; this is set once at creation because the
				// paint flag stays on the recycled view.
				holder2.oldPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				holder2.business = (TextView) convertView
						.findViewById(R.id.groupbuy_list_item_business);
				convertView.setTag(holder2);
				break;
			}
		} else {
			switch (type) {
			case 1:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case 2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case 1:
			if (mDetail != null) {		
				ImageLoader.getInstance().displayImage(
						"http://www.app-server.example/" + mDetail.getImg(),
						holder1.topImg, mOptions, mDisplayListener);
				holder1.title.setText(mDetail.getTitle());
				// The title bar color is built from the event's red, green and blue values.
				holder1.title_layout.setBackgroundColor(Color.rgb(
						mDetail.getR(), mDetail.getG(), mDetail.getB()));
				// A new listener is attached on every bind; it reads mDetail again at click time,
				// so it shares whichever detail is current then.
				holder1.share_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mDetail != null) {
							AndroidUtil.shareText(mContext, "指动生活", mDetail.getTitle() + "，" + mDetail.getSummary());
						}
					}
				});
			}
			break;
		case 2:
			// The index is offset by one because row 0 is the header.
			GroupBuyItem item = mData.get(position - 1);
			ImageLoader.getInstance().displayImage(
					"http://www.app-server.example/" + item.getImage(), holder2.icon,
					mOptions, mDisplayListener);
			// Only the exact value "Y" shows the marker; any other value, including null, hides
			// it, which also clears the state a recycled row may carry.
			if (item.getMake() != null && item.getMake().equals("Y")) {
				holder2.no_yuyue.setVisibility(View.VISIBLE);
			} else {
				holder2.no_yuyue.setVisibility(View.GONE);
			}
			holder2.title.setText(item.getTitle());
			holder2.discraption.setText(item.getSummary());
			// The market price goes into the struck-through view and the team price into the main
			// price view, both wrapped in currency text.
			holder2.oldPrice.setText("￥" + item.getMarketPrice() + "元");
			holder2.newPrice.setText("￥" + item.getTeamPrice() + "元");
			holder2.business.setText(item.getValues());
			break;
		}

		return convertView;
	}

	private class ViewHolder1 {
		ImageView topImg;
		TextView title;
		RelativeLayout title_layout;
		ImageView share_btn;
	}

	private class ViewHolder2 {
		ImageView icon;
		ImageView no_yuyue;
		TextView title;
		TextView discraption;
		TextView newPrice;
		TextView oldPrice;
		TextView business;
	}
}
