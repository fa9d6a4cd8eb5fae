/*
 * Collects a primary phone, an optional second phone and a delivery address, posts them to the
 * server and returns the saved address to the caller. The second phone can be filled from a
 * contact picked in the system contacts app, which comes back through onActivityResult. The
 * address can be filled from a Baidu location fix. Tapping submit runs checkInput and then
 * submitData, which posts only when UiUtil.checkLogin passes. On a parsed reply, the result intent
 * carries the address under "address" with RESULT_OK, and then the activity finishes.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.Log;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.WaiMaiOrderAddress;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiMyActivity;
import com.ixvitra.zdsh.util.BaiduLocationUtil;
import com.ixvitra.zdsh.util.BaiduLocationUtil.BaiduLocationUtilListener;
import com.ixvitra.zdsh.util.HttpUtil;

import java.io.IOException;

public class WaiMaiAddAddressActivity extends WaiMaiMyActivity implements OnClickListener {
	/**
	 * Request code for the contact picker; onActivityResult matches it to know that the returned
	 * Uri names a contact.
	 */
	private final static int SEND_SMS_TYPE = 0;
	private EditText et_mobile;// 手机号码
	private EditText et_second_phone;// 第二联系电话
	private EditText et_address;// 地址
	/**
	 * Holds the last phone number read from the picked contact; onActivityResult writes it and
	 * copies it into et_second_phone.
	 */
	private String contact_phone_num;// 选取的通讯录中的电话
	/**
	 * Address parsed from the server reply; it is the Serializable extra handed back to the
	 * caller.
	 */
	private WaiMaiOrderAddress mAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_add_address_activity);
		initView();
	}

	private void initView() {
		findViewById(R.id.waimai_add_second_phone_contacts).setOnClickListener(this);
		findViewById(R.id.waimai_add_address_location_btn).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		et_mobile = (EditText) findViewById(R.id.waimai_add_address_phone_edit);
		et_second_phone = (EditText) findViewById(R.id.waimai_add_second_phone_edit);
		et_address = (EditText) findViewById(R.id.waimai_add_addres_edit);
	}

	/**
	 * Sends act=sellAddressAdd with the user's id from AppHolder; nothing is sent and no dialog
	 * appears when UiUtil.checkLogin returns false. Both callbacks hide the loading dialog first,
	 * so it does not stay up after a reply or a failure.
	 */
	private void submitData(String mobile, String secondePhone, String address) {
		if (UiUtil.checkLogin(this, true)) {
			final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");

			AjaxParams params = new AjaxParams();
			params.put("act", "sellAddressAdd");
			params.put("mobile", mobile);
			params.put("phone", secondePhone);
			params.put("userId", AppHolder.getInstance().getUser().getId());
			params.put("address", address);
			Arad.http.post("http://www.api-host.example/mobile.do", params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					Log.d(t);
					UiUtil.hideLoadingDialog(dialog);
					try {
						// An AradException from handleResult has its message shown as a toast, and
						// the activity stays open so the user can submit again; JSON mapping
						// errors are only printed.
						JsonNode node = HttpUtil.handleResult(t);
						mAddress = JsonUtil.node2pojo(node.findValue("address"),
								WaiMaiOrderAddress.class);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("address", mAddress);
						intent.putExtras(bundle);
						// The result is set before finish() so that the caller's onActivityResult
						// receives the new address.
						setResult(RESULT_OK, intent);
						MessageUtil.showLongToast(WaiMaiAddAddressActivity.this, "添加成功");
						AnimUtil.pageChangeOutAnim(WaiMaiAddAddressActivity.this);
						finish();
					} catch (AradException e) {
						MessageUtil.showLongToast(WaiMaiAddAddressActivity.this, e.getMessage());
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
					MessageUtil.showLongToast(WaiMaiAddAddressActivity.this,
							getResources().getString(R.string.getdata_error));
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

	/**
	 * Only the primary phone and the address are required; the second phone may be empty. The
	 * checks compare against "" exactly, so a field holding only spaces passes.
	 */
	private boolean checkInput(String mobile, String address) {
		if (mobile.equals("")) {
			MessageUtil.showLongToast(this, "请输入联系电话");
			return false;
		}
		if (address.equals("")) {
			MessageUtil.showLongToast(this, "请输入地址");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.waimai_add_second_phone_contacts:
			Intent i = new Intent();
			i.setAction(Intent.ACTION_PICK);
			i.setData(ContactsContract.Contacts.CONTENT_URI);
			// The picked contact comes back through onActivityResult under request code
			// SEND_SMS_TYPE.
			startActivityForResult(i, SEND_SMS_TYPE);
			break;
		case R.id.waimai_add_address_location_btn:
			location();
			break;
		case R.id.submit_btn:
			String mobile = et_mobile.getText().toString();
			String secondePhone = et_second_phone.getText().toString();
			String address = et_address.getText().toString();
			if (checkInput(mobile, address))
				submitData(mobile, secondePhone, address);
			break;
		default:
			break;
		}
	}

	private void location() {
		// Placeholder text that stays until the location callback replaces it; if no fix arrives,
		// this text remains in the field and would pass checkInput.
		et_address.setText("正在定位……");
		BaiduLocationUtil.getInstance().init(this, new BaiduLocationUtilListener() {

			@Override
			public void loactionEnd(BDLocation location) {
				et_address.setText(location.getAddrStr());
				// Stops location updates after the first fix so the field is not overwritten
				// again.
				BaiduLocationUtil.getInstance().stop();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK together with request code SEND_SMS_TYPE is handled here; every other
		// combination falls through to the superclass call at the end.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case SEND_SMS_TYPE:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						Cursor c = managedQuery(uri, null, null, null, null);
						// Reads HAS_PHONE_NUMBER and _ID from the first row of the picked contact;
						// the phone table is queried only when that flag equals "1".
						if (c.moveToFirst()) {
							String hasPhoneNumber = c
									.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
							String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

							boolean isPhoneNumberExist = hasPhoneNumber.equalsIgnoreCase("1") ? true : false;

							if (Boolean.parseBoolean(isPhoneNumberExist + "")) {
								Cursor phones = getContentResolver().query(
										ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
										new String[] { id }, null);
								// A contact can have several numbers, and each one overwrites the
								// field, so after the loop the second phone holds the last number
								// the cursor returned.
								while (phones.moveToNext()) {
									String phoneNumber = phones.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
									contact_phone_num = phoneNumber;
									et_second_phone.setText(contact_phone_num);
								}
								phones.close();
							}
						}
						super.onActivityResult(requestCode, resultCode, data);
					}
				}
				// Returns here so the final superclass call is skipped; the superclass was already
				// called above when a Uri was present.
				return;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected String getActionBarTitle() {
		return "新增地址";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(WaiMaiAddAddressActivity.this);
			}
		});
		return true;
	}
}
