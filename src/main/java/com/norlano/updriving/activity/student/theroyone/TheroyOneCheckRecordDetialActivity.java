/*
 * Shows a saved subject-one answer record as swipeable question pages, one
 * TOneRecordAnswerFragment per question index, keyed by the record id from the launching intent. A
 * bottom bar of three check boxes follows the current page. One shows the position and opens a
 * summary popup of right, wrong and unanswered counts. One adds or removes the question from the
 * user's collection in RecordTheroyOneDB, and one toggles the explanation in the visible fragment.
 * Each page change reloads the question and syncs the boxes to it, using two flags so that syncing
 * neither writes to the database nor toggles the fragment.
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
import com.norlano.updriving.db.RecordTheroyOneDB;
import com.norlano.updriving.db.entity.RecordTheroyOne;
import com.norlano.updriving.event.student.theroystage.QuestionSelectBase;
import com.norlano.updriving.fragment.student.theroyone.TOneRecordAnswerFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.viewpop.TheroyOneRecordPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

/**
 * 科一答题界面
 * 
 * 
 */
public class TheroyOneCheckRecordDetialActivity extends BaseActivity{

	@ViewInject(R.id.do_crdetial_pager)
	public ViewPager pager;
	@ViewInject(R.id.show_crdetial_detial)
	private CheckBox detial_cb;
	@ViewInject(R.id.do_crdetial_collection)
	private CheckBox collection_cb;
	@ViewInject(R.id.list_crdetial_look)
	private CheckBox look_cb;
	@ViewInject(R.id.layout_crdetial_main)
	private LinearLayout mainLayout;
	private Drawable dr;
	/**
	 * Number of questions in the record and also the adapter's page count, so it stays 0 if the
	 * count query fails.
	 */
	private int Totalcount;
	private String uid;

	private View cView;
	private TheroyOneRecordPop SOnePop;
	/**
	 * Question on the current page, reloaded on every page change; it is null after a failed
	 * query, and then the collection box changes only its label.
	 */
	private RecordTheroyOne tOne;

	private TOneRecordAnswerFragment preFragment;
	private TheroyOrderCheckAdapter checkAdapter;

