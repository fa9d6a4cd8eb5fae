/*
 * Shows a search screen for group-buy deals. On creation it wires the search box and button, then
 * posts a preRetrieve request for the current city and turns each returned keyword into a tappable
 * chip in the line-break layout. A keyboard search action, the search button or a chip tap each
 * start GroupBuySearchResultActivity with the text in the "keywords" extra, then play the page-in
 * animation. initView must run before loadData because the response handler adds chips to
 * keyword_layout, and initView is what looks that layout up.
 */
package com.ixvitra.zdsh.ui.groupbuy;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.ixvitra.zdsh.entity.Keyword;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.ui.widget.LineBreakLayout;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupBuySearchActivity extends MyActivity {

    private EditText mSearchEdit;
    /**
     * Keywords returned by the server; filled only by the success handler in loadData and read by
     * showHotKeywords to build the chips.
     */
    private List<Keyword> mData = new ArrayList<Keyword>();
    private LineBreakLayout keyword_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        initView();
        loadData();
    }

    private void loadData() {
        // The dialog is hidden at the start of the success callback and inside the failure
        // callback, so either way out of the request closes it.
        final Dialog dialog = UiUtil.showLoadingDialog(GroupBuySearchActivity.this, "正在加载");
        final AjaxParams params = new AjaxParams();
        params.put("act", "preRetrieve");
        // The request sends the current city's code, so currentCity must already be set when this
        // screen opens.
        params.put("city", AppHolder.getInstance().currentCity.getCode());
        Arad.http.post("http://www.shop.example/mobile.do",params,new AjaxCallBack<String>(){

            @Override
            public void onSuccess(String data) {
                Log.d(data);
                UiUtil.hideLoadingDialog(dialog);
                try {
                    JsonNode node = HttpUtil.handleResult(data);
                    // The keyword array is read from the first "key" field found anywhere in the
                    // response tree; when node2pojo yields null nothing is added, and
                    // showHotKeywords still runs over whatever mData holds.
                    List<Keyword> kList = JsonUtil.node2pojo(node.findValue("key"),new TypeReference<ArrayList<Keyword>>(){});
                    if (kList != null)
                        mData.addAll(kList);
                    showHotKeywords();
                } catch (AradException e) {
                    MessageUtil.showLongToast(GroupBuySearchActivity.this,e.getMessage());
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                super.onSuccess(data);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                MessageUtil.showLongToast(GroupBuySearchActivity.this,"数据获取失败");
                UiUtil.hideLoadingDialog(dialog);
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Inflates one search_more_item view per keyword in mData and appends it to keyword_layout;
     * existing child views are not removed first.
     */
    private void showHotKeywords() {
        for(int i=0;i<mData.size();i++){
            LayoutInflater factory = LayoutInflater.from(this);
            View view = factory.inflate(R.layout.search_more_item, null);

            final TextView textView = (TextView) view.findViewById(R.id.search_more_item_text);
            textView.setText(mData.get(i).getName());
            // The click reads the chip's own displayed text, so the result screen receives exactly
            // the keyword name shown on the chip.
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupBuySearchActivity.this,GroupBuySearchResultActivity.class);
                    intent.putExtra("keywords", textView.getText().toString());
                    startActivity(intent);
                    AnimUtil.pageChangeInAnim(GroupBuySearchActivity.this);
                }
            });
            keyword_layout.addView(view);
        }
    }

    private void initView() {

        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    UiUtil.hideKeyBoard(GroupBuySearchActivity.this);
                    Intent intent = new Intent(GroupBuySearchActivity.this,GroupBuySearchResultActivity.class);
                    intent.putExtra("keywords", mSearchEdit.getText().toString());
                    startActivity(intent);
                    AnimUtil.pageChangeInAnim(GroupBuySearchActivity.this);
                    flag = true;
                }

                return flag;
            }
        });

        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input shows a prompt toast and stays on this screen; text made only of
                // spaces is not equal to "" and is sent unchanged.
                if(mSearchEdit.getText().toString().equals("")){
                    MessageUtil.showLongToast(GroupBuySearchActivity.this, "请输入关键字");
                }else {
                    UiUtil.hideKeyBoard(GroupBuySearchActivity.this);
                    Intent intent = new Intent(GroupBuySearchActivity.this,GroupBuySearchResultActivity.class);
                    intent.putExtra("keywords", mSearchEdit.getText().toString());
                    startActivity(intent);
                    AnimUtil.pageChangeInAnim(GroupBuySearchActivity.this);
                }
            }
        });

        keyword_layout = (LineBreakLayout) findViewById(R.id.lineBreakLayout);
    }

    @Override
    protected String getActionBarTitle() {
        return "搜索";
    }

    @Override
    protected boolean setActionBarBackButton(ImageView leftButton) {
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                AnimUtil.pageChangeOutAnim(GroupBuySearchActivity.this);
            }
        });
        return true;
    }

}
