/*
 * Shows the random-practice question set as a swipeable pager. setTheroyContent seeds the
 * temporary question table, reads the total, and builds one fragment per question, keyed by a
 * 1-based question id. Each page change runs initCurrentBar, which reloads the current question
 * row and brings the counter, favourite and explanation checkboxes in line with it. The two
 * hand*Click flags are shared between that sync and the common checkbox listener: programmatic
 * setChecked calls change only labels, while user taps write favourites to the database or toggle
 * the current fragment's explanation. A statistics popup and bus events let the user jump to a
 * question.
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
import com.norlano.updriving.fragment.student.theroyone.TOneRandomAnswerFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.viewpop.TheroyOneCustomPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

/**
 * 随机做题
 * 
 */
public class TheroyOneRandomActivity extends BaseActivity {
	@ViewInject(R.id.layout_random_main)
	private LinearLayout mainLayout;
	@ViewInject(R.id.do_random_pager)
	public  ViewPager pager;
	@ViewInject(R.id.list_random_look)
	private CheckBox look_cb;
	@ViewInject(R.id.do_random_collection)
	private CheckBox collection_cb;
	@ViewInject(R.id.show_random_detial)
	private CheckBox detial_cb;
	private TheroyOrderCheckAdapter checkAdapter;
	/**
	 * Number of questions, read once in setTheroyContent. It is both the pager's page count and
	 * the denominator of the counter label. It stays 0, and no adapter is set, if the database
	 * step throws.
	 */
	private int Totalcount;
	private Drawable dr;
	private TheroyOneCustomPop SOnePop;
	private View cView;
	private TOneRandomAnswerFragment preFragment;
	/**
	 * Row for the page last synced by initCurrentBar. It is set to null when that query throws,
	 * which makes the favourite handler skip database writes.
	 */
	private TempTheroyOne tOne;
	
