/*
 * Lists the logged-in user's orders from the sellOrder request and lets the right action-bar
 * button switch the list adapter between normal and edit mode. onCreate builds the list with an
 * adapter that has no data yet. onResume calls getData each time: it posts the request behind a
 * loading dialog and, on success, parses the dataList array into WaiMaiOrder objects and passes
 * them to the adapter. The right button's label follows the adapter's edit flag, which is read
 * when the button is set up and flipped on each click.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.ixvitra.zdsh.entity.WaiMaiOrder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.adapter.WaiMaiWaitPayListAdapter;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiBaseImageActivity;
import com.ixvitra.zdsh.util.HttpUtil;
import com.tools.listviewloadmore.PullDownView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//待付款订单列表界面
public class WaiMaiWaitPayActivity extends WaiMaiBaseImageActivity {
  private PullDownView mPullDownView;
  private ListView mListView;
  private WaiMaiWaitPayListAdapter mAdapter;
  
  /**
   * Holds the latest parsed order list. It is null until the first successful response, and each
   * later success replaces it as a whole.
   */
  private List<WaiMaiOrder> mData;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_list_activity);
    initPullDownView();
  }

  @Override
  protected void onResume() {
    super.onResume();
    getData();
  }
  
  private void initPullDownView() {
    mPullDownView = (PullDownView) findViewById(R.id.mPullDownView);
    mListView = mPullDownView.getListView();
    mListView.setDivider(getResources().getDrawable(R.drawable.divider));

    // mData is still null here, so the list starts empty; rows arrive later through setData in
    // getData's callback.
    mAdapter = new WaiMaiWaitPayListAdapter(this,mData,options,animateFirstDisplayListener);
    mListView.setAdapter(mAdapter);

    mPullDownView.notifyDidMore();
    mListView.setSelector(R.drawable.whitebg_click_selector);      
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      }
    });

    mPullDownView.enableAutoFetchMore(true, 1);
    mPullDownView.setHideFooter();
    mPullDownView.setHideHeader();
  }
  
  private void getData() {
    // Clears the previous list before the request. If the user is not logged in, no request
    // follows, so the list stays cleared.
    if (mData != null)
      mData.clear();
    if (UiUtil.checkLogin(this,true)) {
      // The dialog is captured as final so that both callbacks can close it.
      final Dialog dialog = UiUtil.showLoadingDialog(this, "正在加载");
      AjaxParams params = new AjaxParams();
      params.put("act","sellOrder");
      params.put("userId", AppHolder.getInstance().getUser().getId());
      params.put("type","1");
      
      Arad.http.post("http://api.shop.example/mobile.do", params, new AjaxCallBack<String>(){
        @Override
        public void onSuccess(String t) {
          Log.d(t);
          
          // The dialog is closed before parsing, so it goes away whatever the parse outcome.
          UiUtil.hideLoadingDialog(dialog);
          
          try {
            // handleResult turns the raw text into a JsonNode; an AradException from it is shown
            // as a long toast carrying its message.
            JsonNode node = HttpUtil.handleResult(t);
           
            // Jackson's findValue searches the whole tree for the first dataList field, not only
            // the top level.
            mData = JsonUtil.node2pojo(node.findValue("dataList"),
                    new TypeReference<ArrayList<WaiMaiOrder>>() {});
            
            mAdapter.setData(mData);
          } catch (AradException e) {
            MessageUtil.showLongToast(WaiMaiWaitPayActivity.this, e.getMessage());
          } catch (JsonProcessingException e) {
            // JSON and IO failures are only logged, with no toast, and the adapter keeps its
            // previous data.
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
          
          super.onSuccess(t);
        }
        
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
          UiUtil.hideLoadingDialog(dialog);
          // A network failure closes the dialog and shows the generic getdata_error string.
          MessageUtil.showLongToast(WaiMaiWaitPayActivity.this, getResources().getString(R.string.getdata_error));
          super.onFailure(t, errorNo, strMsg);
        }
      });
    }
  }

  @Override
  protected String getActionBarTitle() {
    return "待付款订单";
  }

  @Override
  protected boolean setActionBarRightButton(final TextView rightButton) {
    // Sets the label from the adapter's current edit flag without changing it; the click listener
    // below is what flips the flag.
    changeRightbtnState(rightButton);
    
    rightButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        changeRightbtnStateByClick(rightButton);
      }
    });
    // Returns true, reporting that the right button is in use.
    return true;
  }
  
  /**
   * Example: with edit on, the label reads 完成 (done), otherwise 编辑 (edit); a null adapter always
   * gets 编辑.
   */
  private void changeRightbtnState(TextView rightButton) {
    if (mAdapter != null) {
      if (mAdapter.isEdit()) {
        rightButton.setText("完成");
      }else {
        rightButton.setText("编辑");
      }
      mAdapter.notifyDataSetChanged();
    }else {
      rightButton.setText("编辑");
    }
  }
  
  /**
   * Flips the edit flag and the label together, then redraws the rows so they pick up the new
   * mode.
   */
  private void changeRightbtnStateByClick(TextView rightButton) {
    if (mAdapter != null) {
      if (mAdapter.isEdit()) {
        rightButton.setText("编辑");
        mAdapter.setEdit(false);
      }else {
        rightButton.setText("完成");
        mAdapter.setEdit(true);
      }
      mAdapter.notifyDataSetChanged();
    }else {
      rightButton.setText("编辑");
    }
  }

  @Override
  protected boolean setActionBarBackButton(ImageView leftButton) {
    leftButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Finishes first, then plays the exit transition.
        finish();
        AnimUtil.pageChangeOutAnim(WaiMaiWaitPayActivity.this);
      }
    });
    return true;
  }
}