	/**
	 * False only while initCurrentBar flips the collection box itself; the listener then skips the
	 * database write and sets it back to true.
	 */
	private boolean handCollectClick = false;
	/**
	 * Same role for the explanation box: when false, the listener relabels the box without calling
	 * toggleAnalysis.
	 */
	private boolean handDetialClick = false;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_theroyone_check_record_detial;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		// Binds the annotated views and the back click before anything touches pager or the boxes.
		ViewUtils.inject(this);
		// An absent RecordId yields an empty id, which is then passed to every database query.
		uid = getIntent().getExtras().getString("RecordId", "");
		setTheroyContent();
	}

	@OnClick(R.id.iv_back)
	public void doBack(View v) {
		back();
	}

	public void setTheroyContent() {
		try {
			Totalcount = RecordTheroyOneDB.getInstance().getTotalCout(
					getApplicationContext(), uid);
			checkAdapter = new TheroyOrderCheckAdapter(
					this.getSupportFragmentManager());
			// Keeps two pages on each side alive, so getFragment can find them; pages farther away
			// are destroyed and return null.
			pager.setOffscreenPageLimit(2);
			pager.setAdapter(checkAdapter);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					initCurrentBar(position);
				}
			});
			// onPageSelected does not fire for the initial page, so the first page is synced by
			// hand, before setBottomIcon attaches the listeners.
			initCurrentBar(0);
		} catch (DbException e) {
			LogUtils.e("查询题目总数失败", e);
		}
		setBottomIcon();
	}

	/**
	 * 根据页码获取显示内容
	 * 
	 * @param currentPage
	 */
	public void initCurrentBar(int currentPage) {
		look_cb.setText((currentPage + 1) + "/" + Totalcount);
		try {
			tOne = RecordTheroyOneDB.getInstance().getQuestion(
					getApplicationContext(), uid, currentPage);
			// On the first page no listener is attached yet, so setChecked below would not relabel
			// the boxes; the labels are set directly here.
			if (currentPage == 0) {
				if (tOne.getCollectTag() == 1) {
					collection_cb.setText("已收藏");
				} else {
					collection_cb.setText("收藏");
				}
				if (tOne.getNowCorrect() == 2) {
					detial_cb.setText("收起解释");
				} else {
					detial_cb.setText("查看解释");
				}
			}
			// If the box already matches CollectTag, no change event fires, so the label is set
			// and the flag stays true; if it differs, the flag is cleared before setChecked so the
			// listener only relabels. Example: box checked, tag 0, so the flag goes false,
			// setChecked(false) fires the listener, which writes nothing and resets the flag.
			if (collection_cb.isChecked()) {
				if (tOne.getCollectTag() == 1) {
					collection_cb.setText("已收藏");
					handCollectClick = true;
				} else {
					handCollectClick = false;
					collection_cb.setChecked(false);
				}
			} else {
				if (tOne.getCollectTag() == 1) {
					handCollectClick = false;
					collection_cb.setChecked(true);
				} else {
					collection_cb.setText("收藏");
					handCollectClick = true;
				}
			}

			// Same sync for the explanation box, where a NowCorrect value of 2 means the box
			// should be checked.
			if (detial_cb.isChecked()) {
				if (tOne.getNowCorrect() == 2) {
					detial_cb.setText("收起解释");
					handDetialClick = true;
				} else {
					handDetialClick = false;
					detial_cb.setChecked(false);
				}
			} else {
				if (tOne.getNowCorrect() == 2) {
					handDetialClick = false;
					detial_cb.setChecked(true);
				} else {
					detial_cb.setText("查看解释");
					handDetialClick = true;
				}
			}
		} catch (DbException e) {
			// Cleared so the collection listener cannot write a question left over from another
			// page.
			tOne = null;
			LogUtils.e("查询当前数据失败", e);
		}
	}

	/**
	 * 设置底部图标
	 */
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

	private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.list_crdetial_look:
				// Only checking opens the popup; the box is unchecked again by the popup's dismiss
				// listener.
				if (isChecked) {
					showQuestionPop();
				}
				break;
			case R.id.do_crdetial_collection:
				if (isChecked) {
					collection_cb.setText("已收藏");
					if (tOne != null && handCollectClick) {
						try {
							tOne.setCollectTag(1);
							RecordTheroyOneDB.getInstance().insertUserCollect(
									getApplicationContext(), tOne);
							showToast("收藏成功");
						} catch (DbException e) {
							LogUtils.e("插入用户错误异常", e);
							showToast("收藏失败");
						}
					}
				} else {
					collection_cb.setText("收藏");
					if (tOne != null && handCollectClick) {
						try {
							tOne.setCollectTag(0);
							RecordTheroyOneDB.getInstance().delectUserCollect(
									getApplicationContext(), tOne);
							showToast("取消收藏");
						} catch (DbException e) {
							LogUtils.e("插入用户错误异常", e);
							showToast("收藏失败");
						}
					}
				}
				// Reset after every change so the next user tap counts as a real toggle.
				handCollectClick = true;
				break;
			case R.id.show_crdetial_detial:
				// The fragment is found by the pager's current item; if that page is not alive,
				// only the label changes.
				if (handDetialClick && checkAdapter != null) {
					preFragment = (TOneRecordAnswerFragment) checkAdapter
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
	 * 设置CheckBox图标
	 * 
	 * @param tv
	 */
	public void setRadioCompound(CheckBox tv, int drawable) {
		dr = getResources().getDrawable(drawable);
		// setCompoundDrawables draws with the drawable's own bounds, so an 18dp square is set
		// first.
		dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18),
				DisplayUtil.dip2px(getApplicationContext(), 18));
		tv.setCompoundDrawables(null, dr, null, null);
	}

	public void showQuestionPop() {
		try {
			cView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.pop_custom_stage, null);
			SOnePop = new TheroyOneRecordPop(this, mainLayout, cView,
					RecordTheroyOneDB.getInstance().getExamRightAnswerCount(
							getApplicationContext(), uid),
					RecordTheroyOneDB.getInstance().getExamWrongAnswerCount(
							getApplicationContext(), uid),
					RecordTheroyOneDB.getInstance().getExamUnAnswerCount(
							getApplicationContext(), uid),
					RecordTheroyOneDB.getInstance().getTotalQuestion(
							getApplicationContext(), uid));
			// Unchecking on dismiss lets the next tap fire a checked event and reopen the popup.
			SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					look_cb.setChecked(false);
				}
			});
		} catch (DbException e) {
			LogUtils.e("查询失败", e);
			showToast("数据初始化失败");
			// Unchecked on failure too, so the box does not stay checked with no popup shown.
			look_cb.setChecked(false);
		}
	}

	/**
	 * Handles a question picked in the popup through the Otto bus; the scroll triggers
	 * onPageSelected, which syncs the bottom bar.
	 */
	@Subscribe
	public void doPopClick(QuestionSelectBase event) {
		pager.setCurrentItem(event.getPosition(), true);
	}

	class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {

		private Fragment fragment;
		/**
		 * Maps position to live fragment, filled in instantiateItem and emptied in destroyItem;
		 * getCount() here reads Totalcount, which is already set when the adapter is built.
		 */
		private SparseArray<Fragment> fragments = new SparseArray<Fragment>(
				getCount());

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
			fragments.remove(position);
		}

		public Fragment getFragment(int position) {
			return fragments.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets only its question index and the record id as arguments, from which
			// the fragment loads its own question.
			fragment = TOneRecordAnswerFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putSerializable("QuestionID", position);
			bundle.putSerializable("UID", uid);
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
			// POSITION_NONE makes the pager rebuild every page whenever the data set is reported
			// changed.
			return POSITION_NONE;
		}

	}

	/**
	 * 显示解析
	 */
	public void showDetialCheck() {
		// Cleared when the box will change, so checkL only relabels it and skips toggleAnalysis.
		handDetialClick = detial_cb.isChecked();
		// When the box is already checked this changes nothing and no listener fires.
		detial_cb.setChecked(true);
	}

	/**
	 * 跳转到下一题
	 */
	public void moveToNext() {
		// A next page exists while the current index is at most Totalcount - 2; with 50 questions,
		// index 48 moves to 49 and index 49 shows the last-question toast.
		if (pager.getCurrentItem() <= Totalcount - 2) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		} else {
			showToast("已经是最后一道题");
		}
	}

	/**
	 * Shared by the back arrow and the system back key.
	 */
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
