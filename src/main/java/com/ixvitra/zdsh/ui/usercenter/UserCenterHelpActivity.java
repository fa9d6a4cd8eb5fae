/*
 * The help screen. Three rows each open ProgressWebViewActivity with a title and a URL, built by
 * appending a path from AppHolder's about info to the server base address. A phone icon starts a
 * dial to the support number, and the action-bar back button finishes the activity with the exit
 * animation. loadData posts act=help and stores the problem, customer and agreement fields into
 * this activity's own fields, while the row handlers build their URLs from AppHolder.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AndroidUtil;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.ui.widget.ProgressWebViewActivity;
import com.ixvitra.zdsh.util.HttpUtil;

/**
 * Implements View.OnClickListener so that a single onClick serves all three help rows.
 */
public class UserCenterHelpActivity extends MyActivity implements View.OnClickListener {
    /**
     * Filled in by loadData from the server's response fields of the same names.
     */
    private String problem, customer, agreement;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_help_activity);
        imageView= (ImageView) findViewById(R.id.help_call_phone);
        // The phone icon has its own listener, separate from the shared onClick below.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                AndroidUtil.dial(UserCenterHelpActivity.this,"4000123456");
            }
        });
        initView();
    }

    /**
     * Registers this activity as the listener for the three rows, and onClick tells them apart by
     * view id.
     */
    private void initView() {
        findViewById(R.id.usercenter_help_problem_btn).setOnClickListener(this);
        findViewById(R.id.usercenter_help_customer_btn).setOnClickListener(this);
        findViewById(R.id.usercenter_help_agreement_btn).setOnClickListener(this);
    }

    public void onClick(View v) {
        // Each case sets a title and a server path for the web view; ids not listed fall through
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.usercenter_help_problem_btn:
                Intent intent1 = new Intent(this, ProgressWebViewActivity.class);
                intent1.putExtra("title", "常见问题");
                // The URL is the server base address plus the problem path from AppHolder's about
                // info, so that info must already be loaded when the row is tapped.
                intent1.putExtra("url", "http://www.app-server.example/" + AppHolder.getInstance().getAbout().getProblem());
                startActivity(intent1);
                AnimUtil.pageChangeInAnim(UserCenterHelpActivity.this);
                break;
            case R.id.usercenter_help_customer_btn:
                Intent intent2 = new Intent(this, ProgressWebViewActivity.class);
                intent2.putExtra("title", "售后服务");
                intent2.putExtra("url", "http://www.app-server.example/" + AppHolder.getInstance().getAbout().getCustomer());
                startActivity(intent2);

                AnimUtil.pageChangeInAnim(UserCenterHelpActivity.this);
                break;
            case R.id.usercenter_help_agreement_btn:
                Intent intent3 = new Intent(this, ProgressWebViewActivity.class);
                intent3.putExtra("title", "用户协议");
                intent3.putExtra("url", "http://www.app-server.example/" + AppHolder.getInstance().getAbout().getAgreement());
                startActivity(intent3);
                AnimUtil.pageChangeInAnim(UserCenterHelpActivity.this);
                break;
            default:
                break;
        }
    }

    private void loadData() {
        final Dialog dialog = UiUtil.showLoadingDialog(UserCenterHelpActivity.this, "正在加载");
        AjaxParams params = new AjaxParams();
        params.put("act", "help");
        Arad.http.post("http://www.app-server.example/mobile.do", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                // The dialog is closed first, so it goes away whether or not parsing succeeds.
                UiUtil.hideLoadingDialog(dialog);
                Log.d(t);
                try {
                    JsonNode node = HttpUtil.handleResult(t);
                    problem = node.get("problem").asText();
                    customer = node.get("customer").asText();
                    agreement = node.get("agreement").asText();

                } catch (AradException e) {
                    // A server-reported error is shown as a toast, and the three fields keep their
                    // previous values.
                    MessageUtil.showLongToast(UserCenterHelpActivity.this, e.getMessage());
                }

                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                UiUtil.hideLoadingDialog(dialog);
                MessageUtil.showLongToast(UserCenterHelpActivity.this, "数据加载失败");
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    @Override
    protected String getActionBarTitle() {
        return "帮助";
    }

    @Override
    protected boolean setActionBarBackButton(ImageView leftButton) {

        // finish is called before the exit animation, which pairs with pageChangeInAnim on the way
        // in.
        leftButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                UserCenterHelpActivity.this.finish();
                AnimUtil.pageChangeOutAnim(UserCenterHelpActivity.this);

            }
        });

        return true;
    }

}
