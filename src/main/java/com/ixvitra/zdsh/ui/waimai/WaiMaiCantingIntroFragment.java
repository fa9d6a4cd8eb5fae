/*
 * Shows one partner's detail page: logo, name, prices, ratings, offers, phone number, notice and
 * summary. The first time the view is created, it posts a request with the id from the arguments.
 * It maps the "details" node into a WaiMaiCantingDetail, keeps it in mDetail and fills the views
 * from it. If the view is created again, the stored detail is drawn without a new request. The
 * comment button opens the comment list for the same id, and the action bar title comes from the
 * arguments.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beanu.arad.Arad;
import com.beanu.arad.error.AradException;
import com.beanu.arad.http.AjaxCallBack;
import com.beanu.arad.http.AjaxParams;
import com.beanu.arad.utils.AnimUtil;
import com.beanu.arad.utils.JsonUtil;
import com.beanu.arad.utils.MessageUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.entity.WaiMaiCantingDetail;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.waimaibase.WaiMaiBaseImageFragment;
import com.ixvitra.zdsh.util.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;

/**
 * 
 * 餐厅详情fragment
 * 
 */
public class WaiMaiCantingIntroFragment extends WaiMaiBaseImageFragment implements
		View.OnClickListener {
	private ImageView icon;
	private TextView title;
	private TextView type;
	private TextView score;
	private TextView speed;
	private TextView startPrice;
	private TextView sendPrice;
	private TextView comment_num;
	private TextView text_fu;
	private TextView text_shou;
	private TextView text_jian;
	private TextView text_zeng;
	private TextView text_pei;
	private RelativeLayout phonebtn;
	private TextView phone;
	private TextView notice;
	private TextView intro;
	private RatingBar ratingBar;

	/**
	 * youhui_layout wraps the whole offer section, and each other layout is one offer row. A row
	 * is only ever made visible here, never hidden.
	 */
	private LinearLayout youhui_layout, fu_layout, shou_layout, jian_layout,
			zeng_layout, pei_layout,mMJLayout;
	private TextView mMJTextView;

	private String mId;
	private String mTitle;

	private View main_view;
	/**
	 * Kept per fragment instance. If the system makes the fragment again, this starts true and the
	 * detail is fetched again.
	 */
	private boolean firstLoad = true;
	/**
	 * Null until a response is parsed. While it is null, setDataToView leaves every view
	 * untouched.
	 */
	private WaiMaiCantingDetail mDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mId = getArguments().getString("id");
		mTitle = getArguments().getString("title");
		// With a null root, the layout params on the XML root are not applied.
		main_view = inflater.inflate(R.layout.waimai_cantingintro_fragment,
				null);
		initView(main_view);

		return main_view;
	}

	/**
	 * Id and title are kept in the arguments, which a fragment made again by the system still has.
	 * mId is sent as "id" for the detail request and passed on as "partnerId" to the comment list.
	 */
	public static WaiMaiCantingIntroFragment newInstance(String id, String title) {
		WaiMaiCantingIntroFragment waiMaiCantingIntroFragment = new WaiMaiCantingIntroFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		args.putString("title", title);
		waiMaiCantingIntroFragment.setArguments(args);
		return waiMaiCantingIntroFragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fetches once per fragment instance. If the view is created again, no new request is
		// made; the new views show the detail already loaded.
		if (firstLoad) {
			loadData();
			firstLoad = false;
		} else {
			setDataToView();
		}
	}

	/**
	 * 
	 * 初始化布局
	 * 
	 * @param view
	 */
	private void initView(View view) {
		youhui_layout = (LinearLayout) view.findViewById(R.id.youhui_layout);
		fu_layout = (LinearLayout) view
				.findViewById(R.id.waimai_canting_fu_layout);
		shou_layout = (LinearLayout) view
				.findViewById(R.id.waimai_canting_shou_layout);
		jian_layout = (LinearLayout) view
				.findViewById(R.id.waimai_canting_jian_layout);
		zeng_layout = (LinearLayout) view
				.findViewById(R.id.waimai_canting_zeng_layout);
		pei_layout = (LinearLayout) view
				.findViewById(R.id.waimai_canting_pei_layout);
		icon = (ImageView) view.findViewById(R.id.waimai_canting_icon);
		title = (TextView) view.findViewById(R.id.waimai_canting_title);
		type = (TextView) view.findViewById(R.id.waimai_canting_type);
		score = (TextView) view.findViewById(R.id.waimai_canting_score);
		speed = (TextView) view.findViewById(R.id.waimai_canting_speed);
		startPrice = (TextView) view
				.findViewById(R.id.waimai_canting_startprice);
		sendPrice = (TextView) view.findViewById(R.id.waimai_canting_sendprice);
		comment_num = (TextView) view
				.findViewById(R.id.waimai_canting_comment_num);
		text_fu = (TextView) view.findViewById(R.id.waimai_canting_fu);
		text_shou = (TextView) view.findViewById(R.id.waimai_canting_shou);
		text_jian = (TextView) view.findViewById(R.id.waimai_canting_jian);
		text_zeng = (TextView) view.findViewById(R.id.waimai_canting_zeng);
		text_pei = (TextView) view.findViewById(R.id.waimai_canting_pei);
		phonebtn = (RelativeLayout) view
				.findViewById(R.id.waimai_canting_comment_phone_btn);
		phone = (TextView) view.findViewById(R.id.waimai_canting_comment_phone);
		notice = (TextView) view.findViewById(R.id.waimai_canting_notic);
		intro = (TextView) view.findViewById(R.id.waimai_canting_intro);
		ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
		mMJLayout = (LinearLayout) view.findViewById(R.id.waimai_canting_jian_layout);
		mMJTextView = (TextView) view.findViewById(R.id.waimai_canting_jian);
		view.findViewById(R.id.waimai_canting_comment_btn)
				.setOnClickListener(this);

	}

	/**
	 * 
	 * 给控件赋值
	 */
	private void setDataToView() {
		if (mDetail != null) {
			// The logo path is appended to the server base. The display options and first-display
			// listener are inherited from WaiMaiBaseImageFragment.
			ImageLoader.getInstance().displayImage(
					"http://www.app-server.example/" + mDetail.getLogo(), icon,
					options, animateFirstDisplayListener);
			title.setText(mDetail.getTitle());
			type.setText(mDetail.getWay());
			// The same star value feeds both this text and the RatingBar at the end of the method.
			score.setText(mDetail.getStar()+"");
			speed.setText(mDetail.getSpend()+"");
			startPrice.setText(mDetail.getSprice()+"");
			sendPrice.setText(mDetail.getDprice()+"");
			comment_num.setText("点评（" + mDetail.getNum() + "条）");
			
			/**
			 * 优惠
			 */
			if ((mDetail.getIsPay() == null || mDetail.getIsPay().equals(""))
					&& (mDetail.getIsFirst() == null || mDetail.getIsFirst().equals(""))
					&& (mDetail.getActivity() == null || mDetail.getActivity().equals(""))
					&& (mDetail.getGive() == null || mDetail.getGive().equals(""))
					&& (mDetail.getCompensate() == null || mDetail.getCompensate().equals(""))) {
				// The whole offer section is hidden only when every offer (isPay, isFirst,
				// activity, give and compensate) is null or empty.
				youhui_layout.setVisibility(View.GONE);
			} else {
				if (mDetail.getIsPay() != null && !mDetail.getIsPay().equals("")) {
					fu_layout.setVisibility(View.VISIBLE);
					text_fu.setText(mDetail.getIsPay());
				}
				if (mDetail.getIsFirst() != null && !mDetail.getIsFirst().equals("")) {
					shou_layout.setVisibility(View.VISIBLE);
					// The isFirst value is placed between fixed text before and after it, so "5"
					// shows as that sentence with 5 inside.
					text_shou.setText("首单立减"+mDetail.getIsFirst()+"元");
				}
				if (mDetail.getActivity() != null && !mDetail.getActivity().equals("")) {
					jian_layout.setVisibility(View.VISIBLE);
					// This writes the same TextView as the full-minus text below. When both
					// activity and the two prices are set, the later full-minus text is what
					// remains.
					text_jian.setText(mDetail.getActivity());
				}
				if (mDetail.getGive() != null && !mDetail.getGive().equals("")) {
					zeng_layout.setVisibility(View.VISIBLE);
					text_zeng.setText(mDetail.getGive());
				}
				if (mDetail.getCompensate() != null && !mDetail.getCompensate().equals("")) {
					pei_layout.setVisibility(View.VISIBLE);
					text_pei.setText(mDetail.getCompensate());
				}
			}
			
			/**
			 * 满减按钮
			 */
			if (mDetail.getMprice() != null && mDetail.getJprice() != null && !mDetail.getMprice().equals("") && !mDetail.getJprice().equals("")) {
				mMJLayout.setVisibility(View.VISIBLE);
				mMJTextView.setText("满"+mDetail.getMprice()+"减"+mDetail.getJprice());
			}
			
			/**
			 * 联系方式
			 */
			phone.setText("电话：" + mDetail.getPhone());
			// The listener reads mDetail when clicked, not when attached, so it dials the number
			// of whatever detail is stored at that time.
			phonebtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// ACTION_DIAL opens the dialer with the number filled in and places no call,
					// so no call permission is needed.
					Intent phoneIntent = new Intent(
							Intent.ACTION_DIAL, Uri.parse("tel:"
									+ mDetail.getPhone()));
					WaiMaiCantingIntroFragment.this
							.startActivity(phoneIntent);
				}

			});
			/**
			 * 公告
			 */
			notice.setText(mDetail.getNotify());
			/**
			 * 简介
			 */
			intro.setText(mDetail.getSummary());
			
			ratingBar.setRating(mDetail.getStar());
		}
	}

	private void loadData() {
		// The page stays hidden until a response arrives. A success shows it even when parsing
		// fails. A failure leaves it hidden.
		main_view.setVisibility(View.GONE);
		final Dialog dialog = UiUtil.showLoadingDialog(getActivity(), "正在加载");
		AjaxParams params = new AjaxParams();
		params.put("act", "sellPartnerDetails");
		params.put("id", mId);
		Arad.http.post("http://www.app-server.example/mobile.do", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				Log.d("zzz", "进来"+t);
				main_view.setVisibility(View.VISIBLE);
				UiUtil.hideLoadingDialog(dialog);
				try {
					JsonNode jsonNode = HttpUtil.handleResult(t);
					// findValue searches the whole result tree for the first field named
					// "details", not only the top level.
					mDetail = JsonUtil.node2pojo(jsonNode.findValue("details"),
							WaiMaiCantingDetail.class);
					setDataToView();
				} catch (AradException e) {
					// mDetail is left as it was, so the shown page keeps empty or earlier values.
					MessageUtil.showLongToast(getActivity(), e.getMessage());
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MessageUtil.showLongToast(getActivity(), getResources()
						.getString(R.string.getdata_error));
				UiUtil.hideLoadingDialog(dialog);
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.waimai_canting_comment_btn:
			Intent intent = new Intent(getActivity(),WaiMaiCantingCommentListActivity.class);
			intent.putExtra("partnerId", mId);
			startActivity(intent);
			// The transition animation is applied after the new activity has been started.
			AnimUtil.pageChangeInAnim(getActivity());
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title from the arguments is put back on the action bar every time the fragment
		// resumes.
		setActionBarTitle(mTitle);
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back finishes the whole host activity, not only this fragment.
				getActivity().finish();
				AnimUtil.pageChangeOutAnim(getActivity());
			}
		});
		return true;
	}
}
