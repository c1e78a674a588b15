/*
 * Shows the user's wrongly answered driving-theory questions one per page and keeps a bottom bar
 * of three check boxes (question list, collect, explanation) in step with the database record of
 * the visible page. setTheroyContent fills the temporary table, counts its rows, then either
 * builds the pager or shows the empty state, and only afterwards attaches the check-box listener.
 * initCurrentBar runs on every page change and syncs the boxes. The two hand…Click flags tell the
 * listener whether a toggle came from that sync, which must not touch the database or the
 * fragment, or from the user. The adapter records live fragments so the activity can reach the
 * current page's fragment.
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
import com.norlano.updriving.fragment.student.theroyfour.TFourMyWrongAnswerFragment;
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

public class TheroyFourMyWrongProblemActivity extends BaseActivity {

	@ViewInject(R.id.theroy_multiStateView)
	private MultiStateView multiStateView;
	@ViewInject(R.id.do_mywrong_pager)
	public ViewPager pager;
	/**
	 * Number of questions; it sizes the pager and forms the "n/total" label. It must be set before
	 * the adapter is created.
	 */
	private int Totalcount;
	@ViewInject(R.id.list_mywrong_look)
	private CheckBox look_cb;
	@ViewInject(R.id.do_mywrong_collection)
	private CheckBox collection_cb;
	@ViewInject(R.id.show_mywrong_detial)
	private CheckBox detial_cb;
	private Drawable dr;

	private TFourMyWrongAnswerFragment preFragment;

	@ViewInject(R.id.layout_mywrong_main)
	private LinearLayout mainLayout;

	private TheroyFourCustomPop SOnePop;

	private View cView;
	
	private TempTheroyFour tFour;
	/**
	 * False while code, not the user, changes collection_cb. The listener then only relabels the
	 * box and skips the database write, and sets the flag back to true afterwards.
	 */
	private boolean handCollectClick = false;
	private boolean handDetialClick = false;

	private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.list_mywrong_look:
				if (isChecked)
					showQuestionPop();
				break;
			// 收藏
			case R.id.do_mywrong_collection:
				if (isChecked) {
					collection_cb.setText("已收藏");
					// Only a user toggle stores the collect state; a sync toggle lands here with
					// the flag false.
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
				handCollectClick = true;
				break;
			case R.id.show_mywrong_detial:
				// A sync toggle (flag false) only relabels. A user toggle also flips the
				// explanation panel in the fragment of the current page.
				if (handDetialClick && checkAdapter != null) {
					preFragment = (TFourMyWrongAnswerFragment) checkAdapter
							.getFragment(pager.getCurrentItem());
					if (preFragment != null) {
						preFragment.toggleAnalysis();
					}
				}
				if (isChecked)
					detial_cb.setText("收起解释");
				else
					detial_cb.setText("查看解释");
				handDetialClick = true;
				break;
			}
		}

	};

	private TheroyOrderCheckAdapter checkAdapter;
	@ViewInject(R.id.layout_title_mywrong)
	private LinearLayout titleLayout;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_theroyfour_mywrong_problem;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		setTheroyContent();
	}

	@OnClick(R.id.do_back)
	public void doBack(View v) {
		back();
	}

	public void setTheroyContent() {
		try {
			// Fills the temporary table before counting, so the count and the 1-based question IDs
			// used by the pages refer to the same rows.
			TempTheroyFourDB.getInstance().insertMyWrongCheckData(
					getApplicationContext());
			Totalcount = TempTheroyFourDB.getInstance().getTotalCout(
					getApplicationContext());
			if (Totalcount > 0) {
				// State 0 shows the content when there are questions. State 2 is used both for
				// zero rows and for a database failure.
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

		// Runs after the pager is built, so the listener is not attached while page 0 is synced.
		setBottomIcon();
	}

	public void initQuestionAnswer() {
		checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
		// Keeps two pages on each side alive, so the adapter's map holds at most five fragments.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(checkAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// 开始拖动的时候把当前页的视频停掉
				if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
					// Stops video on the page being left as soon as a drag starts, before the new
					// page is selected.
					preFragment = (TFourMyWrongAnswerFragment) checkAdapter
							.getFragment(pager.getCurrentItem());
					if (preFragment != null) {
						preFragment.stopVideo();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				initCurrentBar(arg0);
			}
		});
		initCurrentBar(0);

	}

	public void initCurrentBar(int currnetPage) {
		// Pages are 0-based and questions 1-based: page 0 shows "1/10" when Totalcount is 10 and
		// loads question 1.
		look_cb.setText((currnetPage + 1) + "/" + Totalcount);
		try {
			tFour = TempTheroyFourDB.getInstance().getQuestion(getApplicationContext(),
					currnetPage + 1);
			// For page 0 the listener is not attached yet, so setChecked below would not relabel
			// the boxes; the labels are set here directly.
			if (currnetPage == 0) {
				// 存在的时候设置初始化的值
				// 收藏
				if (tFour.getCollectTag() == 1) {
					collection_cb.setText("已收藏");
				} else {
					collection_cb.setText("收藏");
				}

				// 解释
				if (tFour.getNowCorrect() == 2) {
					detial_cb.setText("收起解释");
				} else {
					detial_cb.setText("查看解释");
				}

			}

			// If the box already matches the record, the label is set and the flag stays true. If
			// not, the flag is cleared before setChecked, so the listener only relabels.
			if (collection_cb.isChecked()) {
				if (tFour.getCollectTag() == 1) {
					collection_cb.setText("已收藏");
					handCollectClick = true;
				} else {
					handCollectClick = false;
					collection_cb.setChecked(false);
				}
			} else {
				if (tFour.getCollectTag() == 1) {
					handCollectClick = false;
					collection_cb.setChecked(true);
				} else {
					collection_cb.setText("收藏");
					handCollectClick = true;
				}
			}

			// Same sync for the explanation box, where a nowCorrect value of 2 means the box
			// should be checked.
			if (detial_cb.isChecked()) {
				if (tFour.getNowCorrect() == 2) {
					detial_cb.setText("收起解释");
					handDetialClick = true;
				} else {
					handDetialClick = false;
					detial_cb.setChecked(false);
				}
			} else {
				if (tFour.getNowCorrect() == 2) {
					handDetialClick = false;
					detial_cb.setChecked(true);
				} else {
					detial_cb.setText("查看解释");
					handDetialClick = true;
				}
			}
			preFragment = (TFourMyWrongAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
			// For answer type 3 the fragment's video is played on the first page and only shown on
			// later pages. The fragment may not be created yet, hence the null checks.
			if (tFour.getAnswerType() == 3) {
				if (currnetPage != 0) {
					if (preFragment != null) {
						preFragment.showVideoView();
					}
				} else {
					if (preFragment != null) {
						preFragment.playVideo();
					}
				}
			}

		} catch (DbException e) {
			// Clearing the record makes later collect toggles skip the database.
			tFour = null;
			LogUtils.e("查询当前数据失败", e);
		}

	}

	/**
	 * Creates one answer fragment per question and keeps a map from position to live fragment,
	 * updated on instantiate and destroy, for getFragment.
	 */
	class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {

		private Fragment fragment;
		private SparseArray<Fragment> fragments;

		public TheroyOrderCheckAdapter(FragmentManager fm) {
			super(fm);
			// getCount reads Totalcount here, so the count must already be set when the adapter is
			// built.
			fragments = new SparseArray<Fragment>(getCount());
		}

		@Override
		public android.support.v4.app.Fragment instantiateItem(ViewGroup arg0,
				int arg1) {
			android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) super
					.instantiateItem(arg0, arg1);
			fragments.put(arg1, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			fragments.remove(position);
		}

		public android.support.v4.app.Fragment getFragment(int position) {
			return fragments.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			fragment = TFourMyWrongAnswerFragment.newInstance();
			Bundle bundle = new Bundle();
			// Question IDs are position + 1, matching the lookup in initCurrentBar.
			bundle.putSerializable("QuestionID", position + 1);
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
			// Makes the pager treat every page as changed and rebuild its fragments when the data
			// set changes.
			return POSITION_NONE;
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

	public void setRadioCompound(CheckBox tv, int drawable) {
		// The last loaded drawable stays in dr; each call loads a new one.
		dr = getResources().getDrawable(drawable);
		// 必须设置图片大小，否则不显示
		dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18.0f),
				DisplayUtil.dip2px(getApplicationContext(), 18.0f));
		// Places the 18dp icon above the check box text.
		tv.setCompoundDrawables(null, dr, null, null);
	}

	public void showQuestionPop() {
		try {
			cView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.pop_custom_stage, null);
			// Builds the popup from the right, wrong, unanswered and total counts read from the
			// database at the moment the list box is checked.
			SOnePop = new TheroyFourCustomPop(TheroyFourMyWrongProblemActivity.this,
					mainLayout, cView, TempTheroyFourDB.getInstance()
							.getRightAnswerCount(getApplicationContext()),
					TempTheroyFourDB.getInstance().getWrongAnswerCount(
							getApplicationContext()), TempTheroyFourDB
							.getInstance()
							.getUnAnswerCount(getApplicationContext()),
					TempTheroyFourDB.getInstance().getTotalQuestion(
							getApplicationContext()),
					0);
			SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Unchecking on dismiss lets the next check open the popup again. Unchecking
					// passes false to the listener, which then does nothing.
					look_cb.setChecked(false);
				}
			});

		} catch (DbException e) {
			LogUtils.e("查询失败", e);
			showToast("数据初始化失败");
			// Also unchecks the box on failure, so the user can retry.
			look_cb.setChecked(false);
		}

	}
	
	/**
	 * 获取到点击传递来的值
	 * @param event
	 */
	@Subscribe
	public void doPopClick(QuestionSelectBase event){
		// The event's position is used directly as the 0-based page index.
		pager.setCurrentItem(event.getPosition(),true);
	}

	public void showDetialCheck() {
		// Clears the flag so the listener only relabels the box and does not toggle the fragment's
		// analysis panel again.
		handDetialClick = false;
		detial_cb.setChecked(true);
	}

	public void moveToNext() {
		// Moves only if a later page exists: with 10 questions, index 8 goes to 9, while index 9
		// shows the last-question toast.
		if (pager.getCurrentItem() <= Totalcount - 2)
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		else
			showToast("已经是最后一道题");
	}

	public void back() {
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onDestroy() {
		// Views are removed from the pager before the superclass teardown runs.
		pager.removeAllViews();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		back();
	}

}
