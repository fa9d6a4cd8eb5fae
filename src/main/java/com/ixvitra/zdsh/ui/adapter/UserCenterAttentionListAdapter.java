/*
 * Shows the user's followed items in a list with an edit mode that gives each row a delete icon.
 * The owner toggles setEdit and refreshes the list, and getView reads isEdit on each bind to show
 * or hide the icon. Tapping the icon asks for confirmation, and confirming calls delete, which
 * posts a removal request for that row's id. On a success reply the item is dropped from mData and
 * the list redraws. Which prices appear depends on the item's type code.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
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
import com.ixvitra.zdsh.entity.AttentionItem;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.ixvitra.zdsh.util.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserCenterAttentionListAdapter extends BaseAdapter {

	private Context mContext;
	private List<AttentionItem> mData;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;
	/**
	 * Read only during getView, so a change appears after the next redraw.
	 */
	private boolean isEdit = false;

	public UserCenterAttentionListAdapter(Context context,
			List<AttentionItem> data, DisplayImageOptions options,
			AnimateFirstDisplayListener animateFirstDisplayListener) {
		mContext = context;
		mData = data;
		mOptions = options;
		mDisplayListener = animateFirstDisplayListener;
	}

	/**
	 * Does not notify the adapter itself; the icons switch once the caller triggers a redraw.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public boolean isEdit() {
		return this.isEdit;
	}

	public void setData(List<AttentionItem> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// mData must not be null here; the constructor and setData store it as given.
		return mData.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.usercenter_attention_list_item, null);
			holder.delete_icon = (ImageView) convertView
					.findViewById(R.id.atttention_list_delete_edit);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.atttention_list_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.atttention_list_item_title);
			holder.discraption = (TextView) convertView
					.findViewById(R.id.atttention_list_item_discraption);
			holder.address = (TextView) convertView
					.findViewById(R.id.atttention_list_item_address);

			holder.newPrice = (TextView) convertView
					.findViewById(R.id.atttention_list_item_newPrice);
			holder.oldPrice = (TextView) convertView
					.findViewById(R.id.atttention_list_item_oldPrice);
			holder.oldPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches on every bind so a recycled row does not keep the
		// previous mode.
		if (isEdit) {
			holder.delete_icon.setVisibility(View.VISIBLE);
		} else {
			holder.delete_icon.setVisibility(View.GONE);
		}

		// The listener is rebuilt on each bind so it captures this bind's position, which delete
		// uses to pick both the id and the entry to remove.
		holder.delete_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				UiUtil.showAlertDialog(mContext, "提示", "是否删除该关注？", "确定",
						"取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								delete(position);

							}
						}, null);
			}
		});

		AttentionItem item = mData.get(position);
		System.out.println(item.getType());
		// Type "0" shows the team price and the struck-through market price, "2" hides both, and
		// "3" shows only the market price in the main price view; any other code changes neither
		// price view.
		if (item.getType().equals("0")) {
			holder.newPrice.setVisibility(View.VISIBLE);
			holder.oldPrice.setVisibility(View.VISIBLE);
			holder.newPrice.setText("￥" + item.getTeamPrice() + "元");
			holder.oldPrice.setText("￥" + item.getMarketPrice() + "元");
		}
		if (item.getType().equals("2")) {
			holder.newPrice.setVisibility(View.GONE);
			holder.oldPrice.setVisibility(View.GONE);
		}
		if (item.getType().equals("3")) {
			holder.newPrice.setVisibility(View.VISIBLE);
			holder.oldPrice.setVisibility(View.GONE);
			holder.newPrice.setText("￥" + item.getMarketPrice() + "元");
		}
		ImageLoader.getInstance().displayImage(
				"http://www.app-server.example/" + item.getImage(), holder.icon,
				mOptions, mDisplayListener);

		holder.title.setText(item.getTitle());
		holder.discraption.setText(item.getSummary());
		holder.address.setText(item.getAddress());

		return convertView;
	}

	/**
	 * Shows a loading dialog, then posts the delete action; both callbacks close the dialog before
	 * reporting.
	 */
	private void delete(final int position) {

		final Dialog dialog = UiUtil.showLoadingDialog(mContext, "正在提交");

		AjaxParams params = new AjaxParams();
		params.put("act", "delCollect");
		// The id is read when delete starts, from the list as it is at that moment.
		params.put("id", mData.get(position).getId());

		Arad.http.post("http://www.app-server.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(dialog);
				Log.d(t);
				try {
					// If handleResult throws AradException, the removal and redraw are skipped and
					// the exception's message is shown instead.
					HttpUtil.handleResult(t);
					MessageUtil.showLongToast(mContext, "删除成功");
					// Removes by the position captured at bind time, then notifies the list so row
					// positions are recomputed.
					mData.remove(position);
					notifyDataSetChanged();
				} catch (AradException e) {
					MessageUtil.showLongToast(mContext, e.getMessage());
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request leaves mData untouched and only shows a generic failure toast.
				UiUtil.hideLoadingDialog(dialog);
				MessageUtil.showLongToast(mContext, "删除失败");
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	private class ViewHolder {
		ImageView icon;
		ImageView delete_icon;

		TextView title;
		TextView discraption;
		TextView address;
		TextView newPrice;
		TextView oldPrice;
	}
}
