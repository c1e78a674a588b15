/*
 * Shows the user's wrongly answered theory-one questions as one pager page each, with a bottom bar
 * of three check boxes for the question list, favourites and the analysis. On start, the temporary
 * question table is refilled from the wrong-question data and counted. A non-empty table builds
 * the pager and syncs the bar to page 0; an empty or failing table shows the empty state. Each
 * page change reloads that question from the table and brings both toggle boxes in line with its
 * stored collect and answer tags. The two hand flags tell the shared listener whether a check
 * change came from the user or from that sync.
 */
package com.norlano.updriving.activity.student.theroyone;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.db.TempTheroyOneDB;
import com.norlano.updriving.db.entity.TempTheroyOne;
import com.norlano.updriving.event.student.theroystage.QuestionSelectBase;
import com.norlano.updriving.fragment.student.theroyone.TOneMyWrongAnswerFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.viewpop.TheroyOneCustomPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

public class  TheroyOneMyWrongProblemActivity extends BaseActivity{

	/**
	 * Created only when the question count is positive, so any code using it must allow for null.
	 */
	private TheroyOrderCheckAdapter	checkAdapter;
	@ViewInject(R.id.do_mywrong_pager)
	public ViewPager				pager;

	@ViewInject(R.id.list_mywrong_look)
	private CheckBox	look_cb;
	@ViewInject(R.id.do_mywrong_collection)
	private CheckBox	collection_cb;
	@ViewInject(R.id.show_mywrong_detial)
	private CheckBox	detial_cb;
	@ViewInject(R.id.theroy_multiStateView)
	private MultiStateView	multiStateView;
	@ViewInject(R.id.layout_title_mywrong)
	private LinearLayout	titleLayout;
	@ViewInject(R.id.layout_mywrong_main)
	private LinearLayout	mainLayout;
	
	private Drawable		dr;
	
	private TheroyOneCustomPop SOnePop;
	
	private View			cView;
	
	private TOneMyWrongAnswerFragment preFragment;
	
	/**
	 * True means the next check change on the box came from the user and must be written to the
	 * table or passed to the fragment. False means the change is only a sync and should update
	 * nothing but the text.
	 */
	private boolean			handCollectClick	= false;
	private boolean			handDetialClick		= false;
	
