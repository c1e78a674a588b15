/*
 * Lists locally stored coaches and lets the user reorder them. coachList is the single list behind
 * the adapter: loadCoachList clears it, refills it from StuLearnCarDB for a sort flag and
 * refreshes the adapter. The title bar's filter button opens FindCoachListFilterPop. doFilter
 * receives FindCoachFilterEvent from the bus, which BaseActivity registers this page with, and
 * reloads with the chosen flag. Tapping a row opens CoachInfoActivity with that coach's id.
 */
package com.norlano.updriving.activity.student;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlano.updriving.R;
import com.norlano.updriving.adapter.student.FindCoachListAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.db.StuLearnCarDB;
import com.norlano.updriving.entity.student.FindCoachFilterEvent;
import com.norlano.updriving.entity.student.LearnCarLocation;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.viewpop.FindCoachListFilterPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 教练列表：地图页最近一次检索到的教练，默认按距离排序，可按价格、评分筛选
 */
public class FindCoachListActivity extends BaseActivity {
	@ViewInject(R.id.find_coach_lv)
	private ListView coachLv;

	private TitleBarView titleBarView;
	private List<LearnCarLocation> coachList = new ArrayList<LearnCarLocation>();
	private FindCoachListAdapter adapter;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_findcoach_list;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		initTitleBar();
		// The adapter shares coachList, so the item click and loadCoachList work on the same data
		// the rows display.
		adapter = new FindCoachListAdapter(this, coachList);
		coachLv.setAdapter(adapter);
		coachLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString(BSConstants.getInstance().StuCoachId, coachList.get(position).getCoach_id());
				openActivity(CoachInfoActivity.class, bundle);
			}
		});
		// The first load uses flag "0", so the initial list is in the default order.
		loadCoachList("0");
	}

	public void initTitleBar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setLeftTvText("教练列表");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
			titleBarView.setRightTvText("筛选");
			titleBarView.doRightTvClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new FindCoachListFilterPop(titleBarView,
							LayoutInflater.from(FindCoachListActivity.this).inflate(R.layout.pop_findcoach_filter, null));
				}
			});
		}
	}

	/** flag: "0" 距离最近，"1" 价格最高，"2" 评分最高（StuLearnCarDB.getLcList） */
	public void loadCoachList(String flag) {
		coachList.clear();
		try {
			List<LearnCarLocation> list = StuLearnCarDB.getInstance().getLcList(getApplicationContext(), flag);
			if (list != null) {
				coachList.addAll(list);
			}
		} catch (DbException e) {
			// On a read failure the list stays cleared and the adapter is still notified, so the
			// page shows an empty list.
			LogUtils.e("读取教练列表失败", e);
		}
		adapter.notifyDataSetChanged();
	}

	@Subscribe
	public void doFilter(FindCoachFilterEvent event) {
		// The selected index becomes the flag string, for example 2 becomes "2", which is the flag
		// for highest rating.
		loadCoachList("" + event.getSelectPo());
	}

	public void back() {
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
