/*
 * Shows the exam questions the user answered wrongly, one per ViewPager page, above a bar of three
 * checkboxes: a page counter that opens a question picker popup, a collect toggle saved to the
 * database, and an explanation toggle that is passed on to the current page's fragment.
 * setTheroyContent loads the list and builds the pager when the list is not empty, then
 * setBottomIcon attaches the shared listener. On each page change, initCurrentBar reloads the
 * question and moves both toggles to its stored state. The handCollectClick and handDetialClick
 * flags let the listener tell those code-driven changes apart from user taps.
 */
package com.norlano.updriving.activity.student.theroyfour;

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
import com.norlano.updriving.db.TempTheroyFourDB;
import com.norlano.updriving.db.entity.TempTheroyFour;
import com.norlano.updriving.event.student.theroystage.QuestionSelectBase;
import com.norlano.updriving.fragment.student.theroyfour.TFourExamWrongAnswerFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.viewpop.TheroyFourCustomPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

import java.util.List;

public class TheroyFourExamWrongActivity extends BaseActivity {
	/**
	 * Number of wrong-answer questions and the adapter's page count; it is 0 when the query
	 * returns null or fails.
	 */
	private int Totalcount;
	private List<TempTheroyFour> listData;
	private Drawable dr;
	/**
	 * Question on the current page, loaded fresh from the database by initCurrentBar; collect
	 * changes are written through it.
	 */
	private TempTheroyFour tFour;
	private View cView;
	private TheroyFourCustomPop SOnePop;
	/**
	 * False means the next check change on the collect box comes from code syncing to a question,
	 * so the listener only updates the label, skips the database write and then sets the flag back
	 * to true. handDetialClick does the same for the explanation box.
	 */
	private boolean handCollectClick = false;
	private boolean handDetialClick = false;
	private TFourExamWrongAnswerFragment preFragment;
	private TheroyOrderCheckAdapter checkAdapter;
	@ViewInject(R.id.do_exwrong_pager)
	public ViewPager pager;
	@ViewInject(R.id.list_exwrong_look)
	private CheckBox look_cb;
	@ViewInject(R.id.do_exwrong_collection)
	private CheckBox collection_cb;
	@ViewInject(R.id.show_exwrong_detial)
	private CheckBox detial_cb;
	@ViewInject(R.id.layout_title_exwrong)
	private LinearLayout titleLayout;
	@ViewInject(R.id.theroy_multiStateView)
	private MultiStateView multiStateView;
	@ViewInject(R.id.layout_exwrong_main)
	private LinearLayout mainLayout;

