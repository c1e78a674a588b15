/*
 * Shows a fixed list of answering-tip topics for the theory tests and opens the chosen topic in
 * TextReadingActivity. initAfter injects views, sets up the title bar, then initViews fills ltext
 * through initData and binds it to a TextFocusAdapter. A tap arrives in doListSelect as a
 * TextFocusListEvent, whose position selects the entry in ltext. That entry is passed in a Bundle
 * under StageOneListData.
 */
package com.norlano.updriving.activity.student.theroycommon;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norlano.updriving.R;
import com.norlano.updriving.adapter.student.TextFocusAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.student.TextFocusEntity;
import com.norlano.updriving.event.student.theroystage.TextFocusListEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：科目一科目四相关考技巧共用
 */
public class AnswerSkillActivity extends BaseActivity{

	private TitleBarView titleBarView;
	
	@ViewInject(R.id.answer_skill_lv)
	private ListView asLv;
	private TextFocusAdapter asAdapter;
	private List<TextFocusEntity> ltext;
	private TextFocusEntity focusTextltext;
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_answer_skill;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		// Must run before initViews, because asLv is only set by the @ViewInject annotation and is
		// null until this call.
		ViewUtils.inject(this);
		initTitleBar();
		initViews();
	}
	
	public void initTitleBar() {
		titleBarView = getHeadbar();
		// When getHeadbar returns null, both the title text and the back click handler are
		// skipped.
		if (null != titleBarView) {
			titleBarView.setLeftTvText("答题技巧");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}
	
	/**
	 * Builds seven entries in display order, so an entry's list index equals the position a
	 * TextFocusListEvent reports. Each third argument is a .txt file name that TextReadingActivity
	 * loads as an asset. focusTextltext is only a scratch reference, and each add stores a new
	 * object.
	 */
	public void initData() {
		ltext = new ArrayList<TextFocusEntity>();
		
		focusTextltext = new TextFocusEntity("考试技巧", "100%通过理论考试技巧", "kaoshijiqiao.txt");
		ltext.add(focusTextltext);
		focusTextltext = new TextFocusEntity("交规技巧", "交通安全规范要点技巧", "jiaoguijiqiao.txt");
		ltext.add(focusTextltext);
		focusTextltext = new TextFocusEntity("处罚相关题技巧",  "处罚题目要点快速技巧", "chufaxiangguantijiqiao.txt");
		ltext.add(focusTextltext);
		focusTextltext = new TextFocusEntity("处罚金额题技巧",  "处罚题目要点快速技巧", "chufajinetijiqiao.txt");
		ltext.add(focusTextltext);
		focusTextltext = new TextFocusEntity("安全距离题技巧",  "安全距离题技巧", "anquanjulitijiqiao.txt");
		ltext.add(focusTextltext);
		focusTextltext = new TextFocusEntity("最高、最低时速题技巧",  "最高、最低时速题技巧", "zuidizuigaoshisutijiqiao.txt");
		ltext.add(focusTextltext);
		focusTextltext = new TextFocusEntity("日期类题技巧",  "日期类题技巧", "riqileitijiqiao.txt");
		ltext.add(focusTextltext);
	}

	public void initViews(){
		initData();
		// initData has to run first, since ltext is null until it creates the list.
		asAdapter = new TextFocusAdapter(getApplicationContext(), ltext);
		asLv.setAdapter(asAdapter);
	}
	
	@Subscribe
	public void doListSelect(TextFocusListEvent ev) {
		Bundle bundle =  new Bundle();
		// The position indexes ltext directly, so it must lie between 0 and 6 for these seven
		// entries.
		bundle.putSerializable(BSConstants.getInstance().StageOneListData, ltext.get(ev.getPosition()));
		openActivity(TextReadingActivity.class, bundle);
	}
	
	/**
	 * The title bar icon and the system back key both close the screen through this method.
	 */
	public void back() {
		AppStackManager.getInstance().killActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
}
