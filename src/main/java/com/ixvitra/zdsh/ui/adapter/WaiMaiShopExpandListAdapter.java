/*
 * Shows a restaurant's menu as an expandable list, with categories as groups and dishes as
 * children. Each dish row has an image, title, price and a quantity with minus and plus buttons.
 * Quantities live on the WaiMaiMenuItem objects themselves, and every accepted change redraws and
 * hands the whole menu list to WaiMaiDingCanFragment.setTotalInfo. The constructor takes no data,
 * so the list has no groups until setData is called. setOpen(false) blocks every change with a
 * toast.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.WaiMaiMenu;
import com.ixvitra.zdsh.entity.WaiMaiMenuItem;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.ixvitra.zdsh.ui.waimai.WaiMaiDingCanFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 餐厅菜单：分类为组，菜品为子项。增减份数后把整个菜单交给订餐页重算；餐厅未营业时不能点菜
 */
public class WaiMaiShopExpandListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private WaiMaiDingCanFragment mFragment;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;
	private List<WaiMaiMenu> mData;
	/**
	 * Starts true, so changes are allowed until setOpen(false) is called.
	 */
	private boolean isOpen = true;

	public WaiMaiShopExpandListAdapter(Context context, WaiMaiDingCanFragment fragment,
			DisplayImageOptions options, AnimateFirstDisplayListener animateFirstDisplayListener) {
		mContext = context;
		mFragment = fragment;
		mOptions = options;
		mDisplayListener = animateFirstDisplayListener;
	}

	public void setData(List<WaiMaiMenu> data) {
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * Only stores the flag and does not redraw, because the flag is read only when a minus or plus
	 * button is tapped.
	 */
	public void setOpen(boolean open) {
		isOpen = open;
	}

	@Override
	public int getGroupCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The list view asks for children only for existing groups, so mData is non-null here. A
		// category whose item list is null simply has no children.
		List<WaiMaiMenuItem> items = mData.get(groupPosition).getMinList();
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).getMinList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are only positions and hasStableIds returns false, so the list view does not rely on
		// them across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Dish rows cannot be selected; they respond only through their minus and plus buttons.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The group layout's root is used directly as a TextView for the category title, so no
		// holder is needed.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.waimai_shop_group_item, null);
		}
		((TextView) convertView).setText(mData.get(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.waimai_menu_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.menu_item_title);
			holder.price = (TextView) convertView.findViewById(R.id.menu_item_price);
			holder.num = (TextView) convertView.findViewById(R.id.menu_item_num);
			holder.minus = convertView.findViewById(R.id.menu_item_minus);
			holder.plus = convertView.findViewById(R.id.menu_item_plus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Goes through getChild so the group and child positions resolve against the same lists
		// that getChildrenCount counted.
		final WaiMaiMenuItem item = (WaiMaiMenuItem) getChild(groupPosition, childPosition);
		ImageLoader.getInstance().displayImage("http://www.shop.example/" + item.getImage(), holder.icon, mOptions, mDisplayListener);
		holder.title.setText(item.getTitle());
		holder.price.setText("￥" + item.getPrice());
		holder.num.setText(item.getNum() + "");
		holder.minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus does nothing at zero, so a quantity never goes below 0 here. Unlike the
				// order list, dishes at zero stay in the menu.
				if (item.getNum() > 0) {
					change(item, -1);
				}
			}
		});
		holder.plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change(item, 1);
			}
		});
		return convertView;
	}

	private void change(WaiMaiMenuItem item, int n) {
		// Checked before the count changes, so while closed the item is left as it is and the
		// fragment is not called.
		if (!isOpen) {
			MessageUtil.showLongToast(mContext, "餐厅尚未开始营业，请稍后订餐!");
			return;
		}
		// Example: an item at 2 with n = -1 becomes 1. Every visible row then rebinds, and the
		// fragment receives the full menu, including dishes still at 0.
		item.setNum(item.getNum() + n);
		notifyDataSetChanged();
		mFragment.setTotalInfo(mData);
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
		TextView price;
		TextView num;
		View minus;
		View plus;
	}
}
