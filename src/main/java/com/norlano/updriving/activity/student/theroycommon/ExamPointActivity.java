/*
 * Shows a fixed list of exam key-point topics and opens the chosen one in TextReadingActivity.
 * initAfter injects views, sets up the title bar, then binds the list that initData builds.
 * doListSelect maps the tapped position from a TextFocusListEvent to its entry. The entry is
 * passed under StageOneListData, the same key AnswerSkillActivity uses.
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
 * 类描述：科目一科目四相关要点共用
 */
public class ExamPointActivity extends BaseActivity{

	private TitleBarView titleBarView;
	
	@ViewInject(R.id.exam_point_lv)
	private ListView expLv;
	private TextFocusAdapter epAdapter;
	private List<TextFocusEntity> ltext;
	private TextFocusEntity focusTextltext;
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_exam_point;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		// Must come before initViews, since expLv is null until the annotation is processed.
		ViewUtils.inject(this);
		initTitleBar();
		initViews();
	}
	
	public void initTitleBar() {
		titleBarView = getHeadbar();
		if (null != titleBarView) {
			titleBarView.setLeftTvText("考试要点");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}
	
	/**
	 * Five entries in display order, so list positions 0 to 4 match the indexes used in
	 * doListSelect. Each third argument names a .txt asset that TextReadingActivity reads.
	 */
	public void initData() {
		ltext = new ArrayList<TextFocusEntity>();
		
		focusTextltext = new TextFocusEntity("合格标准", "考试内容及合格标准", "hegebiaozhun.txt");
		ltext.add(focusTextltext);
		focusTextltext = new TextFocusEntity("扣分细则", "2015交规扣分标准", "koufenxizhe.txt");
		ltext.add(focusTextltext);
		focusTextltext = new TextFocusEntity("手势口诀",  "8种交警手势信号口诀", "shoushikoujue.txt");
		ltext.add(focusTextltext);
		focusTextltext = new TextFocusEntity("酒驾要点", "最新酒驾知识要点总结", "jiujiayaodian.txt");
		ltext.add(focusTextltext);
		focusTextltext = new TextFocusEntity("易混淆知识点", "各类容易混淆的知识点", "yihunxiaozhishidian.txt");
		ltext.add(focusTextltext);
	}

	public void initViews(){
		initData();
		epAdapter = new TextFocusAdapter(getApplicationContext(), ltext);
		expLv.setAdapter(epAdapter);
	}
	
	@Subscribe
	public void doListSelect(TextFocusListEvent ev) {
		Bundle bundle =  new Bundle();
		// A position outside 0 to 4 would throw IndexOutOfBoundsException from ltext.get.
		bundle.putSerializable(BSConstants.getInstance().StageOneListData, ltext.get(ev.getPosition()));
		openActivity(TextReadingActivity.class, bundle);
	}
	
	public void back() {
		AppStackManager.getInstance().killActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
}