	private int Totalcount;
	private TempTheroyOne tOne;
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_theroyone_mywrong_problem;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		setTheroyContent();
	}

	@OnClick(R.id.common_head_return)
	public void doBack(View v){
		back();
	}
	
	public void setTheroyContent(){
		try {
			//每次做题之前初始化数据库内容
			TempTheroyOneDB.getInstance().insertMyWrongCheckData(getApplicationContext());
			// The pager reads this field as its page count, so it must be set before the adapter
			// is built.
			Totalcount = TempTheroyOneDB.getInstance().getTotalCout(getApplicationContext());
			if(Totalcount>0){
				// View state 0 shows the pager content; state 2 is used for both the empty table
				// and a database error.
				multiStateView.setViewState(0);
				titleLayout.setVisibility(View.VISIBLE);
				initQuestionAnswer();
			}else{
				multiStateView.setViewState(2);
				titleLayout.setVisibility(View.INVISIBLE);				
			}
		} catch (DbException e) {
			LogUtils.e("查询题目总数失败", e);
			multiStateView.setViewState(2);
			titleLayout.setVisibility(View.INVISIBLE);
		}	
		// Runs on every path, including the empty one, so the bar always gets its icons and the
		// shared listener.
		setBottomIcon();
	}
	
	public void initQuestionAnswer(){
		checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
		// Keeps two pages on each side alive, so the adapter's fragment map usually holds the
		// neighbours of the current page too.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(checkAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				initCurrentBar(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		initCurrentBar(0);
	}
	
	/**
	 * The pager position is 0-based, while question ids and the counter are 1-based. For example,
	 * position 2 of 10 shows "3/10" and loads question 3.
	 */
	public void initCurrentBar(int currentPage){
		look_cb.setText(currentPage+1+"/"+Totalcount);
		// 获取当前题目数据
		try {
			tOne = TempTheroyOneDB.getInstance().getQuestion(getApplicationContext(),currentPage+1);
			if(currentPage==0){
				//如果已收藏
				if(tOne.getCollectTag()==1){
					collection_cb.setText("已收藏");
				}else{
					collection_cb.setText("收藏");
				}
				//如果是已选择--查看解释
				if(tOne.getNowCorrect()==2){
					detial_cb.setText("收起解释");
				}else{
					detial_cb.setText("查看解释");
				}
			}
			//当前题被选中
			if(collection_cb.isChecked()){
				//已收藏
				if(tOne.getCollectTag()==1){
					collection_cb.setText("已收藏");
					handCollectClick=true;
				}else{
					handCollectClick=false;
					collection_cb.setChecked(false);
				}
			}else{
				//已收藏
				if(tOne.getCollectTag()==1){
					handCollectClick=false;
					collection_cb.setChecked(true);
				}else{
					collection_cb.setText("收藏");
					handCollectClick=true;
				}
			}
			if(detial_cb.isChecked()){
				//已做出选择
				if(tOne.getNowCorrect()==2){
					detial_cb.setText("收起解释");	
					handDetialClick=true;
				}else{
					handDetialClick=false;
					detial_cb.setChecked(false);
				}
			}else{
				//已做出选择
				if(tOne.getNowCorrect()==2){
					handDetialClick=false;
					detial_cb.setChecked(true);					
				}else{
					detial_cb.setText("查看解释");
					handDetialClick=true;
				}
			}
		} catch (DbException e) {
			// With tOne null, the collect branch of the listener still changes the text but skips
			// the table write.
			tOne = null;
			LogUtils.e("查询当前数据失败",e);
		}
	}
	
	public void setBottomIcon(){
		setRadioCompound(look_cb, R.drawable.question_all_bg);
		setRadioCompound(collection_cb, R.drawable.collection_qeustion_bg);
		setRadioCompound(detial_cb, R.drawable.analysis_detial_bg);
		// 第一页的同步发生在挂上监听之前，标志要在这里复位，否则用户的第一次点击会被当作同步
		handCollectClick = handDetialClick = true;
		look_cb.setOnCheckedChangeListener(checkL);
		collection_cb.setOnCheckedChangeListener(checkL);
		detial_cb.setOnCheckedChangeListener(checkL);
	}
	
	public void setRadioCompound(CheckBox tv,int drawable){
	    dr= getResources().getDrawable(drawable);
        // 这一步必须要做,否则不会显示.
        dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18),DisplayUtil.dip2px(getApplicationContext(), 18));
        tv.setCompoundDrawables(null, dr, null, null);
	}
	
	private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			switch (v.getId()) {
				case R.id.list_mywrong_look:
					if(isChecked){
						showQuestionPop();
					}
					break;
				case R.id.do_mywrong_collection:
					if(isChecked){
						collection_cb.setText("已收藏");
						// A false flag means initCurrentBar moved the box to match stored data, so
						// nothing is written or toasted.
						if(null!=tOne&&handCollectClick){
							try {
								tOne.setCollectTag(1);
								TempTheroyOneDB.getInstance().insertUserCollect(getApplicationContext(), tOne);
								showToast("收藏成功");
							} catch (DbException e) {
								LogUtils.e("插入用户错误异常", e);
								showToast("收藏失败");
							} 
						}
					}else {
						collection_cb.setText("收藏");
						if(null!=tOne&&handCollectClick){
							try {
								tOne.setCollectTag(0);
								TempTheroyOneDB.getInstance().delectUserCollect(getApplicationContext(), tOne);
								showToast("取消收藏");
							} catch (DbException e) {
								LogUtils.e("插入用户错误异常", e);
								showToast("收藏失败");
							} 
						}
					}
					// Reset after every event, so only the one sync change right after a cleared
					// flag is skipped.
					handCollectClick = true;
					break;
				case R.id.show_mywrong_detial:
					// The lookup fails when the current page's fragment was destroyed. In that
					// case, only the text changes.
					if(handDetialClick&&null!=checkAdapter){
						//查看解释
						preFragment = (TOneMyWrongAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
						if(null!=preFragment){
							preFragment.toggleAnalysis();
						}
					}
					if(isChecked){
						detial_cb.setText("收起解释");
					}else{
						detial_cb.setText("查看解释");
					}
					handDetialClick=true;
					break;
				default:
					break;
			}
		}
	};

	public void showQuestionPop(){
		try {
			// A new popup is built on each check, with right, wrong, unanswered and total counts
			// read fresh from the table.
			cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null);
			SOnePop = new TheroyOneCustomPop(this, mainLayout, cView, 
					TempTheroyOneDB.getInstance().getRightAnswerCount(getApplicationContext()), 
					TempTheroyOneDB.getInstance().getWrongAnswerCount(getApplicationContext()), 
					TempTheroyOneDB.getInstance().getUnAnswerCount(getApplicationContext()), 
					TempTheroyOneDB.getInstance().getTotalQuestion(getApplicationContext()),0);
			// Unchecking on dismiss lets the next tap fire a checked event again and reopen the
			// popup.
			SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				//pop取消时恢复radiocheckbox
				look_cb.setChecked(false);
				}
			});
		} catch (DbException e) {
			LogUtils.e("查询失败", e);
			showToast("数据初始化失败");
			// Also unchecked on failure, so the box is not stuck in its checked state.
			look_cb.setChecked(false);
		}

	}
	
	//点击跳转---平滑移动到指定位置
	@Subscribe
	public void doPopClick(QuestionSelectBase event){
		// The event position is used directly as the 0-based pager index.
		pager.setCurrentItem(event.getPosition(),true);
	}
	
	/**
	 * Marks the analysis box checked without calling toggleAnalysis. If it was unchecked, the flag
	 * becomes false and the listener only changes the text. If it was already checked, no event
	 * fires and the flag stays true.
	 */
	public void showDetialCheck(){
		handDetialClick=detial_cb.isChecked();
		detial_cb.setChecked(true);
	}
	
	//滑动到下一道题目，已是最后一道时提示
	public void moveToNext(){
		// Index Totalcount-1 is the last page. For example, with 5 questions the pager moves from
		// index 3 to 4, and a call at index 4 shows the toast instead.
		if(pager.getCurrentItem()<=Totalcount-2){			
			pager.setCurrentItem(pager.getCurrentItem()+1, true);
		}else{
			showToast("已经是最后一道题");
		}
	}
	
	public void back(){
		AppStackManager.getInstance().killActivity(this);
	}
	
	/**
	 * Tracks the fragments that are currently live by position, so the activity can reach the
	 * current page's fragment.
	 */
	class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {
		
		private Fragment fragment;
		/**
		 * Its capacity is read from Totalcount when the adapter is built, which is after the count
		 * is loaded.
		 */
		private SparseArray<Fragment> fragments = new SparseArray<Fragment>(getCount());
		
		public TheroyOrderCheckAdapter(FragmentManager fm) {
            super(fm);
        }
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragments.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Dropped here so that getFragment returns null, not a destroyed fragment.
			fragments.remove(position);
		}

		public Fragment getFragment(int position) {
			return fragments.get(position);
		} 

		
        @Override
        public Fragment getItem(int position) {
        	fragment = TOneMyWrongAnswerFragment.newInstance();
    		Bundle bundle = new Bundle();
    		// Each fragment receives the 1-based question id that initCurrentBar uses for the same
    		// page.
    		bundle.putSerializable("QuestionID", position+1);
    		fragment.setArguments(bundle);
        	return fragment;
        }

        @Override
        public int getCount() {
            return Totalcount;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        	super.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object item) {
          // POSITION_NONE makes the pager rebuild every page whenever the adapter's data set is
          // reported changed.
          return POSITION_NONE;
        }
    }
	
	@Override
	public void onDestroy() {
		// Clears the pager's page views before the activity's own teardown.
		pager.removeAllViews();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The system back key and the header return button both close through AppStackManager.
		back();
	}
}
