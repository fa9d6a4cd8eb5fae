// Stand-in for the Arad framework's compound selector: the left (parent) list, a row per string; the checked row shows activated.
package com.beanu.arad.widget.compoundselector.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class SelectorLeftAdapter extends ArrayAdapter<String> {
	public SelectorLeftAdapter(Context context, List<String> data) {
		super(context, android.R.layout.simple_list_item_activated_1, data);
	}
}
