/*
 * Lets the user send a coupon to a mobile number, gated by a verification code that the server
 * issues and the screen draws as an image. onCreate builds the layout, then initView reads the
 * coupon id from the intent and wires the image and submit clicks, and getCode fetches the first
 * code. mCode is the shared state: getCode writes it when the server replies, and checkInput
 * compares the typed code against it. Only input that passes checkInput reaches sendToPhone, which
 * posts the coupon id and number and closes the screen once the server accepts.
 */
package com.ixvitra.zdsh.ui.coupon;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;
import com.ixvitra.zdsh.util.RandomCodeUtil;

public class CouponSendToPhoneActivity extends MyActivity {

    private ImageView code_img;
    private EditText et_code;
    private EditText et_phone;
    /**
     * Holds the last code returned by the server. It is empty until a getCode request succeeds.
     */
    private String mCode;
    /**
     * Read once from the intent in initView and sent unchanged as the id parameter of every
     * submit.
     */
    private String couponId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_sendtophone_activity);
        initView();
        // Runs after initView because its success callback draws into code_img, which must already
        // be assigned.
        getCode();

    }

    private void initView() {
        couponId = getIntent().getStringExtra("couponId");

        // set onclick
        code_img = (ImageView) findViewById(R.id.randomcode_img);
        et_code = (EditText) findViewById(R.id.randomcode_et_code);
        // Tapping the image fetches a new code and replaces the old one.
        code_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        et_phone = (EditText) findViewById(R.id.randomcode_phone);
        // The logged-in user's username is prefilled as the phone number. The field stays empty
        // for guests.
        if (AppHolder.getInstance().getUser() != null)
            et_phone.setText(AppHolder.getInstance().getUser().getUsername());

        findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String phone = et_phone.getText().toString();
                String code = et_code.getText().toString();
                if (checkInput(phone, code)) {

                    sendToPhone(phone);
                }
            }
        });
    }

    /**
     * Phone format is checked before the code, so at most one error toast appears per tap.
     */
    private boolean checkInput(String phone, String code) {

        boolean result = false;

        // phone format
        if (UiUtil.isValidMobileNo(phone) == false) {
            MessageUtil.showLongToast(this, "请输入正确的手机号码 ");
        } else if (code.equals("") || !code.equals(mCode)) {
            MessageUtil.showLongToast(this, "验证码错误");
        } else {
            result = true;
        }
        return result;
    }

    private void sendToPhone(String phone) {

        final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
        AjaxParams params = new AjaxParams();
        params.put("act", "sendingMobilephone");
        params.put("id", couponId);
        params.put("mobile", phone);
        
        // userId is sent only when someone is logged in, so guests can still submit.
        if(AppHolder.getInstance().getUser()!=null)
            params.put("userId", AppHolder.getInstance().getUser().getId());
        
        Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                Log.d(t);
                // The dialog is hidden before the result is parsed, so it closes whether the
                // server accepts or rejects.
                UiUtil.hideLoadingDialog(dialog);
                try {
                    HttpUtil.handleResult(t);
                    MessageUtil.showLongToast(CouponSendToPhoneActivity.this, "提交成功，请注意查收短信");
                    finish();
                    AnimUtil.pageChangeOutAnim(CouponSendToPhoneActivity.this);
                } catch (AradException e) {
                    MessageUtil.showLongToast(CouponSendToPhoneActivity.this, e.getMessage());
                }

                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                MessageUtil.showLongToast(CouponSendToPhoneActivity.this, "获取优惠券失败");
                UiUtil.hideLoadingDialog(dialog);
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }

    // 获得验证码
    private void getCode() {
        // Clearing the code first means checkInput rejects every submit while this request is
        // pending or after it fails. A code that has already been replaced can therefore never
        // pass.
        mCode = "";
        AjaxParams params = new AjaxParams();
        params.put("act", "code");
        if(AppHolder.getInstance().getUser()!=null)
            params.put("userId", AppHolder.getInstance().getUser().getId());
        Arad.http.post("http://www.shop.example/mobile.do", params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {

                Log.d(t);
                try {
                    JsonNode root = HttpUtil.handleResult(t);
                    mCode = root.get("code").asText();
                    // The image is redrawn only after mCode is updated, so what is shown always
                    // matches what checkInput expects.
                    code_img.setImageBitmap(RandomCodeUtil.getInstance().createBitmap(0xffeeeeee, mCode));
                } catch (AradException e) {
                    MessageUtil.showLongToast(CouponSendToPhoneActivity.this, e.getMessage());
                }

                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                MessageUtil.showLongToast(CouponSendToPhoneActivity.this, "验证码获取失败，请点击重试");
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    protected String getActionBarTitle() {
        return "发送到手机";
    }

    @Override
    protected boolean setActionBarBackButton(ImageView leftButton) {
        // Back closes the screen with the same exit animation used after a successful submit.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                AnimUtil.pageChangeOutAnim(CouponSendToPhoneActivity.this);
            }
        });
        return true;
    }

}
