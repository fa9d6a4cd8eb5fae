/*
 * The user-center tab screen. It shows either a logged-in header or a logged-out header, depending
 * on the user held in AppHolder, and sends each button to its activity; the order, coupon and
 * attention pages first pass a login check. Every onResume redraws the header and fetches order
 * and coupon counts from the server. The message badge mirrors the static AppHolder.MSG_NUM and is
 * redrawn whenever the push receiver calls back. The avatar view is kept in a static field so that
 * the static uploadUserIcon can read its drawable and, after upload, display the copy the server
 * returns.
 */
package com.ixvitra.zdsh.ui.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AndroidUtil;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.beanu.arad.widget.crop.Crop;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.User;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.baidupush.ZDSHPushMessageReceiver;
import com.ixvitra.zdsh.ui.base.MyFragment;
import com.ixvitra.zdsh.update.UpdateUtil;
import com.ixvitra.zdsh.util.FormatTools;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;

/**
 * Implements the push receiver's listener so that incoming messages can refresh the message badge
 * while this fragment is registered.
 */
public class UserCenterFragment extends MyFragment implements ZDSHPushMessageReceiver.OnMessageRecieveListener {

    private Button login_btn, logout_btn;
    private ImageView message_btn, order_btn, coupon_btn, attention_btn,
            info_edit_btn;

    private RelativeLayout about_btn, help_btn, share_btn, suggestion_btn,
            versoin_btn, vip_btn;

    private TextView msgRedText, orderRedText, couponRedText,version_text;

    private LinearLayout logout_layout, login_layout;

    private TextView username, common_site;

    private ImageView sex;

    /**
     * Counts arrive from the server as text, and the exact string "0" hides the matching badge.
     */
    private String orderRedNum;
    private String couponRedNum;
    private CheckBox push_switch;

    /**
     * Rebuilt in every onCreate so it is bound to the current hosting activity; the head click
     * points it at head_icon before opening its dialog.
     */
    public static Crop iconCrop;

    /**
     * Static so that uploadUserIcon, which has no instance, can reach it; it holds whichever view
     * was bound last.
     */
    private static ImageView head_icon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iconCrop = new Crop(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usercenter_fragment, null);

