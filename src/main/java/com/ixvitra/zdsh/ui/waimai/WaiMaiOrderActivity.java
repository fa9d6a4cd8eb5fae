/*
 * Shows the dishes picked from one shop, keeps the running count and price, and submits the order.
 * initView reads the items, shop data and minimum order price (sendPrice) from the starting intent
 * and binds the list. setTotalInfo recomputes count and price from a list. Through a short thread
 * posting message 0 to mHandler, it then refreshes the bottom bar on the handler's thread, where
 * the submit button stays disabled while the total is below sendPrice. Tapping submit checks login
 * and posts the items to the server. On success it opens WaiMaiOrderConfirmActivity with the
 * returned address and lastMoney, then finishes.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.WaiMaiMenuItem;
import com.ixvitra.zdsh.entity.WaiMaiOrderAddress;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.WaiMaiOrderListAdapter;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiMyActivity;
import com.ixvitra.zdsh.util.Arith;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WaiMaiOrderActivity extends WaiMaiMyActivity implements
		View.OnClickListener {
	private WaiMaiOrderListAdapter mAdapter;
	private ListView mListView;
	private TextView mTotalPriceTextView;
	private TextView mPayPriceTextView;

	private String comName;
	private String partnerId;
	private String isPay;
	private double sendPrice;//起送价格

	private List<WaiMaiMenuItem> menuItems;//菜单
	/**
	 * Sum of num × price over the current items; it is only set in setTotalInfo, so it stays 0
	 * until that runs, and that value is what the confirm screen receives.
	 */
	private double lastMoney = 0;
	private int totalNum = 0;
	private double mPayMoney = 0;//应支付金额

	private TextView total_num, total_price;
	private Button submit_btn;
	
	private WaiMaiOrderAddress mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_order_activity);
		initView();
	}
	@SuppressWarnings("unchecked")
	private void initView() {
		menuItems = (List<WaiMaiMenuItem>) getIntent().getSerializableExtra(
				"menuItems");
		partnerId = getIntent().getStringExtra("partnerId");
		comName = getIntent().getStringExtra("comName");
		isPay = getIntent().getStringExtra("isPay");
		// With the default 0 there is no minimum: left_price is never positive for a non-negative
		// total.
		sendPrice = getIntent().getDoubleExtra("sendPrice", 0);

		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new WaiMaiOrderListAdapter(this, menuItems);
		mListView.setAdapter(mAdapter);

		total_num = (TextView) findViewById(R.id.waimai_order_total_num);
		total_price = (TextView) findViewById(R.id.waimai_order_total_price);
		mTotalPriceTextView = (TextView) findViewById(R.id.waimai_order_total_pay);
		mPayPriceTextView = (TextView) findViewById(R.id.waimai_order_total_total);
	}
	@Override
	protected void onResume() {
		super.onResume();
		setActionBarTitle(comName);
	}
	/**
	 * 提交订单
	 */
	private void submitOrders() {
		// Nothing is sent unless the login check passes.
		if (UiUtil.checkLogin(this,true)){
			String id = "";
			// Each item adds "@id,num", e.g. items (12, 2) and (7, 1) give "@12,2@7,1".
			for (WaiMaiMenuItem item : menuItems) {
				id = new StringBuilder(String.valueOf(id)).append("@")
						.append(item.getId()).append(",")
						.append(item.getNum()).toString();
			}
			final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("act", "sellFirmOrder");
			ajaxParams.put("id", id);
			ajaxParams.put("userId", AppHolder.getInstance().getUser().getId());
			ajaxParams.put("userName", AppHolder.getInstance().getUser().getUsername());
			ajaxParams.put("cityId", AppHolder.getInstance().getUser().getCityId());
			ajaxParams.put("partnerId",partnerId);
			
			Arad.http.post("http://www.shop.example/mobile.do", ajaxParams,new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							Log.d("zzz","" + lastMoney);
							UiUtil.hideLoadingDialog(dialog);
							try {
								// A "succeed" value of "006" means the daily order limit was
								// reached; the user is told and the screen stays open.
								if (new JSONObject(t).opt("succeed").equals("006")){
									Toast.makeText(getApplicationContext(), "很抱歉，您今日下单数量已达到上限，不能继续下单！", Toast.LENGTH_SHORT).show();
									return;
								}else{
									// handleResult can throw AradException, which is reported as
									// an order failure; the other parse errors are only logged.
									JsonNode json = HttpUtil.handleResult(t);
									mAddress = JsonUtil.node2pojo(json.findValue("address"), WaiMaiOrderAddress.class);
									Intent intent = new Intent(WaiMaiOrderActivity.this,
											WaiMaiOrderConfirmActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("address", mAddress);
									intent.putExtras(bundle);
									intent.putExtra("comName", comName);
									intent.putExtra("lastMoney", lastMoney);
									intent.putExtra("isPay",isPay);
									startActivity(intent);
									AnimUtil.pageChangeInAnim(WaiMaiOrderActivity.this);
									finish();
								}
							} catch (AradException e) {
								MessageUtil.showLongToast(WaiMaiOrderActivity.this, "下单失败");
							} catch (JsonProcessingException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Reached after a successful hand-off or a caught exception, but not
							// after the "006" early return.
							super.onSuccess(t);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							MessageUtil.showLongToast(WaiMaiOrderActivity.this, 
									WaiMaiOrderActivity.this.getResources()
										.getString(R.string.getdata_error));
							// The loading dialog is closed on network failure as well as on
							// success.
							UiUtil.hideLoadingDialog(dialog);
							super.onFailure(t, errorNo, strMsg);
						}
					});
		}
	}
	
	/**
	 * Every item's num counts toward totalNum, but only items with num > 0 add to the price, e.g.
	 * 2 × 12.5 + 1 × 8 gives totalNum 3 and lastMoney 33.0.
	 */
	public void setTotalInfo(List<WaiMaiMenuItem> data) {
		totalNum = 0;
		double n = 0;
		for (WaiMaiMenuItem item:data) {
			totalNum += item.getNum();
			if (item.getNum() > 0) {
				n = Arith.add(n, Arith.mul(item.getNum(), item.getPrice()));
			}
		}
		// The given list replaces menuItems, so a later submit sends exactly these items.
		menuItems = data;
		lastMoney = n;
		changeBottomBarTextViewThread textViewThread = new changeBottomBarTextViewThread();
		textViewThread.start();
	}
	
	/**
	 * Only posts message 0; the handler was created on the activity's thread, so the views are
	 * updated there, not on this thread.
	 */
	class changeBottomBarTextViewThread extends Thread {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * 改变文字
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				total_num.setText("已点"+totalNum+"份，总价");
				total_price.setText("￥"+lastMoney);
				// Amount still missing for delivery, e.g. sendPrice 20 and lastMoney 15.5 give
				// 4.5, so the button reads "还差4.5元起送" and is disabled.
				double left_price = Arith.sub(sendPrice, lastMoney);
				if(left_price > 0){
					submit_btn.setText("还差"+left_price+"元起送");
					submit_btn.setEnabled(false);
					submit_btn.setBackgroundResource(R.drawable.common_gray_btn_selector);
				}else{
					submit_btn.setText("确认订单");
					submit_btn.setEnabled(true);
					submit_btn.setBackgroundResource(R.drawable.waimai_common_btn_selector);
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		// Only the submit button is routed through this listener.
		switch(v.getId()){
		case R.id.submit_btn:
			//提交订单
			submitOrders();
			break;
		default:
			break;
		}
	}
	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		// Back closes the screen with the outgoing animation and sends nothing back.
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WaiMaiOrderActivity.this.finish();
				AnimUtil.pageChangeOutAnim(WaiMaiOrderActivity.this);
			}
		});
		return true;
	}
}
