// Stand-in for the Arad framework's compound selector: the right (child) list, the cells of data[leftPosition] up to its first null.
package com.beanu.arad.widget.compoundselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class SelectorRightAdapter extends BaseAdapter {
	private final Context context;
	private final String[][] data;
	private int leftPosition;

	public SelectorRightAdapter(Context context, String[][] data, int leftPosition) {
		this.context = context;
		this.data = data;
		this.leftPosition = leftPosition;
	}

	public void setLeftPosition(int leftPosition) {
		this.leftPosition = leftPosition;
	}

	@Override
	public int getCount() {
		if (data == null || leftPosition < 0 || leftPosition >= data.length || data[leftPosition] == null)
			return 0;
		int n = 0;
		while (n < data[leftPosition].length && data[leftPosition][n] != null)
			n++;
		return n;
	}

	@Override
	public Object getItem(int position) {
		return data[leftPosition][position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView).setText(data[leftPosition][position]);
		return convertView;
	}
}
