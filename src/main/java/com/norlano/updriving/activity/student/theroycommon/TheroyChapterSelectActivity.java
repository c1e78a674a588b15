/*
 * Lists the chapters of subject one or subject four, chosen by the "StageTheroy" extra, and opens
 * that subject's chapter practice screen. initList builds the chapter titles for the chosen
 * subject and binds them to a StageTheroyChapterAdapter. doChapterSelect forwards the event's
 * chapter id as "ChapterId" to TheroyOneChapterActivity or TheroyFourChapterActivity.
 */
package com.norlano.updriving.activity.student.theroycommon;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourChapterActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneChapterActivity;
import com.norlano.updriving.adapter.student.StageTheroyChapterAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.event.student.theroystage.StageTheroyChapterEvent;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：科目一科目四的专项知识点选择
 */
public class TheroyChapterSelectActivity extends BaseActivity{

	@ViewInject(R.id.thoroy_chapter_lv)
	private ListView cLv;
	private StageTheroyChapterAdapter cAdapter;
	private TitleBarView titleBarView;
	private List<String> cList;
	/**
	 * 1 selects subject one; every other value is treated as subject four, both for the list and
	 * for the target screen.
	 */
	private int StageTheroy = 1;//默认科目一
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_theroy_chapter_select;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		// Read before initList, because the list contents depend on it. A missing key gives 1; a
		// missing extras bundle gives null.
		StageTheroy = getIntent().getExtras().getInt("StageTheroy", 1);
		initTitleBar();
		initList();
	}
	
	public void initList() {
		cList = new ArrayList<String>();
		// Subject one has four chapters and subject four has seven. The numbering inside each
		// title is display text only.
		if (StageTheroy == 1) {
			cList.add("1、道路交通安全法律、法规和规章");
			cList.add("2、道路交通信号");
			cList.add("3、安全行车、文明驾驶基础知识");
			cList.add("4、机动车驾驶操作相关基础知识");
		}else{
			cList.add("1、违法行为综合判断与案例分析");
			cList.add("2、安全行车常识");
			cList.add("3、常见交通标志、标线和交警手势信号辨识");
			cList.add("4、驾驶职业道德和文明驾驶常识");
			cList.add("5、恶劣气候和复杂道路条件下驾驶常识");
			cList.add("6、紧急情况下避险常识");
			cList.add("7、交通事故救护及常见危化品处置常识");
		}
		
		cAdapter = new StageTheroyChapterAdapter(getApplicationContext(), cList);
		cLv.setAdapter(cAdapter);
	}
	
	public void initTitleBar() {
		titleBarView = getHeadbar();
		if (null != titleBarView) {
			titleBarView.setLeftTvText("专项选择");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}
	
	@Subscribe
	public void doChapterSelect(StageTheroyChapterEvent ev){
		Bundle bundle = new Bundle();
		// The chapter id comes from the event as given, not from the list position.
		bundle.putInt("ChapterId", ev.getChapterId());
		// The same StageTheroy test used for the list decides the target activity, so a chapter
		// always opens under the matching subject.
		if (StageTheroy == 1) {
			openActivity(TheroyOneChapterActivity.class, bundle);
		}else{
			openActivity(TheroyFourChapterActivity.class, bundle);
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
