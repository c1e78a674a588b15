/*
 * Lists saved exam records for subject one or subject four, depending on the "StageTheroy" extra,
 * and opens the matching detail screen. initViews queries CheckRecordDB for the subject's record
 * type and binds the result to a CheckRecordAdapter. doCheckRecord passes the tapped record's id
 * as "RecordId" to the subject's detail activity.
 */
package com.norlano.updriving.activity.student.theroycommon;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourCheckRecordDetialActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneCheckRecordDetialActivity;
import com.norlano.updriving.adapter.student.CheckRecordAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.db.CheckRecordDB;
import com.norlano.updriving.db.entity.CheckRecord;
import com.norlano.updriving.event.student.theroystage.CheckRecordEvent;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 类描述：科目一科目四科考记录共用
 */
public class TheroyCheckRecordActivity extends BaseActivity{

	private TitleBarView titleBarView;
	@ViewInject(R.id.tocheck_record_lv)
	private ListView rLv;
	private CheckRecordAdapter cRAdapter;
	private List<CheckRecord> lRecord;
	/**
	 * 1 means subject one; any other value is handled as subject four.
	 */
	private int StageTheroy = 1;//默认科目一
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_theroy_check_record;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		// Must be set before initViews, which picks the record type from it. getExtras() is null
		// when the intent carries no extras.
		StageTheroy = getIntent().getExtras().getInt("StageTheroy", 1);
		initTitleBar();
		initViews();
	}
	
	public void initTitleBar() {
		titleBarView = getHeadbar();
		if (null != titleBarView) {
			titleBarView.setLeftTvText("考试记录");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}
	
	public void initViews(){
		try {
			// StageTheroy maps to the record type stored in the database. 1 queries type 0, and
			// any other value, such as 4, queries type 1.
			if (StageTheroy == 1) {
				lRecord = CheckRecordDB.getInstance().getRecordList(getApplicationContext(), 0);
			}else{
				lRecord = CheckRecordDB.getInstance().getRecordList(getApplicationContext(), 1);
			}
			cRAdapter = new CheckRecordAdapter(getApplicationContext(), lRecord);
			rLv.setAdapter(cRAdapter);
		} catch (DbException e) {
			LogUtils.e("查询考核记录异常", e);
		}
	}
	
	@Subscribe
	public void doCheckRecord(CheckRecordEvent ev) {
		Bundle bundle = new Bundle();
		// The id is a string taken from the event. The detail screen reads it under this key.
		bundle.putString("RecordId", ev.getRid());
		
		// The detail activity follows the same subject choice as the query, so a record opens on
		// the screen for its own subject.
		if (StageTheroy == 1) {
			openActivity(TheroyOneCheckRecordDetialActivity.class, bundle);
		}else{
			openActivity(TheroyFourCheckRecordDetialActivity.class, bundle);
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
