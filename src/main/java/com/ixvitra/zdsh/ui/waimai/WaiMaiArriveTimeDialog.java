/*
 * Builds a list of arrival times when the dialog is created, starting with an as-soon-as-possible
 * entry, and hands the tapped entry to the hosting order confirmation activity before closing.
 */
package com.ixvitra.zdsh.ui.waimai;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvitra.zdsh.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 选择送达时间：尽快送达，或半小时之后起每半小时一个时间点；选中后交给下单确认页
 */
public class WaiMaiArriveTimeDialog extends Dialog {

	/**
	 * Must be a WaiMaiOrderConfirmActivity: the item click casts it, so any other context throws
	 * ClassCastException.
	 */
	private Context mContext;

	public WaiMaiArriveTimeDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waimai_arrivetime_dialog);
		final List<String> times = new ArrayList<String>();
		times.add("尽快送达");
		Calendar c = Calendar.getInstance();
		// Moves to the next half-hour mark, then half an hour more: at 12:10, minute % 30 is 10,
		// so 20 + 30 = 50 minutes are added, giving 13:00; at 12:30 the inner term is 0, so 30 are
		// added, again giving 13:00.
		c.add(Calendar.MINUTE, 30 + (30 - c.get(Calendar.MINUTE) % 30) % 30);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
		// Eight slots 30 minutes apart; from 13:00 they run to 16:30, and Calendar rolls past
		// midnight on its own.
		for (int i = 0; i < 8; i++) {
			times.add(format.format(c.getTime()));
			c.add(Calendar.MINUTE, 30);
		}
		ListView listView = (ListView) findViewById(R.id.arrivetime_listview);
		listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, times));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((WaiMaiOrderConfirmActivity) mContext).setArriveTime(times.get(position));
				dismiss();
			}
		});
	}
}
