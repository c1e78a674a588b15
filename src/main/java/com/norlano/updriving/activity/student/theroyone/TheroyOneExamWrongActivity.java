/*
 * Shows the questions the student got wrong in a mock exam, one per ViewPager page, with three
 * bottom check boxes for a quick-jump popup, favouriting and showing the analysis.
 * setTheroyContent loads the list from TempTheroyOneDB and, when it is non-empty, builds the
 * pager. On each page selection, initCurrentBar syncs the favourite and analysis boxes with the
 * stored question. Because those boxes are changed from code as well as by the user, the
 * handCollectClick and handDetialClick flags tell the shared listener whether a change is a sync,
 * which only relabels, or a user action, which writes to the database or toggles the page's
 * analysis. The listener is attached only after the first page has been synced.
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
import com.norlano.updriving.fragment.student.theroyone.TOneExamWrongAnswerFragment;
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

import java.util.List;

/** 模拟考试错题Activity**/
public class TheroyOneExamWrongActivity extends BaseActivity {

	/**标题控件**/
	@ViewInject(R.id.layout_title_exwrong)
	private LinearLayout titleLayout;
	/**容器控件**/
	@ViewInject(R.id.theroy_multiStateView)
	private MultiStateView multiStateView;
	/**主控件**/
	@ViewInject(R.id.layout_exwrong_main) 
	private LinearLayout mainLayout;
	/**题目成员列表**/
	private List<TempTheroyOne> listData;
	/**
	 * 题目显示ViewPager自定义组件
	 */
	@ViewInject(R.id.do_exwrong_pager)
	public ViewPager pager;
	/**
	 * 当前Pager显示的Fragment
	 */
	private TOneExamWrongAnswerFragment preFragment;
	/**
	 * 题目搜索控件
	 */
	@ViewInject(R.id.list_exwrong_look)
	private CheckBox look_cb;
	/**
	 * 收藏按钮控件
	 */
	@ViewInject(R.id.do_exwrong_collection)
	private CheckBox collection_cb;
	/**
	 * 显示解析控件
	 */
	@ViewInject(R.id.show_exwrong_detial)
	private CheckBox detial_cb;
	/**
	 * 题目总数
	 */
	private int Totalcount;
	/**
	 * 当前题目数据类
	 */
	private TempTheroyOne tOne;
	/**底部按钮图标**/
	private Drawable dr;
	/**PopUpWindow控制**/
	private TheroyOneCustomPop SOnePop;
	/**弹出框显示View**/
	private View cView;
	/**适配器**/
	private TheroyOrderCheckAdapter checkAdapter;
	
	@Override
	public int getLayoutResource() {
		return R.layout.activity_theroyone_examwrong;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		// ViewUtils.inject fills the @ViewInject fields and binds @OnClick, so it must run before
		// setTheroyContent touches any view.
		ViewUtils.inject(this);
		//初始化控件
		setTheroyContent();
	}
	
	/**
	 * 关于返回
	 */
	@OnClick(R.id.header_layout_leftview_back)
	public void doBack(View v){
		this.back();
	}
	
	/**
	 *查询出题目数据
	 */
	public void setTheroyContent(){
		try {
			listData = TempTheroyOneDB.getInstance().getExamWrongAnswerList(getApplicationContext());
			// A null list is treated like an empty one; Totalcount drives the page count, the
			// counter label and the last-page check in moveToNext.
			if(listData != null){
				Totalcount = listData.size();
			}else{
				Totalcount = 0;
			}
			// With questions, state 0 is shown with the title and the pager is built; otherwise,
			// and also when the query throws, state 2 is shown with the title hidden and no
			// adapter is set.
			if(Totalcount > 0){
				multiStateView.setViewState(0);
				titleLayout.setVisibility(View.VISIBLE);
				//初始化题目控件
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
		//设置底部事件
		this.setBottomIcon();
	}
	
	/**
	 * 初始化题目选项
	 */
	public void initQuestionAnswer(){
			//设置适配器
			checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
			//设置缓存页面为2
			pager.setOffscreenPageLimit(2);
			//设置适配器
			pager.setAdapter(checkAdapter);
			//设置切换事件
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				public void onPageScrollStateChanged(int state) {}
				
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				
				// Each page change re-reads that question, so the favourite and analysis boxes
				// follow its stored state.
				public void onPageSelected(int position) {
					//初始化当前checkbox控件显示值
					TheroyOneExamWrongActivity.this.initCurrentBar(position);
				}
			});
			//初始化当前checkbox控件显示值
			initCurrentBar(0);
	}
	