        logout_layout = (LinearLayout) view
                .findViewById(R.id.usercenter_top_logout_layout);
        version_text = (TextView) view.findViewById(R.id.usercenter_current_version);
        // Prefixes the installed version name with "V"; for example, versionName "2.1" shows as
        // "V2.1".
        version_text.setText("V"+ UpdateUtil.getVersion(getActivity()).versionName);
        versoin_btn = (RelativeLayout) view
                .findViewById(R.id.usercenter_checkversion_btn);
        versoin_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                    UpdateUtil.checkVersionByCode(getActivity(), AppHolder
                            .getInstance().getVersionInfo(), true, false);
            }
        });
        login_layout = (LinearLayout) view
                .findViewById(R.id.usercenter_top_login_layout);
        common_site = (TextView) view.findViewById(R.id.usercenter_common_site);
        username = (TextView) view.findViewById(R.id.usercenter_username);
        sex = (ImageView) view.findViewById(R.id.usercenter_sex);
        push_switch = (CheckBox) view.findViewById(R.id.usercenter_push_swich);
        // Only the exact stored value "off" leaves the switch unchecked; any other value checks
        // it. setPush then brings the push service into line, and it rewrites the preference only
        // when the service state actually changes.
        if (Arad.preferences.getString("push").equals("off")) {
            push_switch.setChecked(false);
            setPush(false);
        } else {
            push_switch.setChecked(true);
            setPush(true);
        }
        push_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    setPush(true);
                } else {
                    setPush(false);
                }
                // setPush only puts the string, so this flush is what persists the user's choice.
                Arad.preferences.flush();
            }
        });

        // Runs before head_icon is looked up in this view, so on a first creation the avatar steps
        // are skipped by their null checks; onResume repeats the call once every view is bound.
        changeLoginState();
        info_edit_btn = (ImageView) view
                .findViewById(R.id.usercenter_info_edit_btn);
        login_layout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            UserCenterMyInfoSetActivity.class);
                    startActivity(intent);
                    AnimUtil.pageChangeInAnim(getActivity());
            }
        });
        head_icon = (ImageView) view.findViewById(R.id.usercenter_head);
        head_icon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Crop must be given its target view before the dialog opens, because the cropped
                // image is written into that view.
                iconCrop.setImageView(head_icon);
                iconCrop.showDialog(false);
            }
        });
        login_btn = (Button) view.findViewById(R.id.usercenter_login_btn);
        login_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        UserCenterLoginActivity.class);
                startActivity(intent);
                AnimUtil.pageChangeInAnim(getActivity());
            }
        });
        logout_btn = (Button) view.findViewById(R.id.logout_btn);
        logout_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Clearing the user first makes changeLoginState fall into its logged-out branch.
                AppHolder.getInstance().setUser(null);
                changeLoginState();
                orderRedText.setVisibility(View.GONE);
                couponRedText.setVisibility(View.GONE);
                // The blanked password is flushed here because the process ends right after, and
                // an unflushed put would be lost.
                Arad.preferences.putString("password", "");
                Arad.preferences.flush();
                // Logging out terminates the whole app process
                System.exit(0);
            }
        });

        message_btn = (ImageView) view
                .findViewById(R.id.usercenter_message_btn);
        message_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Resetting the shared counter keeps msgRedNumShow hiding the badge, both on later
                // resumes and on receiver callbacks, until MSG_NUM rises above zero again.
                AppHolder.MSG_NUM = 0;
                msgRedText.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(),
                        UserCenterMessageActivity.class);
                startActivity(intent);
                AnimUtil.pageChangeInAnim(getActivity());
            }
        });
        order_btn = (ImageView) view.findViewById(R.id.usercenter_order_btn);
        order_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The page opens only when UiUtil.checkLogin returns true for the current user.
                if (UiUtil.checkLogin(getActivity(), true)) {
                    Intent intent = new Intent(getActivity(),
                            UserCenterOrderActivity.class);
                    startActivity(intent);
                    AnimUtil.pageChangeInAnim(getActivity());
                }
            }
        });
        coupon_btn = (ImageView) view.findViewById(R.id.usercenter_coupon_btn);
        coupon_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (UiUtil.checkLogin(getActivity(), true)) {
                    Intent intent = new Intent(getActivity(),
                            UserCenterCouponActivity.class);
                    startActivity(intent);
                    AnimUtil.pageChangeInAnim(getActivity());
                }
            }
        });
        attention_btn = (ImageView) view
                .findViewById(R.id.usercenter_attention_btn);
        attention_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (UiUtil.checkLogin(getActivity(), true)) {
                    Intent intent = new Intent(getActivity(),
                            UserCenterAttentionActivity.class);
                    startActivity(intent);
                    AnimUtil.pageChangeInAnim(getActivity());
                }
            }
        });
        about_btn = (RelativeLayout) view
                .findViewById(R.id.usercenter_about_btn);
        about_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        UserCenterAboutActivity.class);
                startActivity(intent);
                AnimUtil.pageChangeInAnim(getActivity());
            }
        });
        help_btn = (RelativeLayout) view.findViewById(R.id.usercenter_help_btn);
        help_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        UserCenterHelpActivity.class);
                startActivity(intent);
                AnimUtil.pageChangeInAnim(getActivity());
            }
        });
        vip_btn = (RelativeLayout) view.findViewById(R.id.usercenter_vip_btn);
        vip_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        UserCenterVipActivity.class);
                startActivity(intent);
                AnimUtil.pageChangeInAnim(getActivity());
            }
        });
        share_btn = (RelativeLayout) view
                .findViewById(R.id.usercenter_share_btn);
        share_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The share text is the share_text resource followed by the server base address
                // and the APK path taken from the version info cached in AppHolder.
                AndroidUtil.shareText(
                        getActivity(),
                        "指动生活",
                        getResources().getString(R.string.share_text) + "http://www.app-server.example/"+AppHolder
                                .getInstance().getVersionInfo().getApkurl());
            }
        });
        suggestion_btn = (RelativeLayout) view
                .findViewById(R.id.usercenter_suggestion_btn);
        suggestion_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        UserCenterSuggestionActivity.class);
                startActivity(intent);
                AnimUtil.pageChangeInAnim(getActivity());
            }
        });
        msgRedText = (TextView) view.findViewById(R.id.usercenter_message_num);
        orderRedText = (TextView) view.findViewById(R.id.usercenter_order_num);
        couponRedText = (TextView) view
                .findViewById(R.id.usercenter_coupon_num);
        // Registered last, so msgRedText is already bound when the receiver first calls
        // onMessageRecieve.
        ZDSHPushMessageReceiver.setMessageListener(this);
        return view;
    }

    /**
     * Requires a logged-in user and a drawable in head_icon. It posts act=userUpdateInfo with the
     * user id and the avatar as a stream, replaces AppHolder's user with the one the server
     * returns, and displays that user's avatar path appended to the server base.
     */
    public static void uploadUserIcon(final Context context) {
        final Dialog dialog = UiUtil.showLoadingDialog(context, "正在上传头像");
        AjaxParams params = new AjaxParams();
        params.put("act", "userUpdateInfo");
        params.put("id", AppHolder.getInstance().getUser().getId());

        // FormatTools turns the drawable currently shown, which is usually the cropped image, into
        // an InputStream for the request.
        params.put("avatar", FormatTools.getInstance()
                .Drawable2InputStream(head_icon.getDrawable()));

        Arad.http.post("http://www.app-server.example/mobile.do", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        Log.d(t);

                        // The dialog is closed before parsing, so it goes away even when one of
                        // the catches below is taken.
                        UiUtil.hideLoadingDialog(dialog);
                        try {
                            // An AradException from handleResult is shown as a toast with its
                            // message; Jackson and IO errors from mapping the "user" node are only
                            // printed, and in those cases the success toast is skipped.
                            JsonNode node = HttpUtil.handleResult(t);
                            User user = JsonUtil.node2pojo(node.findValue("user"),
                                    User.class);
                            AppHolder.getInstance().setUser(user);
                            MessageUtil.showLongToast(context, "上传头像成功");
                            if (head_icon != null
                                    && user != null
                                    && user.getAvatar() != null) {

                                Arad.imageLoader.display(
                                        "http://www.app-server.example/"
                                                + user.getAvatar(), head_icon);
                            }
                        } catch (AradException e) {
                            MessageUtil.showLongToast(context, e.getMessage());
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        // On transport failure the user keeps the old avatar record; only a toast
                        // is shown and the dialog is closed.
                        MessageUtil.showLongToast(context, "上传头像失败");
                        UiUtil.hideLoadingDialog(dialog);
                        super.onFailure(t, errorNo, strMsg);
                    }

                });
    }

    /**
     * Returns early when the views are not yet bound. Logged in means AppHolder holds a user whose
     * id is not the empty string; anything else shows the logout layout.
     */
    private void changeLoginState() {
        if (login_layout == null || common_site == null
                || logout_layout == null) {
            return;
        }
        if (AppHolder.getInstance().getUser() != null
                && !AppHolder.getInstance().getUser().getId().equals("")) {
            User user = AppHolder.getInstance().getUser();
            if (head_icon != null) {
                // Resets to the default head drawable first, so a previous user's image never
                // stays when the new user has no avatar to load.
                head_icon.setImageResource(R.drawable.head);
            }
            login_layout.setVisibility(View.VISIBLE);
            common_site.setVisibility(View.VISIBLE);
            logout_layout.setVisibility(View.GONE);
            // A null or empty real name falls back to the username.
            if (user.getRealname() != null && !user.getRealname().equals("")) {
                username.setText(user.getRealname());
            } else {
                username.setText(user.getUsername());
            }
            // Only the exact value "M" selects the male icon; every other value, including
            // lower-case "m", selects the other icon.
            if (user.getGender().equals("M")) {
                sex.setImageResource(R.drawable.male);
            } else {
                sex.setImageResource(R.drawable.famle);
            }
            // Third-party logins use their own icon URL and cannot change the avatar
            if (user.getLoginType()!=0) {
                // Display is gated on getAvatar being non-null, even though the image comes from
                // getIconUrl. Turning off clicks stops the head_icon listener from opening the
                // crop dialog.
                if (head_icon != null && user!=null && user.getAvatar()!=null) {
                    Arad.imageLoader.display(user.getIconUrl(), head_icon);
                    head_icon.setClickable(false);
                }
            } else {
                if (head_icon != null && user!=null && user.getAvatar()!=null) {
                    // A local account's avatar is a relative path that gets appended to the server
                    // base address.
                    Arad.imageLoader.display("http://www.app-server.example/"
                            + user.getAvatar(), head_icon);
                }
            }
        } else {
            login_layout.setVisibility(View.GONE);
            common_site.setVisibility(View.GONE);
            logout_layout.setVisibility(View.VISIBLE);
        }
        // Runs in both branches, so the city label text stays current even while it is hidden in
        // the logged-out state.
        common_site.setText("常居地："+AppHolder.getInstance().currentCity.getCityName());
    }

    /**
     * The message badge is first drawn from the local counter. Then act=record is posted, with the
     * user id only when someone is logged in. The server's order and coupon fields drive the two
     * badges, and a server-reported error leaves them as they were.
     */
    private void loadRedNum() {
        msgRedNumShow();
        AjaxParams params = new AjaxParams();
        params.put("act", "record");
        if (AppHolder.getInstance().getUser() != null) {
            params.put("id", AppHolder.getInstance().getUser().getId());
        }
        Arad.http.post("http://www.app-server.example/mobile.do", params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        Log.d(t);

                        try {
                            JsonNode node = HttpUtil.handleResult(t);
                            // asText gives numeric nodes as strings; for example, order 3 becomes
                            // "3" and shows on the badge, while "0" hides it.
                            orderRedNum = node.get("order").asText();
                            couponRedNum = node.get("coupon").asText();
                            if (orderRedNum != null && !orderRedNum.equals("0")) {
                                orderRedText.setVisibility(View.VISIBLE);
                                orderRedText.setText(orderRedNum);
                            } else {
                                orderRedText.setVisibility(View.GONE);
                            }
                            if (couponRedNum != null
                                    && !couponRedNum.equals("0")) {
                                couponRedText.setVisibility(View.VISIBLE);
                                couponRedText.setText(couponRedNum);
                            } else {
                                couponRedText.setVisibility(View.GONE);
                            }
                        } catch (AradException e) {
                        }

                        super.onSuccess(t);
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }

                });
    }

    /**
     * Acts only when the push service state differs from the requested one, so the preference is
     * written only on a real change. For example, asking for on while the service is already
     * enabled writes nothing.
     */
    private void setPush(boolean bool) {
        if (bool) {
            if (!PushManager.isPushEnabled(getActivity())) {
                PushManager.resumeWork(getActivity());
                System.out.println("push on");
                Arad.preferences.putString("push", "on");
            }
        } else {
            if (PushManager.isPushEnabled(getActivity())) {
                PushManager.stopWork(getActivity());
                System.out.println("push off");
                Arad.preferences.putString("push", "off");
            }
        }

    }

    @Override
    public void onMessageRecieve() {
        // Called by ZDSHPushMessageReceiver; the badge is redrawn from the shared
        // AppHolder.MSG_NUM.
        msgRedNumShow();
    }

    private void msgRedNumShow() {
        // Values below 1, including negatives, hide the badge; a count of 5 shows the text "5".
        if (AppHolder.MSG_NUM < 1) {
            msgRedText.setVisibility(View.GONE);
        } else {
            msgRedText.setVisibility(View.VISIBLE);
            msgRedText.setText(AppHolder.MSG_NUM + "");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login state is refreshed before the counts are requested, so returning from the
        // login screen shows the new header and fetches counts with the new id.
        changeLoginState();
        loadRedNum();
    }

    @Override
    protected String getActionBarTitle() {
        return "我的";
    }

    @Override
    protected boolean setActionBarLeftButton(TextView leftButton) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes are logged under the tag "mylog" before the result is passed on to the
        // superclass.
        android.util.Log.d("mylog", "usercenterfragment requestCode : " + requestCode);
        android.util.Log.d("mylog", "usercenterfragment resultCode : " + resultCode);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }
}