	private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()){
				case R.id.list_exwrong_look:
					if (isChecked){
						showQuestionPop();
					}
					break;
				case R.id.do_exwrong_collection:
					if (isChecked){
						collection_cb.setText("已收藏");
						// The null check covers the case where initCurrentBar's last query failed
						// and cleared tFour.
						if (tFour != null && handCollectClick) {
							try {
								tFour.setCollectTag(1);
								TempTheroyFourDB.getInstance().insertUserCollect(getApplicationContext(), tFour);
								showToast("收藏成功");
							} catch (DbException e) {
								LogUtils.e("插入用户错误异常", e);
								showToast("收藏失败");
							}
						}
					} else {
						collection_cb.setText("收藏");
						if (tFour != null && handCollectClick) {
							try {
								tFour.setCollectTag(0);
								TempTheroyFourDB.getInstance().delectUserCollect(getApplicationContext(), tFour);
								showToast("取消收藏");
							} catch (DbException e) {
								LogUtils.e("插入用户错误异常", e);
								showToast("收藏失败");
							}
						}
					}
					// The flag is reset after every change, so a code-driven setChecked suppresses
					// only the one event it causes.
					handCollectClick = true;
					break;
				case R.id.show_exwrong_detial:
					// On a user tap, the current page's fragment flips its explanation; the label
					// below follows the box state in either case.
					if (handDetialClick && checkAdapter != null){
						preFragment = (TFourExamWrongAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
						if (preFragment != null) {
							preFragment.toggleAnalysis();
						}
					}
					if (isChecked){
						detial_cb.setText("收起解释");
					} else {
						detial_cb.setText("查看解释");
					}
					handDetialClick = true;
					break;
			}
		}
	};

	@Override
	public int getLayoutResource() {
		return R.layout.activity_theroyfour_exam_wrong;

	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		setTheroyContent();
	}

	@OnClick(R.id.nav_icon_detial_back)
	public void doBack(View v){
		back();
	}

	public void setTheroyContent(){
		try {
			listData = TempTheroyFourDB.getInstance().getExamWrongAnswerList(getApplicationContext());
			if (listData != null) {
				Totalcount = listData.size();
			} else {
				Totalcount = 0;
			}
			if (Totalcount > 0) {
				// A non-empty list shows view state 0 and the title bar. An empty, null or failing
				// query shows state 2 with the title hidden and builds no adapter, so checkAdapter
				// stays null.
				multiStateView.setViewState(0);
				titleLayout.setVisibility(View.VISIBLE);
				initQuestionAnswer();
			} else {
				multiStateView.setViewState(2);
				titleLayout.setVisibility(View.INVISIBLE);
			}
		} catch (DbException e) {
			LogUtils.e("查询题目总数失败", e);
			multiStateView.setViewState(2);
			titleLayout.setVisibility(View.INVISIBLE);
		}
		setBottomIcon();
	}

	public void initQuestionAnswer(){
		checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
		// Two pages on each side stay instantiated, so their fragments remain registered in the
		// adapter's position map.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(checkAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				//开始拖动时只调用stop方法停止当前页的视频
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					// getCurrentItem still returns the page being left at this point.
					preFragment = (TFourExamWrongAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
					if (preFragment != null) {
						preFragment.stopVideo();
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// By now getCurrentItem equals position, so initCurrentBar finds the new page's
				// fragment.
				initCurrentBar(position);
			}
		});
		// ViewPager does not call onPageSelected for the initial page, so page 0 is synced here
		// explicitly.
		initCurrentBar(0);
	}

	public void initCurrentBar(int currentPage){
		// The int sum is formed before string concatenation, so index 2 of 12 reads "3/12".
		look_cb.setText(currentPage+1+"/"+ Totalcount);
		try {
			// currentPage must be below Totalcount. A database failure clears tFour, and the bar
			// keeps the previous question's state.
			tFour = TempTheroyFourDB.getInstance().getQuestion(getApplicationContext(),listData.get(currentPage).getTempId());
			// Page 0 labels are set directly because on the first call no listener is attached yet
			// to update them.
			if (currentPage == 0){
				if (tFour.getCollectTag() == 1){
					collection_cb.setText("已收藏");
				}else {
					collection_cb.setText("收藏");
				}
				if (tFour.getNowCorrect() == 2){
					detial_cb.setText("收起解释");
				}else {
					detial_cb.setText("查看解释");
				}
			}
			// Example: the box is checked and the new question has collect tag 0. The flag goes
			// false, and setChecked(false) fires the listener, which sets the label "收藏", skips
			// the delete and restores the flag. When the box already matches, only the label is
			// set and the flag stays true for user taps.
			if (collection_cb.isChecked()){
				if (tFour.getCollectTag() == 1){
					collection_cb.setText("已收藏");
					handCollectClick = true;
				} else {
					handCollectClick = false;
					collection_cb.setChecked(false);
				}
			} else {
				if (tFour.getCollectTag() == 1){
					handCollectClick = false;
					collection_cb.setChecked(true);
				} else {
					collection_cb.setText("收藏");
					handCollectClick = true;
				}
			}
			// The explanation box follows the same pattern, driven by whether getNowCorrect is 2;
			// the suppressed event keeps toggleAnalysis from running during a page change.
			if (detial_cb.isChecked()){
				if (tFour.getNowCorrect() == 2){
					detial_cb.setText("收起解释");
					handDetialClick = true;
				} else {
					handDetialClick = false;
					detial_cb.setChecked(false);
				}
			} else {
				if (tFour.getNowCorrect() == 2){
					handDetialClick = false;
					detial_cb.setChecked(true);
				} else {
					detial_cb.setText("查看解释");
					handDetialClick = true;
				}
			}
			preFragment = (TFourExamWrongAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
			// For answer type 3, a later page only shows its video view, while page 0 starts
			// playback.
			if (tFour.getAnswerType() == 3){
				if (currentPage != 0){
					if (preFragment != null) {
						preFragment.showVideoView();
					}
				}else {
					if (preFragment != null) {
						preFragment.playVideo();
					}
				}
			}
		} catch (DbException e) {
			tFour = null;
			LogUtils.e("查询当前数据失败", e);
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
		dr = getResources().getDrawable(drawable);
		// Bounds are an 18dp square converted to pixels, placed above the checkbox text.
		dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18.0F), DisplayUtil.dip2px(getApplicationContext(), 18.0F));
		tv.setCompoundDrawables(null, dr, null, null);
	}

	public void showQuestionPop(){
		try {
			cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null);
			// The list is queried again instead of reusing listData; if the query fails, no popup
			// is built.
			SOnePop = new TheroyFourCustomPop(TheroyFourExamWrongActivity.this,mainLayout,cView,0, Totalcount,0, TempTheroyFourDB.getInstance().getExamWrongAnswerList(getApplicationContext()),0);
			SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Unchecking on dismiss lets the next tap check the box again and reopen the
					// popup, because the listener ignores the unchecked case.
					look_cb.setChecked(false);
				}
			});
		} catch (DbException e) {
			LogUtils.e("查询失败", e);
			showToast("数据初始化失败");
			look_cb.setChecked(false);
		}
	}

	/**
	 * Otto event from the picker popup. The smooth scroll triggers onPageSelected, which syncs the
	 * bar for the chosen page.
	 */
	@Subscribe
	public void doPopClick(QuestionSelectBase event){
		pager.setCurrentItem(event.getPosition(),true);
	}

	/**
	 * 打开详情
	 */
	public void showDetialCheck(){
		// Clearing the flag makes the listener only set the label, without calling toggleAnalysis
		// on the current fragment.
		handDetialClick = false;
		detial_cb.setChecked(true);
	}

	/**
	 * 滑动到下一页
	 */
	public void moveToNext(){
		// A next page exists while the index is at most Totalcount-2. With 5 questions, index 3
		// moves to 4, and index 4 shows the last-question toast.
		if (pager.getCurrentItem() <= Totalcount-2){
			pager.setCurrentItem(pager.getCurrentItem()+1,true);
		} else {
			showToast("已经是最后一道题");
		}
	}
	

	public void back(){
		// Removal goes through AppStackManager; onBackPressed also routes here.
		AppStackManager.getInstance().killActivity(this);
	}
	/**
	 * Records live fragments by position, so the activity can reach the current page's fragment
	 * for video and explanation calls.
	 */
	class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {
		/**
		 * The initial capacity comes from getCount at construction, which is Totalcount.
		 */
		private SparseArray<Fragment> fragments = new SparseArray<Fragment>(getCount());
		private Fragment fragment;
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
			// Pages dropped beyond the offscreen limit leave the map, so getFragment returns null
			// for them and callers check for null.
			fragments.remove(position);
		}
		public Fragment getFragment(int position) {
			return fragments.get(position);
		}
		@Override
		public Fragment getItem(int position) {
			fragment = TFourExamWrongAnswerFragment.newInstance();
			Bundle bundle = new Bundle();
			// Each page receives its question's id and its own position as arguments.
			bundle.putSerializable("QuestionID",listData.get(position).getId());
			bundle.putSerializable("Position",position);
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
			// POSITION_NONE makes the pager recreate every page on a data-set change instead of
			// reusing them.
			return POSITION_NONE;
		}
	}

	@Override
	public void onDestroy() {
		//释放 pager 的全部子 view
		pager.removeAllViews();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
