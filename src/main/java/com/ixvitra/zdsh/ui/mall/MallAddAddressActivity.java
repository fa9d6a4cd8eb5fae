/*
 * Collects a recipient's name, phone, street address, postal code and a province, city and
 * district choice, then posts them to the shop server as an addAddress request. The three spinners
 * cascade: picking a province fills the city spinner from AppHolder.province, and picking a city
 * fills the district spinner. Each selection listener stores the chosen ID in a field that
 * submitData later sends. The submit button runs checkInputInfo first, and submitData runs only if
 * it passes. The screen closes only after the server accepts the request.
 */
package com.ixvitra.zdsh.ui.mall;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.MessageUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.entity.City;
import com.ixvitra.zdsh.entity.Country;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.HttpUtil;

import java.util.List;

public class MallAddAddressActivity extends MyActivity {
	private EditText et_name, et_phone, et_addr, et_zipcode;
	private Button submit_btn;
	private Spinner province, city, district;
	/**
	 * Districts of the currently selected city; index i matches district spinner position i, so
	 * areaSelectedListener can look up the ID by position.
	 */
	private List<Country> countrys;
	/**
	 * Cities of the currently selected province, in the same order as the city spinner's entries.
	 */
	private List<City> citys;
	/**
	 * The three IDs are set only by the selection listeners and stay null until the first
	 * selection reaches them.
	 */
	private String provinceId;
	private String cityId;
	private String districtId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_activity);
		initView();
		// Runs after initView because it needs the province spinner that initView looks up.
		InitialProvince();
	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.add_address_name);
		et_phone = (EditText) findViewById(R.id.add_address_phone);
		et_addr = (EditText) findViewById(R.id.add_address_addr);
		et_zipcode = (EditText) findViewById(R.id.add_address_zipcode);
		submit_btn = (Button) findViewById(R.id.submit_btn);

		province = (Spinner) findViewById(R.id.spprovince);
		city = (Spinner) findViewById(R.id.spcity);
		district = (Spinner) findViewById(R.id.sparea);

		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString();
				String phone = et_phone.getText().toString();
				String addr = et_addr.getText().toString();
				String zipcode = et_zipcode.getText().toString();
				if (checkInputInfo(name, phone, addr, zipcode)) {
					submitData(name, phone, addr, zipcode);
				}
			}
		});
	}

	/**
	 * 判断输入信息是否符合要求 
	 */
	private boolean checkInputInfo(String name, String phone, String addr, String zipcode) {
		// The checks run in order and stop at the first failure, so only one toast appears, naming
		// the first problem; a postal code such as "30007" (5 characters) passes the empty check
		// but fails the length check.
		if (name.equals("")) {
			MessageUtil.showLongToast(this, "请输入收货人姓名");
		} else if (phone.equals("")) {
			MessageUtil.showLongToast(this, "请输入联系电话");
		} else if (addr.equals("")) {
			MessageUtil.showLongToast(this, "请输入收货人地址");
		} else if (zipcode.equals("")) {
			MessageUtil.showLongToast(this, "请输入邮政编码");
		} else if (zipcode.length() != 6) {
			MessageUtil.showLongToast(this, "请输入正确的邮政编码");
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * 提交数据
	 * @param name 姓名
	 * @param phone 手机号
	 */
	private void submitData(String name, String phone, String addr,
			String zipcode) {
		
		final Dialog dialog = UiUtil.showLoadingDialog(this, "正在提交");
		AjaxParams params = new AjaxParams();
		params.put("act", "addAddress");
		// With no logged-in user the request is still sent, just without a userId.
		if(AppHolder.getInstance().getUser() != null){
			params.put("userId", AppHolder.getInstance().getUser().getId());
		}
		params.put("name", name);
		params.put("phone", phone);
		params.put("provinceId", provinceId);
		params.put("cityId", cityId);
		params.put("districtId", districtId);
		params.put("address", addr);
		params.put("zipcode", zipcode);
		
		Arad.http.post("http://www.shop.example/mobile.do", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						com.beanu.arad.utils.Log.d(t);
						// The dialog is hidden before parsing, so it closes whether or not
						// handleResult throws.
						UiUtil.hideLoadingDialog(dialog);						
						try {
							// handleResult signals an error response by throwing AradException;
							// its message is then shown and the screen stays open so the user can
							// retry.
							HttpUtil.handleResult(t);
							MessageUtil.showLongToast(MallAddAddressActivity.this, "提交成功");
							finish();
							AnimUtil.pageChangeInAnim(MallAddAddressActivity.this);
						} catch (AradException e) {
							MessageUtil.showLongToast(MallAddAddressActivity.this, e.getMessage());
						}
					
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						MessageUtil.showLongToast(MallAddAddressActivity.this, "提交失败");
						UiUtil.hideLoadingDialog(dialog);
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	@Override
	protected String getActionBarTitle() {
		return "添加收货地址";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(MallAddAddressActivity.this);
			}
		});
		return true;
	}


	/**
	 * 加载Spinner列表
	 */
	private void InitialProvince() {
		try {
			// Spinner entries come from AppHolder.proName, while the listener reads
			// AppHolder.province at the same position, so the two lists must stay in the same
			// order.
			ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, AppHolder.proName);
			provinceAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			province.setAdapter(provinceAdapter);
			// A Spinner usually reports its initial selection once laid out, so the first
			// province's cities load without a tap.
			province.setOnItemSelectedListener(itemSelectedListener);
		} catch (Exception e) {
			// On failure the exception is only logged and the province spinner may be left without
			// entries.
			Log.d("WineStock", "InitialProvince:" + e.getMessage());
		}
	}

	String selectedProvince = "";
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				Log.d("zzz", "进来"+position+"id"+id);
				Spinner spProvince = (Spinner) parent;
				selectedProvince = (String) spProvince
						.getItemAtPosition(position);
				// For example, choosing position 2 takes the ID and city list of
				// AppHolder.province.get(2).
				provinceId = AppHolder.province.get(position).getId();			
				citys = AppHolder.province.get(position).getCity();
				ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(
						MallAddAddressActivity.this,
						android.R.layout.simple_spinner_item, AppHolder.province
								.get(position).getCityName());
				cityAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Replacing the adapter resets the city selection, which makes
				// citySelectedListener refill the districts for the new province.
				city.setAdapter(cityAdapter);
				city.setOnItemSelectedListener(citySelectedListener);
			} catch (Exception e) {
				// Any exception is only logged; fields assigned before the failing step keep their
				// new values.
				Log.d("WineStock",
						"Select Province error:" + e.getMessage());
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	String selectedCity = "";
	private AdapterView.OnItemSelectedListener citySelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				Log.d("zzz", "进来城市"+position+"id"+id);
				Spinner spCity = (Spinner) parent;
				selectedCity = (String) spCity.getItemAtPosition(position);
				// citys was set by the province listener, so this listener depends on a province
				// having been selected first.
				cityId = citys.get(position).getId();
				// A city without districts leaves no district chosen.
				districtId = "";
				countrys = citys.get(position).getCountry();		
				ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(
						MallAddAddressActivity.this,
						android.R.layout.simple_spinner_item, citys.get(position)
								.getCountryName());
				areaAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// The new adapter replaces any districts left over from the previous city, and the
				// district listener then sets districtId from the new list.
				district.setAdapter(areaAdapter);
				district.setOnItemSelectedListener(areaSelectedListener);
			} catch (Exception e) {
				Log.d("WineStock",
						"Select City error:" + e.getMessage());
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	String selectedArea = "";
	private AdapterView.OnItemSelectedListener areaSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The ID is taken before the name so that districtId reflects the tapped position
				// even if a later step throws.
				districtId = countrys.get(position).getId();
				Spinner spArea = (Spinner) parent;
				selectedArea = (String) spArea.getItemAtPosition(position);

				if (selectedProvince != "" && selectedCity != ""
						&& selectedArea != "") {
					new StringBuilder(String.valueOf(selectedProvince)).append(selectedCity)
							.append(selectedArea).toString();
				}

			} catch (Exception e) {
				Log.d("WineStock",
						"Select Area error:" + e.getMessage());
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
}
