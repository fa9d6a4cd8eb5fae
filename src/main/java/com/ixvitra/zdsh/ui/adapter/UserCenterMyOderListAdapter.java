/*
 * Backs an order list whose rows change with a mode number held in mType. In mode 1 (group-buy) a
 * row has a pay button, in mode 2 (voucher) a view-code button and a refund button, and in mode 3
 * (comment) a comment button. getView binds each MyOderItem to a recycled row through ViewHolder
 * and attaches click listeners that open the payment, code or comment screens. Delete and refund
 * requests are posted to the server, and on success the adapter asks the owning fragment to reload
 * with getData(mType) instead of editing its own list. setData swaps the list and the mode
 * together.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.MyOderItem;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.common.CommentActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyPayActivity_2;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.ixvitra.zdsh.ui.mall.MallPayActivity_2;
import com.ixvitra.zdsh.ui.usercenter.UserCenterOrderActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterOrderCodeActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterOrderListFragment;
import com.ixvitra.zdsh.util.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserCenterMyOderListAdapter extends BaseAdapter {

	/**
	 * Kept as an Activity rather than a plain Context because startActivity and
	 * AnimUtil.pageChangeInAnim are both called on it.
	 */
	private Activity mContext;
	private List<MyOderItem> mData;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;
	/**
	 * Only 1, 2 and 3 are handled; any other value leaves the row buttons as the layout or a
	 * recycled row left them, and clicks do nothing.
	 */
	private int mType; //团购.卡券.点评
	
	/**
	 * Receives getData(mType) after a successful delete or refund, so the list is refetched rather
	 * than patched locally.
	 */
	private UserCenterOrderListFragment orderListFragment;
	
	public UserCenterMyOderListAdapter(Activity context, List<MyOderItem> data,UserCenterOrderListFragment orderListFragment,int orderType,DisplayImageOptions displayImageOptions,
			AnimateFirstDisplayListener animateFirstDisplayListener) {
		mContext = context;
		mData = data;
		mType = orderType;
		this.orderListFragment = orderListFragment;
		mOptions=displayImageOptions;
		mDisplayListener = animateFirstDisplayListener;
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return mData == null ? 0 : mData.size();
	}


	
	/**
	 * The list and the mode change together because both the row look and the click behaviour read
	 * mType.
	 */
	public void setData(List<MyOderItem> data,int type){
		mData=data;
		mType = type;
		notifyDataSetChanged();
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
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.usercenter_myoder_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.myorder_list_icon);
			holder.title = (TextView) convertView.findViewById(R.id.myorder_list_item_title);
			holder.newPrice = (TextView) convertView.findViewById(R.id.myorder_list_item_newPrice);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.myorder_list_item_oldPrice);
			// The strike-through and hiding of the old price are set once at inflation, since
			// nothing later in getView touches oldPrice.
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
			holder.oldPrice.setVisibility(View.GONE);
			holder.button = (Button) convertView.findViewById(R.id.myorder_list_btn);
			holder.btn_tui = (Button) convertView.findViewById(R.id.myorder_list_tui);
			holder.delete_icon = (ImageView) convertView.findViewById(R.id.myorder_list_delete_edit);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final MyOderItem item = mData.get(position);
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item and mType are read when the click happens, not when the row was bound.
				MyOderItem item = mData.get(position);
				switch (mType) {
				case 1://团购
					Intent intent=new Intent();
					intent.putExtra("title", item.getTitle());
					intent.putExtra("orderId", item.getId());
					intent.putExtra("num", item.getNum());
					intent.putExtra("onePrice", item.getPrice());
					intent.putExtra("totalPrice", item.getMoney());
					intent.putExtra("userMoney", item.getUserMoney());
					intent.putExtra("cardMoney", item.getCardMoney());
					intent.putExtra("vouchers", item.getVouchers());
					intent.putExtra("isCardMoney", item.getIsCardMoney());
					intent.putExtra("isVouchers", item.getIsVouchers());
					
					// Type "1" goes to group-buy payment. Any other value goes to mall payment,
					// which reads the delivery fields, so getAddress() must be non-null for those
					// items.
					if (item.getType().equals("1")) { //去支付(团购)1,去支付(商城)2
						intent.setClass(mContext, GroupBuyPayActivity_2.class);
					}else {
						intent.putExtra("send_name", item.getAddress().getName());
						intent.putExtra("send_phone", item.getAddress().getPhone());
						intent.putExtra("send_addr", item.getAddress().getAddress());
						intent.putExtra("send_zipcode", item.getAddress().getZipcode());
						intent.setClass(mContext, MallPayActivity_2.class);
					}
					mContext.startActivity(intent);
					AnimUtil.pageChangeInAnim(mContext);
					break;
				case 2://我的卡券(未使用)立即使用
					// Reuses the intent variable declared in case 1, which is in scope across the
					// whole switch.
					intent=new Intent(mContext,UserCenterOrderCodeActivity.class);
					intent.putExtra("orderId", item.getId());
					mContext.startActivity(intent);
					AnimUtil.pageChangeInAnim(mContext);
					break;
				case 3://去点评
					intent=new Intent(mContext, CommentActivity.class);
					intent.putExtra("id", item.getId());
					intent.putExtra("type", "2"); //1.团购2.卡券
					intent.putExtra("state", item.getType());
					mContext.startActivity(intent);
					AnimUtil.pageChangeInAnim(mContext);
					break;
				default:
					break;
				}
			}
		});
		
		String url="http://www.orderapp.example/" + item.getImage();
		ImageLoader.getInstance().displayImage(url, holder.icon, mOptions, mDisplayListener);
		holder.title.setText(item.getTitle());
		holder.newPrice.setText("￥"+item.getMoney()+"元");
		
		//是否编辑状态
		if (UserCenterOrderActivity.isEdit) {
			holder.delete_icon.setVisibility(View.VISIBLE);
		}else {
			holder.delete_icon.setVisibility(View.GONE);
		}
		
		// Only mode 1 orders can be deleted, after confirmation; modes 2 and 3 just show a toast
		// refusing the delete.
		holder.delete_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (mType) {
				case 1://团购
					UiUtil.showAlertDialog(mContext, "提示", "是否删除该订单？", "确定", "取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							deleteOrder(position);
						}
					}, null);
					break;
				case 2://卡券
					MessageUtil.showLongToast(mContext, "不可删除未使用的订单");
					break;
				case 3://点评
					MessageUtil.showLongToast(mContext, "不可删除已使用的订单");
					break;
				default:
					break;
				}
			}
		});
		
		
		// Rows are recycled, so each mode resets the text, enabled state and background of the
		// buttons it shows, and hides the refund button where it is not used.
		switch (mType) {
		case 1: //团购
			holder.button.setText("去支付");
			holder.button.setEnabled(true);
			holder.button.setBackgroundResource(R.drawable.common_red_btn_selector);
			holder.btn_tui.setVisibility(View.GONE);
			break;
		case 2: //卡券
			holder.button.setText("我的凭证");
			holder.btn_tui.setVisibility(View.VISIBLE);
			// The refund listener is attached in every mode 2 row; in states other than normal the
			// button is disabled, which blocks the click.
			holder.btn_tui.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UiUtil.showAlertDialog(mContext, "提示", "您确定要申请退款吗?", "确定", "取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							backForMoney(position);
						}
					}, null);
				}
			});
			
			// Only "normal" enables refunding. "askrefund" and "topass" both show pending,
			// "berefund" shows success and "norefund" shows failure, all with a gray disabled
			// refund button. The code button stays enabled throughout.
			if (item.getState().equals("normal")) { //正常
				holder.btn_tui.setEnabled(true);
				holder.button.setEnabled(true);
				holder.btn_tui.setText("申请退款");
				holder.btn_tui.setBackgroundResource(R.drawable.common_red_btn_selector);
				holder.button.setBackgroundResource(R.drawable.common_red_btn_selector);
			}else if (item.getState().equals("askrefund") || item.getState().equals("topass")) { //退款申请中
				holder.btn_tui.setEnabled(false);
				holder.button.setEnabled(true);
				holder.btn_tui.setText("退款申请中");
				holder.btn_tui.setBackgroundResource(R.drawable.common_gray_btn_selector);
				holder.button.setBackgroundResource(R.drawable.common_red_btn_selector);
			}else if (item.getState().equals("berefund")) { //退款成功
				holder.btn_tui.setEnabled(false);
				holder.button.setEnabled(true);
				holder.btn_tui.setText("退款成功");
				holder.btn_tui.setBackgroundResource(R.drawable.common_gray_btn_selector);
				holder.button.setBackgroundResource(R.drawable.common_red_btn_selector);
			}else if (item.getState().equals("norefund")) { //退款失败
				holder.btn_tui.setEnabled(false);
				holder.button.setEnabled(true);
				holder.btn_tui.setText("退款失败");
				holder.button.setBackgroundResource(R.drawable.common_red_btn_selector);
				holder.btn_tui.setBackgroundResource(R.drawable.common_gray_btn_selector);
			}
			break;
		case 3: //点评
			holder.btn_tui.setVisibility(View.GONE);
			// Exactly "1" marks the order as already commented and disables the button; any other
			// value gives an enabled comment button.
			if (item.getIsComment().equals("1")) { //是否已点评(0.否1是)
				holder.button.setText("已点评");
				holder.button.setEnabled(false);
				holder.button.setBackgroundResource(R.drawable.common_gray_btn_selector);
			}else {
				holder.button.setText("点评");
				holder.button.setEnabled(true);
				holder.button.setBackgroundResource(R.drawable.common_red_btn_selector);
			}
			break;

		default:
			break;
		}
		
		return convertView;
	}

	
	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		ImageView icon;
		TextView title;
		TextView newPrice;
		TextView oldPrice;
		Button button;
		Button btn_tui;
		ImageView delete_icon;
	}
	
	/**
	 * 申请退款
	 */
	private void backForMoney(int position) {
		// Sends act=refund with the order id and the current user id, so AppHolder must hold a
		// logged-in user.
		AjaxParams params = new AjaxParams();
		params.put("act", "refund");
		params.put("id", mData.get(position).getId());
		params.put("userId", AppHolder.getInstance().getUser().getId());

		Arad.http.post("http://www.orderapp.example/mobile.do", params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				Log.d("zzz", "申请成功"+t);
				try {
					// handleResult throws AradException for an error response; its message is
					// shown and the reload is skipped.
					HttpUtil.handleResult(t);
					orderListFragment.getData(mType);
					MessageUtil.showLongToast(mContext, "退款申请已成功提交");
				} catch (AradException e) {
					MessageUtil.showLongToast(mContext, e.getMessage());
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(mContext, "删除失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});
		
	}
	
	/**
	 * 删除订单
	 */
	private void deleteOrder(int position) {
		// The loading dialog is hidden in both callbacks, so it never outlives the request.
		final Dialog dialog=UiUtil.showLoadingDialog(mContext, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "delOrder");
		// The order id is read from mData at confirm time using the row position captured in
		// getView.
		params.put("id", mData.get(position).getId());

		Arad.http.post("http://www.orderapp.example/mobile.do", params, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(dialog);
				com.beanu.arad.utils.Log.d(t);
				try {
					HttpUtil.handleResult(t);
					// Starts a refetch through the fragment; notifyDataSetChanged redraws the
					// current list until new data arrives via setData.
					orderListFragment.getData(mType);
					MessageUtil.showLongToast(mContext, "删除成功");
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