	/**
	 * 初始化当前checkbox控件显示值
	 */
	public void initCurrentBar(int currentPage){
		// The counter is one-based: index 2 of 10 questions shows 3/10.
		look_cb.setText((currentPage+1) + "/" + Totalcount);
		try {
			// Looks up the stored question by the list item's temp id; tOne is the object the
			// favourite listener later writes through.
			tOne = TempTheroyOneDB.getInstance().getQuestion(getApplicationContext(), listData.get(currentPage).getTempId());
			// Page 0 is synced from setTheroyContent before setBottomIcon attaches the listener,
			// so a setChecked below changes no label there; the labels are set directly instead.
			if(currentPage == 0){
				if(tOne.getCollectTag() == 1){
					collection_cb.setText("已收藏");
				}else{
					collection_cb.setText("收藏");
				}
				if(tOne.getNowCorrect()==2){
					detial_cb.setText("收起解释");
				}else{
					detial_cb.setText("查看解释");
				}
			}
			// When box and stored tag agree, only the label is set and the flag is true; when they
			// differ, the flag is cleared before setChecked so the listener relabels without a
			// database write. Example: box checked, tag 0 → flag false, setChecked(false),
			// listener shows 收藏 and sets the flag back to true.
			if(collection_cb.isChecked()){
				if(tOne.getCollectTag() == 1){
					collection_cb.setText("已收藏");
					handCollectClick = true;
				}else{
					handCollectClick = false;	
					collection_cb.setChecked(false);
				}
			}else{
				if(tOne.getCollectTag() == 1){
					handCollectClick = false;	
					collection_cb.setChecked(true);
				}else{
					collection_cb.setText("收藏");
					handCollectClick = true;
				}
			}
			// Same scheme for the analysis box: a nowCorrect of 2 maps to checked, and a mismatch
			// is fixed with the flag cleared so toggleAnalysis is not called for the sync.
			if(detial_cb.isChecked()){
				if(tOne.getNowCorrect()==2){
					detial_cb.setText("收起解释");
					handDetialClick = true;	
				}else{
					handDetialClick = false;	
					detial_cb.setChecked(false);
				}
			}else{
				if(tOne.getNowCorrect()==2){
					handDetialClick = false;	
					detial_cb.setChecked(true);
				}else{
					detial_cb.setText("查看解释");
					handDetialClick = true;
				}
			}
		} catch (DbException e) {
			// With tOne null the favourite listener skips its database calls.
			tOne = null;
			LogUtils.e("查询当前数据失败", e);
		}
	}
	/**
	 * 设置底部按钮图标
	 */
	public void setBottomIcon(){
		//设置试题
		this.setRadioCompound(look_cb,R.drawable.question_all_bg);
		//设置收藏
		this.setRadioCompound(collection_cb, R.drawable.collection_qeustion_bg);
		//设置解析
		this.setRadioCompound(detial_cb, R.drawable.analysis_detial_bg);
		//设置事件监听
		// 第一页的同步发生在挂上监听之前，标志要在这里复位，否则用户的第一次点击会被当作同步
		handCollectClick = handDetialClick = true;
		look_cb.setOnCheckedChangeListener(checkL);
		collection_cb.setOnCheckedChangeListener(checkL);
		detial_cb.setOnCheckedChangeListener(checkL);
	}
	/**
	 * 设置checkbox图标
	 */
	public void setRadioCompound(CheckBox tv,int drawable){
		// The icon is scaled to an 18 dp square and placed above the text.
		dr = getResources().getDrawable(drawable);
		dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18), DisplayUtil.dip2px(getApplicationContext(), 18));
		tv.setCompoundDrawables(null, dr, null, null);
	}
	
	/**
	 * 设置底部按钮点击事件
	 */
	private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch(buttonView.getId()){
			case R.id.list_exwrong_look:
				// Only checking opens the popup; its dismiss unchecks the box so the next tap
				// opens it again, and that unchecked event does nothing here.
				if(isChecked){
					showQuestionPop();	
				}
				break;
			case R.id.do_exwrong_collection:
				if(isChecked){
					collection_cb.setText("已收藏");
					// The label follows the box in every case, but the database is written only
					// for a user change with a loaded question.
					if(tOne!=null && handCollectClick){
						try {
							tOne.setCollectTag(1);//更新收藏状态
							TempTheroyOneDB.getInstance().insertUserCollect(getApplicationContext(),tOne);
							showToast("收藏成功");
						} catch (DbException e) {
							LogUtils.e("插入用户错误异常", e);
							showToast("收藏失败");
						}
					}
				}else{
					collection_cb.setText("收藏");
					if(tOne!=null && handCollectClick){
						try {
							tOne.setCollectTag(0);//更新收藏状态
							TempTheroyOneDB.getInstance().delectUserCollect(getApplicationContext(),tOne);
							showToast("取消收藏");
						} catch (DbException e) {
							LogUtils.e("插入用户错误异常", e);
							showToast("收藏失败");
						}
					}
				}
				// Resetting here ends a sync started in initCurrentBar, so the next change counts
				// as the user's.
				handCollectClick = true;
				break;	
				case R.id.show_exwrong_detial:
					if(handDetialClick){
						//调用回调点击方法 切换是否查看分析
						preFragment = (TOneExamWrongAnswerFragment)checkAdapter.getFragment(pager.getCurrentItem());
						if(preFragment != null){
							preFragment.toggleAnalysis();
						}
					}
					if(isChecked){
						detial_cb.setText("收起解释");
					}else{
						detial_cb.setText("查看解释");
					}
					handDetialClick = true;
					break;
			}
		}
	};
	/** 题目快查总界面**/
	public void showQuestionPop(){
		try {
			cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage,null);
			// The list is queried again rather than reusing listData; the popup gets the main
			// layout, the total count and that list.
			SOnePop = new TheroyOneCustomPop(this, mainLayout, cView, 0,Totalcount,0,TempTheroyOneDB.getInstance().getExamWrongAnswerList(getApplicationContext()),0);
			//设置消失回调
			SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					look_cb.setChecked(false);
				}
			});
		} catch (DbException e) {
			LogUtils.e("查询失败", e);
			showToast("数据初始化失败");
			// On failure the box is unchecked at once so another tap can retry.
			look_cb.setChecked(false);
		}
	}
	@Subscribe
	public void doPopClick(QuestionSelectBase event){
		// Jumps with animation to the position carried by a QuestionSelectBase event from the Otto
		// bus; the page change then runs initCurrentBar.
		pager.setCurrentItem(event.getPosition(), true);
	}
	/**
	 * Activity销毁
	 */
	@Override
	public void onDestroy() {
		// Pager views are removed before the base teardown.
		pager.removeAllViews();
		super.onDestroy();
	}
	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		//返回
		this.back();
	}
	
	/**
	 * Checks the detail box from code. The flag is false when the box will change, so the listener
	 * changes only the label and does not call toggleAnalysis a second time.
	 */
	public void showDetialCheck(){
		handDetialClick = detial_cb.isChecked();
		// If the box is already checked, setChecked(true) fires no change and the flag stays true.
		detial_cb.setChecked(true);
	}
	
	public void moveToNext(){
		// An index of at most Totalcount-2 has a following page: with 5 questions, index 3
		// advances to 4 and index 4 shows the last-question toast.
		if(pager.getCurrentItem()<=(Totalcount - 2) ){
			pager.setCurrentItem(pager.getCurrentItem()+1, true);
		}else{
			showToast("已经是最后一道题");
		}
	}
	
	/**
	 * 返回
	 */
	public void back(){
		// Both the header back button and the system back key close the activity through this
		// call.
		AppStackManager.getInstance().killActivity(this);
	}
	/**
	 * 题目页面适配器
	 */
	class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {
		private Fragment fragment;
		/**
		 * Field initializers run after super(fm), and the adapter is created only after Totalcount
		 * is set, so getCount() gives the real size as initial capacity.
		 */
		private SparseArray<Fragment> fragments = new SparseArray<Fragment>(getCount());
		public TheroyOrderCheckAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Records the fragment the base class returns, whether new or restored, so getFragment
			// can reach live pages.
			Fragment fragment= (Fragment) super.instantiateItem(container, position);
			fragments.put(position, fragment);
			return fragment;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Removing on destroy keeps getFragment from returning a fragment whose page has left
			// the pager.
			fragments.remove(position);
		}
		/**
		 * 获取指定位置的Fragment
		 * @param position
		 * @return
		 */
		public Fragment getFragment(int position){
			return fragments.get(position);
		}
		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment whose QuestionID argument is the list item's id.
			fragment = TOneExamWrongAnswerFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putSerializable("QuestionID",listData.get(position).getId());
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
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager recreate every page whenever the adapter is notified
			// of a change.
			return POSITION_NONE;
		}
	}
	/**手动点击标志**/
	private boolean handCollectClick = false;
	/**手动点击标志**/
	private boolean handDetialClick = false;
}
