/*
 * Shows WaiMaiOrder rows with logo, title, total price, quantity and state text, plus per-row
 * refund and delete actions. getView decides the button and icon visibility from the order type,
 * the state string and the isEdit flag. Each action asks for confirmation through
 * UiUtil.showAlertDialog, then refund or delete shows a loading dialog and posts an act name with
 * the order id. When the result passes HttpUtil.handleResult, the row is removed from the backing
 * list and the list is redrawn. isEdit is read only while rows are bound, so a change made through
 * setEdit shows after the next redraw.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.WaiMaiOrder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.ixvitra.zdsh.util.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WaiMaiPayedListAdapter extends BaseAdapter {
	private List<WaiMaiOrder> mData;
	/**
	 * Context for inflating rows and for every dialog and toast this adapter shows.
	 */
	private Activity mContext;

	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;
	/**
	 * When true, every bound row shows its delete icon.
	 */
	private boolean isEdit = false;

	public WaiMaiPayedListAdapter(Activity context, List<WaiMaiOrder> data,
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
		// With no recycled row, the layout is inflated and its views are cached in a ViewHolder;
		// otherwise the holder comes back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.waimai_payed_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.list_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.list_title);
			holder.price = (TextView) convertView
					.findViewById(R.id.list_price);
			holder.num = (TextView) convertView
					.findViewById(R.id.list_num);
			holder.refund_btn = (Button) convertView
					.findViewById(R.id.list_btn);
			holder.state = (TextView) convertView
					.findViewById(R.id.list_state);
			holder.delete_icon = (ImageView) convertView
					.findViewById(R.id.waimai_list_delete_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so that the click listeners created below read this row's order.
		final WaiMaiOrder order = mData.get(position);

		ImageLoader.getInstance().displayImage(
				"http://www.shop-site.example/" + order.getLogo(), holder.icon,
				mOptions, mDisplayListener);
		holder.title.setText(order.getTitle());
		holder.price.setText("总价：" + order.getPrice() + "元");
		holder.num.setText("数量：" + order.getTotal());
		holder.state.setText(order.getStates());
		// The refund button appears only for type "1" orders whose state is not 订单完成, 制作配送中 or
		// empty. For example, type "1" with any other state shows it, and every type other than
		// "1" hides it.
		if (order.getType().equals("1")) {
			if (order.getStates().equals("订单完成")
					|| order.getStates().equals("制作配送中")
					|| order.getStates().equals("")) {
				holder.refund_btn.setVisibility(View.GONE);
			} else
				holder.refund_btn.setVisibility(View.VISIBLE);
		} else {
			holder.refund_btn.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind, replacing the one from the row's previous
		// item, so a recycled button acts on the currently bound position.
		holder.refund_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtil.showAlertDialog(mContext, "提示",
						"您确定要退款吗?退款后可在“退款订单”中查看退款进度", "确定", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								refund(position);
							}
						}, null);
			}
		});
		// Visibility is set in both branches so that a recycled row does not keep the previous
		// edit state.
		if (isEdit) {
			holder.delete_icon.setVisibility(View.VISIBLE);
		} else {
			holder.delete_icon.setVisibility(View.GONE);
		}
		// The delete rule is checked after confirmation, not at bind time. Only type "2" orders
		// whose state is neither 订单完成 nor 制作配送中 are sent for deletion; every other order gets a
		// toast and no request.
		holder.delete_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtil.showAlertDialog(mContext, "提示", "是否删除该订单？", "确定", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.d("zzz", order.getType());
								if (order.getType().equals("2")&&!order.getStates().equals("订单完成")
										&&!order.getStates().equals("制作配送中")) {
									delete(position);
								} else {
									Toast.makeText(mContext, "该订单不能删除！",
											Toast.LENGTH_SHORT).show();
								}
							}
						}, null);
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views; getView stores it as the row's tag.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView title;
		TextView price;
		TextView num;
		Button refund_btn;
		TextView state;
		ImageView delete_icon;
	}

	/**
	 * Posts act sellRefund with the order id. The call counts as success only if
	 * HttpUtil.handleResult returns without throwing AradException; the row at position is then
	 * removed and the list redrawn. If it throws, its message is shown as a toast and the list
	 * stays as it was. The loading dialog is hidden first on every path.
	 */
	private void refund(final int position) {
		final Dialog dialog = UiUtil.showLoadingDialog(mContext, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "sellRefund");
		params.put("orderId", mData.get(position).getId());
		Arad.http.post("http://www.shop-site.example/mobile.do", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						UiUtil.hideLoadingDialog(dialog);
						com.beanu.arad.utils.Log.d(t);
						try {
							HttpUtil.handleResult(t);
							MessageUtil.showLongToast(mContext, "您的退款申请已提交");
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
						MessageUtil.showLongToast(mContext, "退款失败");
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Same flow as refund, but with act sellDelOrder and deletion messages.
	 */
	private void delete(final int position) {
		final Dialog dialog = UiUtil.showLoadingDialog(mContext, "正在删除");
		AjaxParams params = new AjaxParams();
		params.put("act", "sellDelOrder");
		params.put("orderId", mData.get(position).getId());
		Arad.http.post("http://www.shop-site.example/mobile.do", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						UiUtil.hideLoadingDialog(dialog);
						com.beanu.arad.utils.Log.d(t);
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

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Only stores the flag; rows pick it up the next time getView runs.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

}
