/*
 * Shows one shop's menu as an expandable list of categories and their dishes. It keeps a running
 * count and price of the dishes picked, then passes those dishes to the order screen. newInstance
 * stores the shop id, title, payment flag and minimum order amount in the arguments, and
 * onCreateView reads them back. The first onActivityCreated loads the menu from the server into
 * mData. Later calls reuse mData, so a recreated view keeps the picks made so far. setTotalInfo
 * recomputes the totals and stores the list, and the bottom bar text is written through mHandler.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.WaiMaiMenu;
import com.ixvitra.zdsh.entity.WaiMaiMenuItem;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.WaiMaiShopExpandListAdapter;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiBaseImageFragment;
import com.ixvitra.zdsh.util.Arith;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WaiMaiDingCanFragment extends WaiMaiBaseImageFragment implements
		View.OnClickListener {

	private String mTitle;// 标题
	private String mId;// 请求参数
	private String isPay;// 是否支持在线支付
	private double sendPrice;// 起送金额
	private ExpandableListView mListView;// 列表
	private TextView total_num;// 共点xx份
	private TextView total_price;// 共计 xx元
	private Button submit_btn;// 结算
	private List<WaiMaiMenu> mData;// 数据（分类列表）
	private WaiMaiShopExpandListAdapter mAdapter;// 适配器
	/**
	 * Like totalNum, this is rebuilt from scratch on every setTotalInfo call rather than updated
	 * step by step.
	 */
	private double totalPrice = 0;// 总价格
	private int totalNum = 0;// 总数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mId = getArguments().getString("id");
		mTitle = getArguments().getString("title");
		isPay = getArguments().getString("isPay");
		sendPrice = getArguments().getDouble("sendPrice");
		View view = inflater.inflate(R.layout.waimai_shop_fragment_1, null);
		initView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * An instance field, so it persists while the fragment object does. A view made again for the
	 * same instance therefore skips the network load.
	 */
	private boolean firstLoad = true;

	@SuppressLint("InlinedApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (firstLoad) {
			// Cleared so values from an earlier shop do not remain while this menu loads. A
			// successful load sets them again.
			AppHolder.mprice = "";
			AppHolder.jprice = "";
			loadData();
			firstLoad = false;
		} else {
			// A view made again gets the menu and the dishes picked so far.
			mAdapter.setData(mData);
			// initView has just built a new, empty adapter, so the kept data must be handed to it
			// again.
			setTotalInfo(mData);
		}

	}

	public static WaiMaiDingCanFragment newInstance(String id, String title,
			String isPay, double sendPrice) {
		WaiMaiDingCanFragment f = new WaiMaiDingCanFragment();
		// Kept in the arguments, which a fragment made again by the system still has.
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("title", title);
		args.putString("isPay", isPay);
		args.putDouble("sendPrice", sendPrice);
		f.setArguments(args);
		return f;
	}

	private void initView(View view) {
		mListView = (ExpandableListView) view.findViewById(R.id.expandListView);

		// Receives this fragment, along with the image options and first-display listener from the
		// base class.
		mAdapter = new WaiMaiShopExpandListAdapter(getActivity(), this,
				options, animateFirstDisplayListener);
		mListView.setAdapter(mAdapter);
		mListView.setGroupIndicator(null);
		mListView.setChildDivider(getResources().getDrawable(
				R.drawable.divider));

		total_num = (TextView) view
				.findViewById(R.id.waimai_shop_bottmbar_num);
		total_price = (TextView) view
				.findViewById(R.id.waimai_shop_bottmbar_price);

		submit_btn = (Button) view.findViewById(R.id.jiesuan);
		submit_btn.setOnClickListener(this);

		// Null writes the zero texts directly, without touching mData or the handler.
		setTotalInfo(null);
	}

	/**
	 * 更新底部文字
	 */
	@SuppressWarnings("deprecation")
	public void setTotalInfo(List<WaiMaiMenu> data) {
		// Totals are reset and summed over every item in every category. For example, dishes
		// picked 2 × 12.5 and 1 × 8 give totalNum 3 and totalPrice 33.0.
		totalNum = 0;
		totalPrice = 0;
		if (data != null) {
			for (WaiMaiMenu m : data) {
				if (m.getMinList() != null) {
					for (WaiMaiMenuItem item : m.getMinList()) {
						totalNum += item.getNum();
						if (item.getNum() > 0) {
							totalPrice = Arith.add(totalPrice,
									Arith.mul(item.getNum(), item.getPrice()));
						}
					}
				}
			}

			// Stored so that intentToNextPage and a recreated view both see the same list.
			mData = data;

			// The text is not set here; the thread only posts message 0 to mHandler.
			new changeBottomBarTextViewThread().start();

		} else {
			total_num.setText("已点0份");
			total_price.setText("￥0");

		}

	}

	/**
	 * 进入下单界面
	 */
	private void intentToNextPage() {
		// Gathers only the items with a count above zero. Categories with a null item list are
		// skipped.
		List<WaiMaiMenuItem> menuItems = new ArrayList<WaiMaiMenuItem>();
		if (mData != null) {
			for (WaiMaiMenu m : mData) {
				if (m.getMinList() != null) {
					for (WaiMaiMenuItem item : m.getMinList()) {
						if (item.getNum() > 0) {
							menuItems.add(item);
						}
					}
				}
			}
		}

		if (menuItems.size() == 0) {
			MessageUtil.showLongToast(getActivity(), "请选择至少一个分类");
		} else {
			Intent intent = new Intent(getActivity(), WaiMaiOrderActivity.class);
			// The cast works because ArrayList is Serializable, but each item must be serializable
			// too for the extra to be written.
			intent.putExtra("menuItems", (Serializable) menuItems);
			intent.putExtra("partnerId", mId);
			intent.putExtra("comName", mTitle);
			intent.putExtra("isPay", isPay);
			intent.putExtra("sendPrice", sendPrice);
			startActivity(intent);
			AnimUtil.pageChangeInAnim(getActivity());
		}
	}

	/**
	 * 加载菜单数据
	 */
	private void loadData() {
		final Dialog dialog = UiUtil.showLoadingDialog(getActivity(), "正在加载");

		AjaxParams params = new AjaxParams();
		params.put("act", "sellMenu");
		params.put("from", "user");
		params.put("id", mId);
		Arad.http.post("http://api.shop.example/mobile.do", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.d("zzz","进来"+t);
				UiUtil.hideLoadingDialog(dialog);
				try {
					// Returns the parsed node for an accepted result, or throws AradException with
					// the server's message.
					JsonNode node = HttpUtil.handleResult(t);
					mData = JsonUtil.node2pojo(node.findValue("maxList"),
							new TypeReference<ArrayList<WaiMaiMenu>>() {
							});
					
					// The raw text is parsed again with org.json. optString yields an empty string
					// when a key is absent.
					AppHolder.mprice = new JSONObject(t).optString("mprice");
					AppHolder.jprice = new JSONObject(t).optString("jprice");
					
					// A status of "0" means the shop is not open. The adapter is switched to
					// closed and an alert is shown, but the menu is still listed.
					if(node.findValue("status").asText().equals("0")){
                     mAdapter.setOpen(false);
						
						//弹出提示框提示餐厅暂未开业
						UiUtil.showAlertDialogWithOneButton(getActivity(), "", "餐厅尚未开始营业，请稍后订餐!", "确定", null);
						
					}
					mAdapter.setData(mData);
					// Every category is expanded so that all dishes are visible without tapping.
					for (int i = 0; i < mAdapter.getGroupCount(); i++) {
						mListView.expandGroup(i);
					}
				} catch (AradException e) {
					// On a server error, the adapter redraws whatever data it already holds and
					// the message is shown.
					mAdapter.notifyDataSetChanged();
					MessageUtil.showLongToast(getActivity(), e.getMessage());
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network failure, the list keeps its current data and no message is shown.
				mAdapter.notifyDataSetChanged();
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiesuan:// 结算
			intentToNextPage();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on each resume so the shop name shows whenever the fragment returns to the front.
		setActionBarTitle(mTitle);
	}
	
	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
				AnimUtil.pageChangeOutAnim(getActivity());
			}
		});
		return true;
	}

	/**
	 * 通知handler更新底部文字
	 */
	class changeBottomBarTextViewThread extends Thread {

		@Override
		public void run() {
			// 向handler发送消息，更新底部文字
			mHandler.sendEmptyMessage(0);
		}

	}

	// 更新底部总数和总价文字的handler
	private Handler mHandler = new Handler() {
		// The handler runs on the looper of the thread that built the fragment, so the text views
		// are written there rather than on the posting thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The double is printed as is, so 33.0 shows as "￥33.0".
				total_price.setText("￥" + totalPrice);
				total_num.setText("已点" + totalNum + "份");
				Arith.sub(sendPrice, totalPrice);
				break;

			}
		};
	};

}
