/*
 * Lists delivery addresses, showing the first as the default and, in edit mode, a delete icon on
 * each row. A delete click asks for confirmation, posts act=sellAddressDel with the address id,
 * and on success removes that entry from the held list and redraws it. The list is held by
 * reference, so removals also change the list the caller passed in.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.WaiMaiOrderAddress;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.util.HttpUtil;

import java.util.List;

public class WaiMaiAddressListAdapter extends BaseAdapter {

	private Context mContext;
	private List<WaiMaiOrderAddress> addresses;
	/**
	 * setEdit does not redraw, so the caller must call notifyDataSetChanged for the icons to
	 * appear or hide.
	 */
	private boolean isEdit = false;//是否编辑

	public WaiMaiAddressListAdapter(Context context,
			List<WaiMaiOrderAddress> data) {
		mContext = context;
		addresses = data;
	}

	public void setData(List<WaiMaiOrderAddress> data) {
		addresses = data;
		notifyDataSetChanged();
	}
	
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}
	
	public boolean isEdit(){
		return this.isEdit;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return addresses == null ? 0 : addresses.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.waimai_address_list_item, null);
			holder = new ViewHolder();
			holder.address = (TextView) convertView
					.findViewById(R.id.waimai_address_list_address);
			holder.default_icon = (ImageView) convertView
					.findViewById(R.id.waimai_address_list_default_icon);
			holder.delete_icon = (ImageView) convertView.findViewById(R.id.delete_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WaiMaiOrderAddress address = addresses.get(position);

		holder.address.setText(address.getAddress() + "\n"
				+ address.getMobile());
		// Default is purely by position: whatever entry is first is marked, so the list order
		// decides it.
		if (position == 0) {
			holder.default_icon.setVisibility(View.VISIBLE);
		} else {
			holder.default_icon.setVisibility(View.GONE);
		}
		
		if (isEdit) {
			holder.delete_icon.setVisibility(View.VISIBLE);
		}else {
			holder.delete_icon.setVisibility(View.GONE);
		}
		
		// The listener captures this bind's position and is replaced on every bind, so a recycled
		// row deletes its current entry.
		holder.delete_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UiUtil.showAlertDialog(mContext, "提示", "是否删除该地址？", "确定", "取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						delete(position);
					}
				}, null);
			}
		});
		
		return convertView;
	}

	/**
	 * 删除外卖地址
	 */
	private void delete(final int position) {
		// The dialog is hidden in both callbacks so it never outlives the request.
		final Dialog dialog=UiUtil.showLoadingDialog(mContext, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "sellAddressDel");
		params.put("id", addresses.get(position).getId());

		Arad.http.post("http://www.orderapp.example/mobile.do", params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(dialog);
				Log.d(t);
				try {
					HttpUtil.handleResult(t);
					MessageUtil.showLongToast(mContext, "删除成功");
					// Removal happens only after handleResult accepts the response. The later
					// entries shift down, so after deleting position 0 the next address becomes
					// the marked default.
					addresses.remove(position);
					notifyDataSetChanged();
				} catch (AradException e) {
					MessageUtil.showLongToast(mContext, e.getMessage());
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				UiUtil.hideLoadingDialog(dialog);
				MessageUtil.showLongToast(mContext, "删除失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private class ViewHolder {
		TextView address;
		ImageView default_icon;
		ImageView delete_icon;
	}
}
