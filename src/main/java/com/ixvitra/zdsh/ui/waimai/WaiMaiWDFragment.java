/*
 * Builds a "my" page that shows one header panel for a signed-in user (name, gender icon, avatar)
 * and another for no user, based on the user held in AppHolder. On every resume it refreshes that
 * header, the message badge and a count fetched from the server. Menu buttons open order and
 * address screens, all but the message screen only when UiUtil.checkLogin returns true. The static
 * uploadUserIcon reads the static head_icon view, so it depends on this fragment having built its
 * view first. The message badge shows the global AppHolder.MSG_NUM and is redrawn through the push
 * receiver's listener callback.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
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
import com.ixvitra.zdsh.ui.usercenter.UserCenterLoginActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterMessageActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterMyInfoSetActivity;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiMyFragment;
import com.ixvitra.zdsh.util.FormatTools;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;

public class WaiMaiWDFragment extends WaiMaiMyFragment implements
		ZDSHPushMessageReceiver.OnMessageRecieveListener, View.OnClickListener {

	@Override
	protected String getActionBarTitle() {
		return "我的外卖";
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

	private LinearLayout login_layout;
	private LinearLayout logout_layout;
	private TextView username;
	private ImageView sex;
	private TextView waitCommentText;
	/**
	 * Last count text returned by the server; "0" or null hides its badge.
	 */
	private String waitCommentNum;

	private Button login_btn;
	private Button logout_btn;
	/**
	 * Static so the static uploadUserIcon can read its drawable; each onCreateView replaces it
	 * with the newest view.
	 */
	private static ImageView head_icon;
	private TextView msgRedText;

	/**
	 * Static and replaced on every onCreate; the head click points it at head_icon before opening
	 * its dialog.
	 */
	public static Crop iconCrop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iconCrop = new Crop(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.waimai_wd_fragment, null);

		logout_layout = (LinearLayout) view
				.findViewById(R.id.usercenter_top_logout_layout);
		login_layout = (LinearLayout) view
				.findViewById(R.id.usercenter_top_login_layout);
		username = (TextView) view.findViewById(R.id.usercenter_username);
		sex = (ImageView) view.findViewById(R.id.usercenter_sex);

		waitCommentText = (TextView) view
				.findViewById(R.id.waimai_wd_wait_comment);

		login_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						UserCenterMyInfoSetActivity.class);
				startActivity(intent);
				AnimUtil.pageChangeInAnim(getActivity());
			}
		});

		head_icon = (ImageView) view.findViewById(R.id.usercenter_head);
		head_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iconCrop.setImageView(head_icon);
				iconCrop.showDialog(false);
			}
		});
		login_btn = (Button) view.findViewById(R.id.usercenter_login_btn);
		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						UserCenterLoginActivity.class);
				startActivity(intent);
				AnimUtil.pageChangeInAnim(getActivity());
			}
		});

		logout_btn = (Button) view.findViewById(R.id.logout_btn);
		logout_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the user makes changeLoginState show the signed-out panel; the stored
				// password is then blanked and flushed to preferences.
				AppHolder.getInstance().setUser(null);
				changeLoginState();
				Arad.preferences.putString("password", "");
				Arad.preferences.flush();

				MessageUtil.showLongToast(getActivity(), "已退出登录");
			}
		});

		view.findViewById(R.id.waimai_wd_message_btn).setOnClickListener(this);

		view.findViewById(R.id.waimai_wd_wait_comment_btn).setOnClickListener(
				this);

		view.findViewById(R.id.waimai_wait_pay_btn).setOnClickListener(this);

		view.findViewById(R.id.waimai_payed_btn).setOnClickListener(this);
		
		view.findViewById(R.id.waimai_refund_btn).setOnClickListener(this);

		view.findViewById(R.id.waimai_address_manage_btn).setOnClickListener(
				this);

		msgRedText = (TextView) view.findViewById(R.id.waimai_wd_message);
		// Registers this fragment with the push receiver; its onMessageRecieve callback redraws
		// the message badge.
		ZDSHPushMessageReceiver.setMessageListener(this);

		changeLoginState();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		changeLoginState();
		loadRedNum();
	}

	/**
	 * Needs a signed-in user and an existing head_icon, since both are read without null checks.
	 * The image currently in head_icon is sent as an input stream with the user id. On success the
	 * returned "user" node replaces the user in AppHolder. The loading dialog is hidden on success
	 * and on failure.
	 */
	public static void uploadUserIcon(final Context context) {
		final Dialog dialog = UiUtil.showLoadingDialog(context, "正在上传头像");

		AjaxParams params = new AjaxParams();
		params.put("act", "userUpdateInfo");
		params.put("id", AppHolder.getInstance().getUser().getId());
		params.put("avatar", FormatTools.getInstance().Drawable2InputStream(
				head_icon.getDrawable()));
		Arad.http.post("http://www.takeout.example/mobile.do", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(t);
						UiUtil.hideLoadingDialog(dialog);
						try {
							// An AradException from parsing is shown as a toast. JSON and I/O
							// errors are only printed, and in those cases the stored user is not
							// replaced.
							JsonNode node = HttpUtil.handleResult(t);
							User user = JsonUtil.node2pojo(
									node.findValue("user"), User.class);
							AppHolder.getInstance().setUser(user);
							MessageUtil.showLongToast(context, "上传头像成功");

							// The returned avatar is a relative path, so it is appended to the
							// server root before loading; nothing is loaded if the view, user or
							// path is missing.
							if (head_icon != null && user != null
									&& user.getAvatar() != null) {
								Arad.imageLoader.display("http://www.takeout.example/"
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
						MessageUtil.showLongToast(context, "上传头像失败");
						UiUtil.hideLoadingDialog(dialog);
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * 切换登录退出状态的显示
	 */
	private void changeLoginState() {
		// Skips all work until onCreateView has found both panels. A missing user or an empty id
		// counts as signed out. login_layout is the panel for a signed-in user and logout_layout
		// the one for no user.
		if (login_layout != null && (logout_layout != null)) {
			if (AppHolder.getInstance().getUser() == null
					|| AppHolder.getInstance().getUser().getId().equals("")) {
				login_layout.setVisibility(View.GONE);
				logout_layout.setVisibility(View.VISIBLE);
			} else {
				User user = AppHolder.getInstance().getUser();
				if (head_icon != null) {
					// Resets to the default head first, so a user without an avatar does not keep
					// the image of the previous user.
					head_icon.setImageResource(R.drawable.head);
				}

				login_layout.setVisibility(View.VISIBLE);
				logout_layout.setVisibility(View.GONE);

				// Prefers the real name and falls back to the username when the real name is null
				// or empty.
				if (user.getRealname() != null
						&& !user.getRealname().equals("")) {
					username.setText(user.getRealname());
				} else {
					username.setText(user.getUsername());
				}

				// Only the exact value "M" picks the male icon; any other value, including empty,
				// picks the other icon.
				if (user.getGender().equals("M")) {
					sex.setImageResource(R.drawable.male);
				} else {
					sex.setImageResource(R.drawable.famle);
				}

				// A non-zero login type loads the avatar from getIconUrl and makes the head
				// unclickable, so the crop and upload path cannot start. Type 0 loads the relative
				// avatar path from the server root and leaves the head clickable.
				if (user.getLoginType() != 0) {
					if (head_icon != null && user != null
							&& user.getAvatar() != null) {
						Arad.imageLoader.display(user.getIconUrl(), head_icon);
						head_icon.setClickable(false);
					}
				} else {
					if (head_icon != null && user != null
							&& user.getAvatar() != null) {
						Arad.imageLoader.display("http://www.takeout.example/"
								+ user.getAvatar(), head_icon);
					}
				}
			}
		}
	}

	/**
	 * Redraws the message badge from the local count at once, then requests the server count.
	 * userId is sent only when a user is held, so a signed-out request carries just the act
	 * parameter.
	 */
	private void loadRedNum() {

		msgRedNumShow();

		AjaxParams params = new AjaxParams();
		params.put("act", "sellNum");
		if (AppHolder.getInstance().getUser() != null) {
			params.put("userId", AppHolder.getInstance().getUser().getId());
		}

		Arad.http.post("http://www.takeout.example/mobile.do", params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						Log.d(t);
						try {
							JsonNode node = HttpUtil.handleResult(t);
							// For example, a "num" of "3" shows 3 on the badge, while "0" hides
							// it. An AradException is swallowed and a request failure is ignored,
							// so in both cases the badge keeps its previous state.
							waitCommentNum = node.get("num").asText();

							if (waitCommentNum != null
									&& !waitCommentNum.equals("0")) {
								waitCommentText.setVisibility(View.VISIBLE);
								waitCommentText.setText(waitCommentNum);
							} else {
								waitCommentText.setVisibility(View.GONE);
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
	 * Acts only when push is not already in the requested state, then records "on" or "off" in
	 * preferences; this method does not flush them.
	 */
	private void setPush(boolean open) {
		if (open) {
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
		msgRedNumShow();
	}

	/**
	 * 小红点
	 */
	private void msgRedNumShow() {
		// A count of 0 or below hides the dot; 5 shows "5".
		if (AppHolder.MSG_NUM < 1) {
			msgRedText.setVisibility(View.GONE);
		} else {
			msgRedText.setVisibility(View.VISIBLE);
			msgRedText.setText(AppHolder.MSG_NUM + "");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.waimai_wd_message_btn:

			// Opening the message screen resets the global count and hides the dot before the new
			// page starts.
			AppHolder.MSG_NUM = 0;
			msgRedText.setVisibility(View.GONE);

			Intent intent1 = new Intent(getActivity(),
					UserCenterMessageActivity.class);
			startActivity(intent1);
			AnimUtil.pageChangeInAnim(getActivity());
			break;

		case R.id.waimai_wd_wait_comment_btn:
			if (UiUtil.checkLogin(getActivity(), true)) {
				Intent intent2 = new Intent(getActivity(),
						WaiMaiWaitCommentActivity.class);
				startActivity(intent2);
				AnimUtil.pageChangeInAnim(getActivity());
			}
			break;

		case R.id.waimai_wait_pay_btn:
			if (UiUtil.checkLogin(getActivity(), true)) {
				Intent intent3 = new Intent(getActivity(),
						WaiMaiWaitPayActivity.class);
				startActivity(intent3);
				AnimUtil.pageChangeInAnim(getActivity());
			}
			break;

		case R.id.waimai_payed_btn:
			if (UiUtil.checkLogin(getActivity(), true)) {
				Intent intent4 = new Intent(getActivity(),
						WaiMaiPayedActivity.class);
				startActivity(intent4);
				AnimUtil.pageChangeInAnim(getActivity());
			}
			break;

		case R.id.waimai_refund_btn:
			if (UiUtil.checkLogin(getActivity(), true)) {
				Intent intent5 = new Intent(getActivity(),
						WaiMaiRefundActivity.class);
				startActivity(intent5);
				AnimUtil.pageChangeInAnim(getActivity());
			}
			break;

		case R.id.waimai_address_manage_btn:
			if (UiUtil.checkLogin(getActivity(), true)) {
				Intent intent6 = new Intent(getActivity(),
						WaiMaiAddressManageActivity.class);
				startActivity(intent6);
				AnimUtil.pageChangeInAnim(getActivity());
			}
			break;

		}
	}

}
