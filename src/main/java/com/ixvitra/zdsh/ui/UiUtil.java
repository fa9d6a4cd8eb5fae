/*
 * Static helpers for the app's screens: input checks, dialogs, the keyboard, a cached image
 * download, search history, and the server calls for init, login and payment. Each server call
 * shows a loading dialog from showLoadingDialog and posts form fields through Arad.http, with
 * "act" naming the operation. On success it hands the reply to HttpUtil.handleResult, which throws
 * AradException for an error reply. Shared state lives in AppHolder and Arad.preferences. login
 * stores the username and password that init and initWithDialog read back on the next start, and
 * initSuccess fills AppHolder before MainActivity opens.
 */
package com.ixvitra.zdsh.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AndroidUtil;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.MainActivity;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.About;
import com.ixvitra.zdsh.entity.Category;
import com.ixvitra.zdsh.entity.CityArea;
import com.ixvitra.zdsh.entity.GroupBuyItem;
import com.ixvitra.zdsh.entity.Keyword;
import com.ixvitra.zdsh.entity.MarketCityArea;
import com.ixvitra.zdsh.entity.Province;
import com.ixvitra.zdsh.entity.User;
import com.ixvitra.zdsh.entity.VersionInfo;
import com.ixvitra.zdsh.entity.WaimaiType;
import com.ixvitra.zdsh.entity.ZhifuBaoInfo;
import com.ixvitra.zdsh.ui.usercenter.UserCenterLoginActivity;
import com.ixvitra.zdsh.ui.usercenter.UserCenterOrderActivity;
import com.ixvitra.zdsh.update.UpdateUtil;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtil {

	/**
	 * 验证是否是手机号
	 * 
	 * @param mobileNo
	 * @return
	 */
	public static boolean isValidMobileNo(String mobileNo) {
		// Null input skips the match and returns false.
		boolean flag = false;
		// Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then eight more digits. For
		// example, "13812345678" matches, while "12812345678" and any 10-digit string do not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		if (mobileNo != null) {
			Matcher match = p.matcher(mobileNo);
			flag = match.matches();
		}
		return flag;
	}

	public static void sendMsg(Context context, String phoneNum, String content) {
		// Opens the messaging app with the number and text filled in; the user still sends the
		// message.
		Uri uri = Uri.parse("smsto:" + phoneNum);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
	}

	/**
	 * 检查数据是否为空
	 * 
	 * @param data
	 */
	public static void checkData(List<?> data, ImageView nodata_img) {
		// A null list counts the same as an empty one, so the placeholder image shows in both
		// cases.
		if (data == null || data.size() == 0) {
			nodata_img.setVisibility(View.VISIBLE);
		} else {
			nodata_img.setVisibility(View.GONE);
		}
	}

	/**
	 * 得到订单号
	 * 
	 * @return
	 */
	public static String getOrderNum(String userid) {
		// The result is userid, then "-01-", then 14 digits in year, month, day, hour, minute,
		// second order. For userid "42" it is "42-01-" followed by those 14 digits.
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		// Calendar.MONTH counts from 0, so March comes back as 2 and becomes "03" after the +1.
		String year = mCalendar.get(Calendar.YEAR) + "";
		// Two digits each, so that different times never join into the same number.
		String month = String.format("%02d", mCalendar.get(Calendar.MONTH) + 1);
		String day = String.format("%02d", mCalendar.get(Calendar.DAY_OF_MONTH));
		String mHour = String.format("%02d", mCalendar.get(Calendar.HOUR_OF_DAY));
		String mMinuts = String.format("%02d", mCalendar.get(Calendar.MINUTE));
		String second = String.format("%02d", mCalendar.get(Calendar.SECOND));
		String timeStr = year + month + day + mHour + mMinuts + second;

		return userid + "-01-" + timeStr;
	}

	/**
	 * 支付
	 */
	public static void paySuccess(final Activity activity, String orderId,
			double userMoney, double cardMoney, double voucher, double money,
			int type) {
		// The dialog is final so both callbacks can close it when the reply arrives.
		final Dialog dialog = showLoadingDialog(activity, "正在提交付款信息");
		AjaxParams params = new AjaxParams();
		// The server chooses the operation from "act"; the amounts go as decimal text from double
		// concatenation, so 12.5 is sent as "12.5".
		params.put("act", "payOrder");
		params.put("id", orderId);
		params.put("money", money + "");
		params.put("userMoney", userMoney + "");
		params.put("cardMoney", cardMoney + "");
		params.put("vouchers", voucher + "");
		params.put("type", type + "");
		// Requires a logged-in user, because getUser() is dereferenced with no null check.
		params.put("userId", AppHolder.getInstance().getUser().getId());
		Log.d("zzz", "" + type);
		Arad.http.post("http://www.shop.example/mobile.do", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						Log.d("zzz", "" + t);
						// The dialog closes before the reply is parsed, so it is gone on both the
						// success and the error path.
						hideLoadingDialog(dialog);
						try {
							// An error reply throws here, so the toast, the jump to the order list
							// and finish() happen only for an accepted payment.
							HttpUtil.handleResult(t);
							MessageUtil.showLongToast(activity, "交易成功");
							Intent intent = new Intent(activity,
									UserCenterOrderActivity.class);
							// Opens the order screen on its second tab (index 1).
							intent.putExtra("tabPosition", 1);
							activity.startActivity(intent);
							activity.finish();
						} catch (AradException e) {
							MessageUtil.showLongToast(activity, e.getMessage());
							MessageUtil.showLongToast(activity, "付款信息提交失败，请联系客服");
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Called for transport failures, where no server reply was parsed at all.
						MessageUtil.showLongToast(activity, "付款信息提交失败，请联系客服");
						hideLoadingDialog(dialog);
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * 关闭输入法
	 */
	public static void hideKeyBoard(Activity activity) {
		// The window token comes from the focused view, so with nothing focused there is nothing
		// to hide and the call is skipped.
		if (activity.getSystemService(Context.INPUT_METHOD_SERVICE) != null
				&& activity.getCurrentFocus() != null) {

			((InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 弹出一个提示窗口
	 * 
	 * @param context
	 * @param title
	 *            提示窗口的标题
	 * @param message
	 *            提示窗口的内容
	 * @param positiveButton
	 *            确认按钮的内容
	 * @param negativeButton
	 *            取消按钮的内容
	 * @param positiveListener
	 *            确认按钮监听
	 * @param negativeListener
	 *            取消按钮监听
	 */
	public static void showAlertDialog(Context context, String title,
			String message, String positiveButton, String negativeButton,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {

		// Either listener may be null; the button is still shown and the dialog just closes when
		// it is tapped.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveButton, positiveListener)
				.setNegativeButton(negativeButton, negativeListener).show();

	}

	/**
	 * 弹出一个提示窗口，只有一个按钮
	 * 
	 * @param context
	 * @param title
	 *            提示窗口的标题
	 * @param message
	 *            提示窗口的内容
	 * @param positiveButton
	 *            确认按钮的内容
	 * @param positiveListener
	 *            确认按钮监听
	 */
	public static void showAlertDialogWithOneButton(Context context,
			String title, String message, String positiveButton,
			DialogInterface.OnClickListener positiveListener) {

		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveButton, positiveListener).show();

	}

	/**
	 * 下载图片
	 */
	public static Drawable loadImageFromNetwork(Context context, String imageUrl) {
		// Performs blocking network and file I/O on the calling thread, so it must not run on the
		// UI thread.
		Drawable drawable = null;
		if (imageUrl == null) {
			drawable = null;
		} else {
			String fileName = "";
			if (imageUrl != null && imageUrl.length() != 0) {
				// The cache file is named after the last path segment of the URL, so "…/img/a.png"
				// is stored as "a.png". Two URLs ending in the same name therefore share one cache
				// entry.
				fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			}
			File file = new File(context.getCacheDir(), fileName);
			// On the first request the image is downloaded into the app cache directory and then
			// decoded from that file.
			if (!file.exists() && !file.isDirectory()) {
				try {
					FileOutputStream fos = new FileOutputStream(file);
					InputStream is = new URL(imageUrl).openStream();
					int data = is.read();
					while (data != -1) {
						fos.write(data);
						data = is.read();
					}
					fos.close();
					is.close();
					drawable = Drawable.createFromPath(file.toString());
				} catch (IOException e) {
					// A broken download is not kept, so the next call fetches the image again.
					file.delete();
				}
			} else {
				// On later requests the cached file is decoded without touching the network.
				drawable = Drawable.createFromPath(file.toString());
			}
		}
		return drawable;
	}

	/**
	 * 加载对话框，没有进度条
	 * 
	 * @param context
	 * @param message
	 *            未使用
	 * @return
	 */
	public static AlertDialog showLoadingAlertDialog(Context context,
			String message) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The layout is set only after show(), because showing an AlertDialog builds its own
		// window content, which would replace an earlier setContentView.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.loading_dialog);
		return dialog;
	}

	/**
	 * 显示请求类的Dialog(LoadingDialog)到界面
	 * 
	 * @param context
	 * @param msg
	 *            加载条上的Toast信息
	 * @return 返回Dialog实例，以便在需要的时候消除Dialog
	 */
	public static Dialog showLoadingDialog(Context context, String msg) {
		// 将XML实例化为一个View
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog,
				null);
		// 获取loading_dialog.xml中LinearLayout对象
		LinearLayout layout = (LinearLayout) v
				.findViewById(R.id.dialogLoading_view);
		// 获取loading_dialog.xml中ImageView对象
		ImageView spaceshipImage = (ImageView) v
				.findViewById(R.id.dialogLoading_img);
		// 获取loading_dialog.xml中TextView对象
		TextView tipTextView = (TextView) v.findViewById(R.id.dialogLoading_text);
		// 获取load_animation.xml中旋转动画对象
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.load_animation);
		// 开始播放旋转动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载Toast信息

		// 创建自定义样式Dialog
		Dialog loadingDialog = new Dialog(context,
				R.style.LoadingDialogNoShadow);
		// 设置view属性
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingDialog.show();// 显示Dialog到屏幕上
		// Callers keep this instance and pass it to hideLoadingDialog in both the success and the
		// failure callback, as paySuccess, initWithDialog and login do.
		return loadingDialog;
	}

	/**
	 * 隐藏ProgressDoalog
	 * 
	 * @param dialog
	 */
	public static void hideProgressDialog(ProgressDialog dialog) {
		if (dialog != null) {
			// cancel() also fires any cancel listener set on the dialog, unlike the dismiss() used
			// by hideLoadingDialog.
			dialog.cancel();
		}
	}

	/**
	 * 将Dialog从界面中隐藏
	 * 
	 * @param dialog
	 *            需要关闭的Dialog
	 */
	public static void hideLoadingDialog(Dialog dialog) {
		// A null dialog is ignored, so callers need not check before calling.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 检查登录状态
	 * 
	 * @param activity
	 * @param isToLogin
	 *            是否需要返回登录界面
	 * @return
	 */
	public static boolean checkLogin(Activity activity, boolean isToLogin) {
		// Counts as logged in only when a user object exists and its id is not the empty string.
		if (AppHolder.getInstance().getUser() != null
				&& !AppHolder.getInstance().getUser().getId().equals("")) {
			return true;
		} else {
			// The login screen opens only when asked; the method returns false either way.
			if (isToLogin) {
				Intent intent = new Intent(activity,
						UserCenterLoginActivity.class);
				activity.startActivity(intent);
				AnimUtil.pageChangeInAnim(activity);
			}
			return false;
		}
	}

	/**
	 * 初始化应用数据
	 */
	private static void initSuccess(Activity activity, String t) {
		// Runs for both init variants. It parses the initProgram reply into AppHolder's static
		// lists and singleton fields before the version check, so they are filled by the time
		// MainActivity starts.
		try {
			JsonNode node = HttpUtil.handleResult(t);
			// 二级分类
			AppHolder.categories = JsonUtil.node2pojo(node.findValue("group2"),
					new TypeReference<ArrayList<Category>>() {
					});
			// 首页一级分类
			AppHolder.homeCategories = JsonUtil.node2pojo(node.findValue("group"),
					new TypeReference<ArrayList<Category>>() {
					});
			// 推荐团购信息
			AppHolder.recommendGroupBuy = JsonUtil.node2pojo(
					node.findValue("team"),
					new TypeReference<ArrayList<GroupBuyItem>>() {
					});
			// 商圈
			AppHolder.circle = JsonUtil.node2pojo(
					node.findValue("city"),
					new TypeReference<ArrayList<CityArea>>() {
					});
			// 区域列表
			AppHolder.areas = JsonUtil.node2pojo(
					node.findValue("dataList"),
					new TypeReference<ArrayList<CityArea>>() {
					});
			
			// 关键字
			AppHolder.hotKeywords = JsonUtil.node2pojo(
					node.findValue("key"),
					new TypeReference<ArrayList<Keyword>>() {
					});
			// 热门菜市
			AppHolder.mHotMarket = JsonUtil.node2pojo(
					node.findValue("market"),
					new TypeReference<ArrayList<MarketCityArea>>() {
					});
			// 外卖类型
			AppHolder.waimaiType = JsonUtil.node2pojo(
					node.findValue("waimaiType"),
					new TypeReference<ArrayList<WaimaiType>>() {
					});
			// 省
			AppHolder.province = JsonUtil.node2pojo(
					node.findValue("province"),
					new TypeReference<ArrayList<Province>>() {
					});
			// proName is read as a plain list of strings, not as entity objects.
			AppHolder.proName = JsonUtil.node2pojo(
					node.findValue("proName"),
					new TypeReference<ArrayList<String>>() {
					});
			// 用户信息
			User user = JsonUtil.node2pojo(node.findValue("user"),
					User.class);
			AppHolder.getInstance().setUser(user);
			// 公司信息
			About about = JsonUtil.node2pojo(node.findValue("about"),
					About.class);
			AppHolder.getInstance().setAbout(about);
			// 支付宝
			ZhifuBaoInfo zhifuBaoInfo = JsonUtil.node2pojo(
					node.findValue("alipay"), ZhifuBaoInfo.class);
			AppHolder.getInstance().setZhifuBaoInfo(zhifuBaoInfo);
			// 版本信息
			VersionInfo version = JsonUtil.node2pojo(
					node.findValue("versionInfo"), VersionInfo.class);
			AppHolder.getInstance().setVersionInfo(version);

			// Only when checkVersionByCode returns false does the app go on to MainActivity.
			// Otherwise this method stops here and the current activity stays open.
			if (!UpdateUtil.checkVersionByCode(activity, version, false, true)) {
				intentToMain(activity, true);
				activity.finish();
				AnimUtil.pageChangeInAnim(activity);
			}
		} catch (AradException e) {
			// Only an error reply gets a toast. JSON and I/O failures are just logged, and the
			// user stays on the current screen.
			MessageUtil.showLongToast(activity, "数据请求失败");
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化信息(无Dialog)
	 * 
	 * @param activity
	 */
	public static void init(final Activity activity, String cityCode) {
		// These are the credentials that login saved, sent along so the server can return the
		// "user" object read by initSuccess.
		String username = Arad.preferences.getString("username");
		String password = Arad.preferences.getString("password");

		AjaxParams params = new AjaxParams();
		params.put("act", "initProgram");
		params.put("city", cityCode);
		params.put("mapx", AppHolder.MAPX + "");
		params.put("mapy", AppHolder.MAPY + "");
		params.put("username", username);
		params.put("password", password);
		params.put("mapy", AppHolder.MAPY + "");
		params.put("imei", AndroidUtil.getDeviceId(activity));
		params.put("devicemodel", Build.MODEL);
		params.put("osversion", Build.VERSION.RELEASE);
		params.put("channel", "");
		Arad.http.post("http://www.shop.example/mobile.do", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						// This variant has no dialog to close, so the reply goes straight to
						// initSuccess.
						initSuccess(activity, t);
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						MessageUtil.showLongToast(activity, "请求数据失败，请检查网络连接");
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Sends the same initProgram request as init, but shows a loading dialog, closes it in both
	 * callbacks, and uses its own failure message.
	 */
	public static void initWithDialog(final Activity activity, String cityCode) {
		String username = Arad.preferences.getString("username");
		String password = Arad.preferences.getString("password");
		final Dialog dialog = showLoadingDialog(activity, "正在初始化信息");
		AjaxParams params = new AjaxParams();
		params.put("act", "initProgram");
		params.put("city", cityCode);
		params.put("mapx", AppHolder.MAPX + "");
		params.put("mapy", AppHolder.MAPY + "");
		params.put("username", username);
		params.put("password", password);
		params.put("imei", AndroidUtil.getDeviceId(activity));
		params.put("devicemodel", Build.MODEL);
		params.put("osversion", Build.VERSION.RELEASE);
		params.put("channel", "");
		Arad.http.post("http://www.shop.example/mobile.do", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						// The dialog is closed before initSuccess, which may finish this activity.
						hideLoadingDialog(dialog);
						initSuccess(activity, t);

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						hideLoadingDialog(dialog);
						MessageUtil.showLongToast(activity, "您的网络不给力,请检查网络设置");
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * 跳转到主界面
	 * 
	 * @param activity
	 * @param isClearTop
	 */
	public static void intentToMain(final Activity activity, boolean isClearTop) {
		Intent intent = new Intent(activity, MainActivity.class);
		// CLEAR_TOP makes an existing MainActivity come to the front, closing the activities
		// stacked above it, instead of starting a second copy.
		if (isClearTop) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		activity.startActivity(intent);
		AnimUtil.pageChangeInAnim(activity);
		// The caller is finished after the start, so the back button does not return to it.
		activity.finish();
	}

	/**
	 * 登录
	 * 
	 * @param activity
	 * @param username
	 * @param password
	 * @param uuid
	 * @param nickName
	 * @param type
	 * @param iconUrl
	 */
	public static void login(final Activity activity, final String username,
			final String password, String uuid, String nickName,
			final int type, final String iconUrl) {
		final Dialog dialog = showLoadingDialog(activity, "正在登录");
		AjaxParams params = new AjaxParams();
		params.put("act", "login");
		// Null fields are left out of the request, so the same call serves a username/password
		// login and a login by uuid and nickname. "type" tells the server which kind it is.
		if (username != null)
			params.put("username", username);
		if (password != null)
			params.put("password", password);
		params.put("mapx", AppHolder.MAPX + "");
		params.put("mapy", AppHolder.MAPY + "");
		params.put("type", type + "");
		if (uuid != null)
			params.put("uuid", uuid);
		if (nickName != null)
			params.put("realname", nickName);

		Arad.http.post("http://www.shop.example/mobile.do", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						hideLoadingDialog(dialog);
						Log.d("zzz", "" + t);
						try {
							JsonNode node = HttpUtil.handleResult(t);
							User user = JsonUtil.node2pojo(
									node.findValue("user"), User.class);
							// The login type and icon URL come from the caller, not from the
							// server reply, and are added to the parsed user here.
							user.setLoginType(type);
							user.setIconUrl(iconUrl);
							// 记录用户名和密码
							Arad.preferences.putString("username",
									user.getUsername());
							// These stored values are what init and initWithDialog send on the
							// next start; flush() writes them out.
							Arad.preferences.putString("userid", user.getId());

							Arad.preferences.putString("password", password);
							Arad.preferences.flush();

							AppHolder.getInstance().setUser(user);
							// The login screen closes only after the user is stored; on any parse
							// error it stays open.
							if (activity != null) {
								activity.finish();
								AnimUtil.pageChangeInAnim(activity);
							}
						} catch (AradException e) {
							MessageUtil.showLongToast(activity, e.getMessage());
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
						hideLoadingDialog(dialog);
						MessageUtil.showLongToast(activity, "登录失败");

						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	public static void initAutoComplete(Context context, String field,
			AutoCompleteTextView auto) {
		// The history for each field is one comma-joined string in the "network_url" preferences.
		// With nothing stored, the default "nothing" gives a single entry.
		String[] hisArrays = context.getSharedPreferences("network_url", Context.MODE_PRIVATE)
				.getString(field, "nothing").split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.search_dropdown_item, hisArrays);
		// 只保留最近的50条的记录
		if (hisArrays.length > 50) {
			String[] newArrays = new String[50];
			System.arraycopy(hisArrays, 0, newArrays, 0, 50);
			adapter = new ArrayAdapter<String>(context,
					R.layout.search_dropdown_item, newArrays);
		}
		auto.setAdapter(adapter);
		auto.setDropDownHeight(350);// 设置下拉框的高度
		auto.setThreshold(1); // 设置输入一个字符 提示，默认为2
		auto.setCompletionHint("最近的5条记录"); // 设置提示标题
		// The list opens as soon as the field gains focus, before anything is typed.
		auto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
				}
			}
		});
	}

	/**
	 * 保存历史记录
	 * 
	 * @param field
	 */
	public static void saveSearchHistory(Context context, String field,
			AutoCompleteTextView auto) {
		// Stores the text in the same comma-joined string that initAutoComplete reads back.
		String text = auto.getText().toString();
		SharedPreferences sp = context.getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "nothing");
		// Text already present followed by a comma is not added again. New text goes in front, so
		// "b,a,nothing" becomes "c,b,a,nothing".
		if (!longhistory.contains(text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			// commit() writes to storage synchronously before returning.
			sp.edit().putString(field, sb.toString()).commit();
		}
	}
}
