/*
 * Lists the vouchers (凭证) of a single order. onCreate sets the layout, lets initView read the
 * "orderId" extra and attach the adapter, and then calls loadData. loadData posts act "voucher"
 * with that id, maps the reply's "dataList" into OrderCode objects and passes the list to the
 * adapter. A loading dialog covers the request and is hidden on both success and failure.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.ixvitra.zdsh.entity.OrderCode;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.GroupBuyOrderCodeListAdapter;
import com.ixvitra.zdsh.ui.base.BaseImageListActivity;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserCenterOrderCodeActivity extends BaseImageListActivity {
	
	private ListView mListView;
	private GroupBuyOrderCodeListAdapter mAdapter;
	/**
	 * Read from the "orderId" extra in initView and sent as the request's "id".
	 */
	private String orderId;
	
	/** 凭证数据 */
	private List<OrderCode> mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.usercenter_ordercode_activity);

		// Must come before loadData: orderId is read here, and the adapter has to exist before the
		// callback calls setData.
		initView();

		loadData();
	}

    /**
     * 初始化控件
     */
    private void initView() {
    	orderId = getIntent().getStringExtra("orderId");
		mListView = (ListView) findViewById(R.id.listview);
		// The adapter uses the image options and first-display listener inherited from
		// BaseImageListActivity.
		mAdapter = new GroupBuyOrderCodeListAdapter(this, mData, options, animateFirstDisplayListener);
        mListView.setAdapter(mAdapter);
	}

    private void loadData() {
        final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");
        AjaxParams params = new AjaxParams();
        params.put("act", "voucher");
        params.put("id", orderId);

		Arad.http.post("http://api.store.example/mobile.do", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                Log.d(t);
                // Hidden before parsing, so it closes whether or not parsing succeeds.
                UiUtil.hideLoadingDialog(dialog);
                try {

                    JsonNode node = HttpUtil.handleResult(t);
                    // findValue returns the first "dataList" field found anywhere in the reply
                    // tree.
                    mData = JsonUtil.node2pojo(node.findValue("dataList"),
                        new TypeReference<ArrayList<OrderCode>>() {
                        });

                    mAdapter.setData(mData);

                } catch (AradException e) {
                    // A server-side error message from HttpUtil.handleResult is shown as-is.
                    MessageUtil.showLongToast(UserCenterOrderCodeActivity.this, e.getMessage());
                } catch (JsonProcessingException e) {
                    // Parse failures show nothing to the user; the list keeps its earlier
                    // contents.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	// A network failure shows a fixed "数据获取失败" toast and leaves the list as it was.
            	MessageUtil.showLongToast(UserCenterOrderCodeActivity.this, "数据获取失败");
                UiUtil.hideLoadingDialog(dialog);
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
	
    @Override
    protected String getActionBarTitle() {
        return "我的凭证";
    }

    @Override
    protected boolean setActionBarBackButton(ImageView leftButton) {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the page with the shared exit animation.
                finish();
                AnimUtil.pageChangeOutAnim(UserCenterOrderCodeActivity.this);
            }
        });
        return true;
    }

}