	/**
	 * When false, the next checked change on the matching checkbox is treated as a programmatic
	 * sync rather than a tap. The handler then updates the label only and sets the flag back to
	 * true.
	 */
	private boolean handCollectClick = false;
	private boolean handDetialClick = false;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_theroyone_random;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		setTheroyContent();
		
		
	}
	@OnClick({ R.id.iv_left })
	public void doBack(View v) {
		back();
	}
	public void setTheroyContent(){
		try {
			// The random question data must be inserted before the count is read and before any
			// page asks for a question by id.
			TempTheroyOneDB.getInstance().insertRandomCheckData(getApplicationContext());
			Totalcount = TempTheroyOneDB.getInstance().getTotalCout(getApplicationContext());
			checkAdapter = new TheroyOrderCheckAdapter( getSupportFragmentManager());
			// Keeps pages within two of the current one alive, so the adapter's fragment map
			// covers the current page and its neighbours.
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
			// Setting the adapter does not report page 0 as selected, so the first page is synced
			// by hand.
			initCurrentBar(0);// 初始化顶部显示
		} catch (DbException e) {
			LogUtils.e("查询题目总数失败", e);
		}
		// Runs even when the database step fails, so the icons and listeners are still installed.
		setBottomIcon();
	}
	/**
	 * Maps the 0-based page to question id currentPage + 1. For example, page 4 loads question 5
	 * and labels the counter "5/Total".
	 */
	public void initCurrentBar(int currentPage) {
		try {
			tOne = TempTheroyOneDB.getInstance().getQuestion(
					getApplicationContext(), currentPage + 1);
			look_cb.setText((currentPage + 1) + "/" + Totalcount);

			// On the first call from setTheroyContent the listeners are not attached yet, so
			// setChecked below cannot update the labels; page 0 therefore writes them directly.
			if (currentPage == 0) {// 初始化第一道题
				if (tOne.getCollectTag() == 1) {
					collection_cb.setText("已收藏");
				} else {
					collection_cb.setText("收藏");
				}
				if (tOne.getNowCorrect() == 2) {// 回答错误显示查看解释
					detial_cb.setText("收起解释");
				} else {
					detial_cb.setText("查看解释");
				}
			}
			// 收藏结合
			if (collection_cb.isChecked()) {// 已经收藏
				if (tOne.getCollectTag() == 1) {// 已收藏
					collection_cb.setText("已收藏");
					handCollectClick = true;
				} else {
					handCollectClick = false;
					collection_cb.setChecked(false);
				}
			} else {// 未收藏
				if (tOne.getCollectTag() == 1) {
					handCollectClick = false;
					collection_cb.setChecked(true);
				} else {
					collection_cb.setText("收藏");
					handCollectClick = true;
				}
			}
			// 查看解释集合
			if (detial_cb.isChecked()) {// 解释面板打开
				if (tOne.getNowCorrect() == 2) {// 回答错误
					detial_cb.setText("收起解释");
					handDetialClick = true;
				} else {// 未答错
					handDetialClick = false;
					detial_cb.setChecked(false);
				}
			} else {// 解释面板关闭
				if (tOne.getNowCorrect() == 2) {// 回答错误
					// 显示解释面板
					handDetialClick = false;
					detial_cb.setChecked(true);
				} else {
					detial_cb.setText("查看解释");
					handDetialClick = true;
				}
			}
		} catch (DbException e) {
			tOne = null;
			LogUtils.e("查询当前数据失败", e);
		}
	}

	public void setBottomIcon() {
		setRadioCompound(look_cb, R.drawable.question_all_bg);
		setRadioCompound(collection_cb, R.drawable.collection_qeustion_bg);
		setRadioCompound(detial_cb, R.drawable.analysis_detial_bg);
		// 第一页的同步发生在挂上监听之前，标志要在这里复位，否则用户的第一次点击会被当作同步
		handCollectClick = handDetialClick = true;
		look_cb.setOnCheckedChangeListener(checkL);
		collection_cb.setOnCheckedChangeListener(checkL);
		detial_cb.setOnCheckedChangeListener(checkL);
	}
	/**
	 * Loads the icon into the shared dr field, sizes it to an 18dp square converted to pixels, and
	 * places it above the text with the other compound slots empty.
	 */
	public void setRadioCompound(CheckBox tv, int drawable) {
		dr = getResources().getDrawable(drawable);
		dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18.0F), DisplayUtil.dip2px(getApplicationContext(), 18.0F));
		tv.setCompoundDrawables(null, dr, null, null);		
	}
	
	/**
	 * One listener for all three checkboxes, dispatched on the view id.
	 */
	private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.list_random_look:// 答题详情
				if (isChecked) {
					// The popup's dismiss listener unchecks this box so the next tap opens it
					// again; the uncheck itself does nothing here.
					showQuestionPop();
				}
				break;
			case R.id.do_random_collection://收藏数据
				if (isChecked) {
					collection_cb.setText("已收藏");
					// Writes only for user taps; a sync from initCurrentBar arrives with
					// handCollectClick false.
					if (tOne != null && handCollectClick) {
						try {
							tOne.setCollectTag(1);// 存入数据库
							TempTheroyOneDB.getInstance().insertUserCollect(getApplicationContext(), tOne);
							showToast("收藏成功");
						} catch (DbException e) {
							LogUtils.e("插入用户错误异常",e);
							showToast("收藏失败");
						}
					}
				} else {
					collection_cb.setText("收藏");
					if (tOne != null &&handCollectClick) {
						try {
							tOne.setCollectTag(0);// 从数据库删除
							TempTheroyOneDB.getInstance().delectUserCollect(getApplicationContext(), tOne);
							showToast("取消收藏");
						} catch (DbException e) {
							LogUtils.e("插入用户错误异常",e);
							showToast("收藏失败");
						}

					}

				}
				// Re-arms the flag after a sync so the next change counts as a tap.
				handCollectClick = true;
				break;
			case R.id.show_random_detial:// 解析
				// The adapter tracks only live fragments, so the current page's fragment is looked
				// up by pager index; null means it is not instantiated.
				if (handDetialClick && checkAdapter != null) {// 点击查看解析时显示
					preFragment = (TOneRandomAnswerFragment) checkAdapter
							.getFragment(pager.getCurrentItem());
					if (preFragment != null) {
						preFragment.toggleAnalysis();
					}
				}
				if (isChecked) {
					detial_cb.setText("收起解释");
				} else {
					detial_cb.setText("查看解释");
				}
				handDetialClick = true;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the statistics popup from four database counts: right, wrong, unanswered and total
	 * questions.
	 */
	public void showQuestionPop(){
		try {
			cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null);
			SOnePop = new TheroyOneCustomPop(this, mainLayout, cView, 
					TempTheroyOneDB.getInstance().getRightAnswerCount(getApplicationContext()),TempTheroyOneDB.getInstance().getWrongAnswerCount(getApplicationContext()),
					TempTheroyOneDB.getInstance().getUnAnswerCount(getApplicationContext()), TempTheroyOneDB.getInstance().getTotalQuestion(getApplicationContext()),0);
			SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					look_cb.setChecked(false);
				}
			});
		} catch (DbException e) {
			LogUtils.e("查询失败",e);
			showToast("数据初始化失败");
			// Unchecks so the look box does not stay checked without a popup.
			look_cb.setChecked(false);
		}
	}
	/**
	 * Otto bus handler that jumps, with animation, to the position carried by the event.
	 */
	@Subscribe
	public void doPopClick(QuestionSelectBase event){
		pager.setCurrentItem(event.getPosition(), true);
	}
	/**
	 * Checks the explanation box without toggling the fragment. If the box was unchecked, the flag
	 * is cleared, so the resulting change only relabels. If it was already checked,
	 * setChecked(true) fires no change and the flag becomes true.
	 */
	public void showDetialCheck(){
		handDetialClick = detial_cb.isChecked();
		detial_cb.setChecked(true);
	}
	class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps each pager position to the fragment currently instantiated there. The constructor
		 * argument is only an initial capacity, read after Totalcount is set.
		 */
		private SparseArray<Fragment> fragments = new SparseArray<Fragment>(getCount());
		private Fragment fragment;

		public TheroyOrderCheckAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,position);
			// Recorded here and dropped in destroyItem, so getFragment never returns a destroyed
			// page.
			fragments.put(position, fragment);
			return fragment;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			fragments.remove(position);
		}

		public Fragment getFragment(int position) {
			return fragments.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment whose QuestionID is the 1-based id, matching the id
			// used by initCurrentBar.
			fragment = TOneRandomAnswerFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putSerializable("QuestionID", position + 1);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return Totalcount;
		}
		@Override
		public int getItemPosition(Object object) {
			// Reporting every item as gone makes a data-set change rebuild all pages.
			return POSITION_NONE;  //每次有数据的时候就刷新所有
		}
		
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}
	}
	/**
	 * 下一道题
	 */
	public void moveToNext() {
		// A next page exists only while the index is at most Totalcount - 2. With 10 questions,
		// index 8 moves to 9, and index 9 shows the last-question toast.
		if (pager.getCurrentItem() <= Totalcount - 2) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		}else{
			showToast("已经是最后一道题");
		}
	}

	public void back() {
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
    public void onDestroy() {
        pager.removeAllViews();
        super.onDestroy();
    }
	@Override
	public void onBackPressed() {
		back();
	}
}
