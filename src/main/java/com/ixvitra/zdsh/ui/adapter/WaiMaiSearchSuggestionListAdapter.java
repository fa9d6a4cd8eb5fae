/*
 * Shows Baidu map search suggestions, one row per MKSuggestionInfo, with city and district in one
 * text view and the suggestion key in another. setDatas swaps the list and redraws at once; until
 * it is called, the list is null and no rows are shown.
 */
package com.ixvitra.zdsh.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKSuggestionInfo;
import com.ixvitra.zdsh.R;

import java.util.List;

public class WaiMaiSearchSuggestionListAdapter extends BaseAdapter{
	private List<MKSuggestionInfo> mDatas;
	private Context mContext;
	
	public WaiMaiSearchSuggestionListAdapter(Context context) {
		mContext= context;
	}

	public void setDatas(List<MKSuggestionInfo> datas){
		mDatas = datas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows; otherwise the count is the list size.
		return mDatas == null ? 0:(mDatas.size()==0?0:mDatas.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates the row and caches its two text views on first use; recycled rows reuse the
		// holder stored in the tag.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.waimai_search_suggestion_list_item, null);
			holder.area = (TextView) convertView.findViewById(R.id.suggestion_area);
			holder.key = (TextView) convertView.findViewById(R.id.suggestion_key);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MKSuggestionInfo info = mDatas.get(position);
		// City and district are joined without a separator; e.g. 北京市 and 海淀区 display as 北京市海淀区.
		holder.area.setText(info.city+info.district);
		holder.key.setText(info.key);
		
		return convertView;
	}

	private class ViewHolder{
		TextView area;
		TextView key;
	}
}
