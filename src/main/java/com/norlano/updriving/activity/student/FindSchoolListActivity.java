/*
 * Lists locally stored driving schools once, in the order for flag "0", and opens
 * SchoolInfoActivity with the tapped school's driving id. The list is filled before the adapter is
 * created, so there is no later refresh and no filtering.
 */
package com.norlano.updriving.activity.student;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlano.updriving.R;
import com.norlano.updriving.adapter.student.FindSchoolListAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.db.StuLearnCarDB;
import com.norlano.updriving.entity.student.LearnCarLocation;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾校列表：地图页最近一次检索到的驾校，按距离排序
 */
public class FindSchoolListActivity extends BaseActivity {
	@ViewInject(R.id.find_school_lv)
	private ListView schoolLv;

	private TitleBarView titleBarView;
	private List<LearnCarLocation> schoolList = new ArrayList<LearnCarLocation>();

	@Override
	public int getLayoutResource() {
		return R.layout.activity_findschool_list;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		initTitleBar();
		try {
			// A read failure or a null result leaves schoolList empty, so the page shows an empty
			// list.
			List<LearnCarLocation> list = StuLearnCarDB.getInstance().getLcList(getApplicationContext(), "0");
			if (list != null) {
				schoolList.addAll(list);
			}
		} catch (DbException e) {
			LogUtils.e("读取驾校列表失败", e);
		}
		schoolLv.setAdapter(new FindSchoolListAdapter(this, schoolList));
		schoolLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The position indexes schoolList, the same list the adapter was built on.
				bundle.putString(BSConstants.getInstance().StuSchoolId, schoolList.get(position).getDriving_id());
				openActivity(SchoolInfoActivity.class, bundle);
			}
		});
	}

	public void initTitleBar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setLeftTvText("驾校列表");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	public void back() {
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
