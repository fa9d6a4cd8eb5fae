/*
 * Builds the city list from a string array resource. It fills AppHolder.citys and listOfCity in
 * step with a local list of initials, so one index position refers to the same city in all three.
 * A letter strip jumps the list to the first city with a tapped initial, and a location lookup
 * offers the located city as a shortcut. chooseCity stops location, stores the city in AppHolder
 * and preferences, then hands its code to UiUtil.initWithDialog.
 */
package com.ixvitra.zdsh.ui.city;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.beanu.arad.Arad;
import com.beanu.arad.utils.AnimUtil;
import com.ixvitra.zdsh.R;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.common.Constant;
import com.ixvitra.zdsh.entity.CityInfo;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.ui.base.MyActivity;
import com.ixvitra.zdsh.util.BaiduLocationUtil;

import java.util.ArrayList;

/**
 * 城市列表，右侧为字母索引。城市来自R.array.city_list（"拼音首字母,城市名,行政区划代码"）。
 * 选择城市后保存，并用定位到的坐标初始化应用数据，成功后进入主界面。
 * type为"start"时是引导页之后的首次进入（返回即退出），否则是首页切换城市
 */
public class IndexableListViewActivity extends MyActivity {

	private ListView mListView;
	private TextView mLocationText;
	private ArrayList<String> mInitials = new ArrayList<String>();
	private CityInfo mLocationCity;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list_activity);
		type = getIntent().getStringExtra("type");
		AppHolder holder = AppHolder.getInstance();
		// Both lists are rebuilt from scratch each time the screen opens, so repeated visits do
		// not duplicate cities.
		holder.citys = new ArrayList<CityInfo>();
		holder.listOfCity = new ArrayList<String>();
		for (String line : getResources().getStringArray(R.array.city_list)) {
			// An entry with fewer than three comma-separated fields throws here, and the screen
			// fails to open.
			String[] s = line.split(",");
			CityInfo city = new CityInfo();
			city.setCityName(s[1]);
			city.setCode(s[2]);
			mInitials.add(s[0]);
			holder.citys.add(city);
			holder.listOfCity.add(s[1]);
		}
		mListView = (ListView) findViewById(R.id.city_listview);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, holder.listOfCity));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes AppHolder.citys directly. This works because the
				// adapter shows listOfCity, which was built in the same order.
				chooseCity(AppHolder.getInstance().citys.get(position));
			}
		});
		initIndex();

		mLocationText = (TextView) findViewById(R.id.city_location);
		mLocationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until the location result has matched a listed city.
				if (mLocationCity != null) {
					chooseCity(mLocationCity);
				}
			}
		});
		// 定位得到坐标（AppHolder.MAPX/MAPY）和当前城市
		BaiduLocationUtil.getInstance().init(this, new BaiduLocationUtil.BaiduLocationUtilListener() {
			@Override
			public void loactionEnd(BDLocation location) {
				// Location stops after the first result, so the label is set only once.
				BaiduLocationUtil.getInstance().stop();
				// A null city name becomes "", which matches no listed city unless one has an
				// empty name.
				String name = location.getCity() == null ? "" : location.getCity();
				for (CityInfo city : AppHolder.getInstance().citys) {
					// The prefix match lets a located name that adds a suffix to a listed name
					// still match it. If several listed names match, the last one in list order
					// wins.
					if (name.startsWith(city.getCityName())) {
						mLocationCity = city;
					}
				}
				mLocationText.setText(mLocationCity == null ? "定位城市：" + name + "（暂未开通）"
						: "定位城市：" + mLocationCity.getCityName());
			}
		});
	}

	/**
	 * 字母索引：点击字母跳到第一个以该字母开头的城市
	 */
	private void initIndex() {
		LinearLayout index = (LinearLayout) findViewById(R.id.city_index);
		// Collects distinct initials in first-seen order. The contains check on the string assumes
		// each initial is a single character.
		String letters = "";
		for (String initial : mInitials) {
			if (!letters.contains(initial)) {
				letters += initial;
			}
		}
		for (int i = 0; i < letters.length(); i++) {
			TextView letter = (TextView) getLayoutInflater().inflate(R.layout.city_index_item, index, false);
			letter.setText(String.valueOf(letters.charAt(i)));
			letter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String key = ((TextView) v).getText().toString();
					// Scans from the top and selects the first city whose initial
					// StringMatcher.match accepts for the tapped letter.
					for (int j = 0; j < mInitials.size(); j++) {
						if (StringMatcher.match(mInitials.get(j), key)) {
							mListView.setSelection(j);
							return;
						}
					}
				}
			});
			index.addView(letter);
		}
	}

	private void chooseCity(CityInfo city) {
		// Location is stopped here too, since a city may be chosen before the location result
		// arrives.
		BaiduLocationUtil.getInstance().stop();
		AppHolder.getInstance().currentCity = city;
		Arad.preferences.putString(Constant.CITY, city.getCityName());
		Arad.preferences.putString(Constant.CITY_CODE, city.getCode());
		Arad.preferences.flush();
		// Runs only after the city and its code are stored in AppHolder and preferences, so the
		// initialisation works with the chosen city.
		UiUtil.initWithDialog(this, city.getCode());
	}

	@Override
	protected String getActionBarTitle() {
		return "选择城市";
	}

	@Override
	protected boolean setActionBarBackButton(ImageView leftButton) {
		// 引导页之后首次进入时没有可返回的页面
		if ("start".equals(type)) {
			return false;
		}
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				AnimUtil.pageChangeOutAnim(IndexableListViewActivity.this);
			}
		});
		return true;
	}
}
