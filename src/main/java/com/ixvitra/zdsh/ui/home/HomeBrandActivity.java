/*
 * Lists brand partners for the current city in a grid and opens the detail list of the tapped
 * brand. onCreate binds the grid to the shared mData list before loadData posts the "partnerList"
 * request. The callback then appends the parsed "partner" array to mData and hands it to the
 * adapter. Taps read the brand id from mData at the grid position, so mData and the grid must stay
 * in the same order.
 */
package com.ixvitra.zdsh.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.HomeBrandItem;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.HomeBrandGridAdapter;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 品牌汇
 */
public class HomeBrandActivity extends MyActivity {

	private GridView mGridView;
	private HomeBrandGridAdapter mAdapter;

	/**
	 * Shared with the adapter and filled only by the request callback, which appends. The grid is
	 * empty until a response arrives.
	 */
	private List<HomeBrandItem> mData = new ArrayList<HomeBrandItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_brand_activity);
		initView();
		loadData();
	}

	private void loadData() {
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");

		AjaxParams params = new AjaxParams();
		params.put("act", "partnerList");
		// getCode is called on AppHolder's current city directly, so a city must be chosen before
		// this screen opens.
		params.put("city", AppHolder.getInstance().currentCity.getCode());
		Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d(t);
				// The dialog is hidden before parsing, so it closes even when parsing throws.
				UiUtil.hideLoadingDialog(dialog);
				try {
					// An AradException from handleResult is shown as a long toast with its
					// message. JSON and IO errors are only printed, and the grid keeps its old
					// contents.
					JsonNode node = HttpUtil.handleResult(t);
					List<HomeBrandItem> content = JsonUtil.node2pojo(node.findValue("partner"),
							new TypeReference<ArrayList<HomeBrandItem>>() {
					});
					
					// A null list leaves mData as it was, but the adapter is still given mData.
					if (content != null)
						mData.addAll(content);

					mAdapter.setData(mData);
				} catch (AradException e) {
					MessageUtil.showLongToast(HomeBrandActivity.this, e.getMessage());
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				UiUtil.hideLoadingDialog(dialog);
				MessageUtil.showLongToast(HomeBrandActivity.this, "数据获取失败");
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.home_brand_gridview);
		mAdapter = new HomeBrandGridAdapter(this, mData);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(HomeBrandActivity.this, HomeBrandDetailListActivity.class);
				// A GridView has no header rows here, so the position indexes mData directly; for
				// example, the first cell reads mData.get(0).
				intent.putExtra("brandId", mData.get(position).getId());
				startActivity(intent);
				AnimUtil.pageChangeInAnim(HomeBrandActivity.this);
			}
		});
	}

	@Override
	protected String getActionBarTitle() {
		return "品牌汇";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing first and then calling pageChangeOutAnim plays the exit transition for
				// this screen.
				HomeBrandActivity.this.finish();
				AnimUtil.pageChangeOutAnim(HomeBrandActivity.this);
			}
		});
		return true;
	}

}
