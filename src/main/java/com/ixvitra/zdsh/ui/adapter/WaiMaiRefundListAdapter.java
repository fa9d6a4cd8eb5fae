/*
 * Lists WaiMaiOrder rows with logo, title, total price, quantity and the order's state text, and
 * offers a delete icon while edit mode is on. Rows use the same holder pattern and logo loading as
 * the other order lists. Tapping the icon opens a confirmation dialog, after which delete posts
 * the order id. If HttpUtil.handleResult does not throw, the row is removed from the backing list
 * and the view redrawn.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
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
import com.ixvitra.zdsh.entity.WaiMaiOrder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.ixvitra.zdsh.util.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WaiMaiRefundListAdapter extends BaseAdapter {
	/**
	 * Held by reference from the caller; delete removes entries from this same list object.
	 */
	private List<WaiMaiOrder> mData;
	private Activity mContext;

	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;
	/**
	 * Read only inside getView, so a change made through setEdit shows once rows are bound again.
	 */
	private boolean isEdit = false;

	public WaiMaiRefundListAdapter(Activity context, List<WaiMaiOrder> data,
			DisplayImageOptions options,
			AnimateFirstDisplayListener animateFirstDisplayListener) {
		mContext = context;
		mData = data;

		mOptions = options;
		mDisplayListener = animateFirstDisplayListener;
	}

	/**
	 * Replaces the list and redraws straight away.
	 */
	public void setData(List<WaiMaiOrder> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates the row and caches its views on first use; recycled rows reuse the cached
		// holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.waimai_refund_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.list_icon);
			holder.title = (TextView) convertView.findViewById(R.id.list_title);
			holder.price = (TextView) convertView.findViewById(R.id.list_price);
			holder.num = (TextView) convertView.findViewById(R.id.list_num);
			holder.refund_state = (TextView) convertView
					.findViewById(R.id.refund_state);
			holder.delete_icon = (ImageView) convertView
					.findViewById(R.id.waimai_list_delete_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final WaiMaiOrder order = mData.get(position);

		ImageLoader.getInstance().displayImage(
				"http://www.shop-site.example/" + order.getLogo(), holder.icon,
				mOptions, mDisplayListener);
		holder.title.setText(order.getTitle());
		holder.price.setText("总价：" + order.getPrice() + "元");
		holder.num.setText("数量：" + order.getTotal());
		// The state text is shown as the order supplies it, with no mapping.
		holder.refund_state.setText(order.getStates());

		// Both branches set visibility because a recycled row may still carry the previous edit
		// state.
		if (isEdit) {
			holder.delete_icon.setVisibility(View.VISIBLE);
		} else {
			holder.delete_icon.setVisibility(View.GONE);
		}
		// Unlike the payed list, no type or state check is made here: confirming always sends the
		// delete request for this position.
		holder.delete_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtil.showAlertDialog(mContext, "提示", "是否删除该订单？", "确定", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								delete(position);
							}
						}, null);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView title;
		TextView price;
		TextView num;
		ImageView delete_icon;
		TextView refund_state;
	}

	/**
	 * Posts act sellDelOrder with the id of the order at position. If handleResult accepts the
	 * response, that index is removed and notifyDataSetChanged redraws the list. If it throws
	 * AradException, its message is toasted and the list is left untouched.
	 */
	private void delete(final int position) {
		final Dialog dialog = UiUtil.showLoadingDialog(mContext, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "sellDelOrder");
		params.put("orderId", mData.get(position).getId());
		Arad.http.post("http://www.shop-site.example/mobile.do", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						UiUtil.hideLoadingDialog(dialog);
						Log.d(t);
						try {
							HttpUtil.handleResult(t);
							MessageUtil.showLongToast(mContext, "删除成功");
							mData.remove(position);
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

}
