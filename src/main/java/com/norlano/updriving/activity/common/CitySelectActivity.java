/*
 * Lets the user pick a city from a searchable list or from recently chosen ones, then reports the
 * choice by event. initView binds the list to cityNames and fills both the list and the recent
 * row. Each search keystroke calls showCities, which rebuilds cityNames in place and refreshes the
 * adapter. doSelect saves the city as recent, builds an instance of the event class named in the
 * intent, posts it on the bus and closes the page.
 */
package com.norlano.updriving.activity.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.db.CityDB;
import com.norlano.updriving.db.RecentCityDB;
import com.norlano.updriving.db.entity.City;
import com.norlano.updriving.db.entity.RecentCity;
import com.norlano.updriving.event.common.CitySelectBaseEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 城市选择
 * 调用方在 CityEventClazz 下传入事件类名（CitySelectBaseEvent 的子类），选中后记为最近城市，
 * 发出该事件并关闭。
 */
public class CitySelectActivity extends BaseActivity {

	@ViewInject(R.id.city_search_edit)
	private EditText searchEdit;
	@ViewInject(R.id.city_recent_layout)
	private LinearLayout recentLayout;
	@ViewInject(R.id.city_lv)
	private ListView cityLv;

	private TitleBarView titleBarView;
	private List<String> cityNames = new ArrayList<String>();
	private ArrayAdapter<String> cAdapter;
	//选中城市后发出的事件类名
	private String clazzName;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_city_select;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		// May be null when the caller passes no class name, in which case doSelect posts nothing
		// but still closes the page.
		clazzName = getIntent().getStringExtra(BSConstants.getInstance().CityEventClazz);
		initTitleBar();
		initView();
	}

	public void initTitleBar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setLeftTvText("选择城市");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	public void initView() {
		// The adapter wraps cityNames itself, so showCities only clears and refills that list and
		// then calls notifyDataSetChanged, never replacing the list.
		cAdapter = new ArrayAdapter<String>(this, R.layout.item_city_select, cityNames);
		cityLv.setAdapter(cAdapter);
		cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the same cityNames list the adapter shows, so the position always matches
				// the visible row.
				doSelect(cityNames.get(position));
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit runs a fresh database query; trimming means a query of spaces only
				// lists all cities.
				showCities(s.toString().trim());
			}
		});
		showRecent();
		// Must come after the adapter is created, because showCities calls
		// cAdapter.notifyDataSetChanged.
		showCities("");
	}

	/**
	 * 城市列表：空关键字列出全部，否则按拼音或名称模糊查找
	 */
	public void showCities(String likeStr) {
		// Cleared before the query, so a DbException leaves an empty list rather than stale
		// results.
		cityNames.clear();
		try {
			List<City> list = StringFnUtils.isEmpty(likeStr) ? CityDB.getInstance().getCityList(getApplicationContext())
					: CityDB.getInstance().getFuzzyCityList(getApplicationContext(), likeStr);
			if (list != null) {
				for (City city : list) {
					cityNames.add(city.getName());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		cAdapter.notifyDataSetChanged();
	}

	/**
	 * 最近选择的城市，最新的在前
	 */
	public void showRecent() {
		// Clears the row first, so calling this again does not duplicate the entries.
		recentLayout.removeAllViews();
		try {
			List<RecentCity> list = RecentCityDB.getInstance().getCityList(getApplicationContext());
			if (list != null) {
				for (RecentCity rCity : list) {
					// Copied into a final local so each click listener keeps its own city name.
					final String name = rCity.getName();
					TextView tv = (TextView) View.inflate(this, R.layout.item_city_recent, null);
					tv.setText(name);
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							doSelect(name);
						}
					});
					recentLayout.addView(tv);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记为最近城市，发出调用方的事件后关闭
	 */
	public void doSelect(String cityName) {
		try {
			// A failed insert is only logged; the selection still goes ahead.
			RecentCityDB.getInstance().insertCity(getApplicationContext(), cityName);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (StringFnUtils.isNotEmpty(clazzName)) {
			try {
				// The named class must be a CitySelectBaseEvent subclass with a public no-argument
				// constructor. A missing class, a wrong type or a failed construction throws, is
				// caught and printed, and the page still closes.
				CitySelectBaseEvent event = (CitySelectBaseEvent) Class.forName(clazzName).newInstance();
				event.setCity(cityName);
				BusProvider.getInstance().post(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs whatever happened above, so a selection always leaves the page.
		back();
	}

	public void back() {
		AppStackManager.getInstance().killActivity(this, PendingType.NONE);
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
