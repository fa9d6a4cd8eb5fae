/*
 * Shows takeaway orders that are awaiting or already have a review. getView binds each WaiMaiOrder
 * to a recycled row and shows either a review button or a star rating, depending on the order's
 * star value. The review button opens WaiMaiCommentActivity with the order id. The delete icon
 * appears only while isEdit is set; it asks for confirmation, then calls delete, which posts a
 * sellDelOrder request and drops the row once the reply passes HttpUtil.handleResult. setEdit does
 * not call notifyDataSetChanged, so the caller must refresh the list before the icons change.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.WaiMaiOrder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.listener.AnimateFirstDisplayListener;
import com.ixvitra.zdsh.ui.waimai.WaiMaiCommentActivity;
import com.ixvitra.zdsh.util.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WaiMaiWaitCommentListAdapter extends BaseAdapter {

	/**
	 * The constructor and setData keep the caller's list by reference, so a successful delete also
	 * removes the order from that list.
	 */
	private List<WaiMaiOrder> mData;
	private DisplayImageOptions mOptions;
	private AnimateFirstDisplayListener mDisplayListener;
	private Activity mContext;
	
	public WaiMaiWaitCommentListAdapter(Activity context,List<WaiMaiOrder> data,DisplayImageOptions options,AnimateFirstDisplayListener animateFirstDisplayListener){
		this.mContext = context;
		this.mData = data;
		this.mOptions = options;
		this.mDisplayListener = animateFirstDisplayListener;
	}
	
	public void setData(List<WaiMaiOrder> data){
		this.mData = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return mData==null ? 0 : mData.size();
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
		ViewHolder holder ;
		// Only a new row is inflated and searched with findViewById; a recycled row reuses the
		// ViewHolder kept in its tag.
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.waimai_waitcomment_list_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.list_icon);
			holder.title = (TextView) convertView.findViewById(R.id.list_title);
			holder.price = (TextView) convertView.findViewById(R.id.list_price);
			holder.num = (TextView) convertView.findViewById(R.id.list_num);
			holder.comment_btn = (Button) convertView.findViewById(R.id.list_btn);
			holder.delete_icon = (ImageView) convertView.findViewById(R.id.waimai_list_delete_edit);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final WaiMaiOrder order = mData.get(position);
		ImageLoader.getInstance().displayImage("http://www.shop.example/"+order.getLogo(), holder.icon, mOptions,mDisplayListener);
		holder.title.setText(order.getTitle());
		holder.price.setText("总价："+order.getPrice()+"元");
		holder.num.setText("数量："+order.getTotal());
		
		//如果获取到的星星是-1说明还没有评价过
		if(order.getStar() == -1){
			holder.comment_btn.setVisibility(View.VISIBLE);
			holder.ratingBar.setVisibility(View.GONE);
		}else{
			holder.comment_btn.setVisibility(View.GONE);
			holder.ratingBar.setVisibility(View.VISIBLE);
			holder.ratingBar.setRating(order.getStar());
		}
		
		// The listener is set again on every bind so that it captures this row's order and not the
		// one a recycled view showed before.
		holder.comment_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到评论发布  页面
				Intent intent = new Intent(mContext,WaiMaiCommentActivity.class);
				intent.putExtra("orderId", order.getId());
				mContext.startActivity(intent);
				AnimUtil.pageChangeInAnim(mContext);
			}
		});
		
		// Both branches run on every bind, so a recycled row never keeps the icon state of its
		// previous order.
		if(isEdit){
			holder.delete_icon.setVisibility(View.VISIBLE);
		}else{
			holder.delete_icon.setVisibility(View.GONE);
		}
		holder.delete_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UiUtil.showAlertDialog(mContext, "提示", "是否删除该订单？", "确定", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button triggers the delete; no listener is passed for
						// the cancel button.
						delete(position);
					}
				}, null);
			}
		});
		
		return convertView;
	}
	
	/**
	 * position is the row's index in mData when the row was bound; the loading dialog stays open
	 * until either callback runs.
	 */
	private void delete(final int position){
		
		final Dialog dialog = UiUtil.showLoadingDialog(mContext, "正在提交");
		
		AjaxParams params = new AjaxParams();
		params.put("act", "sellDelOrder");
		params.put("orderId", mData.get(position).getId());
		
		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				UiUtil.hideLoadingDialog(dialog);
				Log.d(t);
				try {
					
					// If handleResult throws AradException, the catch shows its message and the
					// order stays in the list.
					HttpUtil.handleResult(t);
					
					MessageUtil.showLongToast(mContext, "删除成功");
					// Removing the order before notifyDataSetChanged redraws the list without it,
					// and every later row moves up one position.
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
	
	/**
	 * getView reads this flag; it starts false, so delete icons stay hidden until setEdit(true)
	 * and a refresh.
	 */
	private boolean isEdit = false;
	
	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	private class ViewHolder{
		ImageView icon;
		TextView title;
		TextView price;
		TextView num;
		Button comment_btn;
		ImageView delete_icon;
		RatingBar ratingBar;//星星评分
	}
}
