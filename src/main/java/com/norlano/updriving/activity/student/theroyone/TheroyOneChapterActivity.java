/*
 * Shows the questions of one chapter as ViewPager pages, one answer fragment per question, above a
 * bar of three check boxes: a progress box that opens a summary popup, a collect box and an
 * explanation box. Startup copies the chapter's questions into a temporary table, counts them and
 * sizes the pager to that count; page n shows question ID n+1 from that table. Each page change
 * resyncs the bar from the stored question. Two hand flags tell the shared listener whether a
 * check change came from that resync or from a user tap, so only taps write collections or toggle
 * the fragment's analysis. Popup selections arrive as bus events and move the pager.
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
import com.norlano.updriving.fragment.student.theroyone.TOneChapterAnswerFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.viewpop.TheroyOneCustomPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

public class TheroyOneChapterActivity extends BaseActivity {

	@ViewInject(R.id.do_chapter_pager)
	public ViewPager pager;
	@ViewInject(R.id.show_chapter_detial)
	private CheckBox detial_cb;
	@ViewInject(R.id.list_chapter_look)
	private CheckBox look_cb;
	@ViewInject(R.id.do_chapter_collection)
	private CheckBox collection_cb;

	@ViewInject(R.id.layout_chapter_main)
	private LinearLayout mainLayout;

	private TOneChapterAnswerFragment preFragment;

	private Drawable dr;
	private TheroyOneCustomPop SOnePop;
	private View cView;

	private int Totalcount;
	/**
	 * Question on the current page, reloaded by initCurrentBar; it is null after a failed load,
	 * and the collect listener then skips its database work.
	 */
	private TempTheroyOne tOne;

	/**
	 * True when the next change of collection_cb is a user tap; initCurrentBar clears it just
	 * before changing the box itself, and the listener sets it back to true after every change.
	 */
	private boolean handCollectClick = false;
	private boolean handDetialClick = false;
	
	private int ChapterId;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_theroyone_chapter;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		// Falls back to chapter 1 when the extra is absent.
		ChapterId = getIntent().getExtras().getInt("ChapterId", 1);
		setTheroyContent();
	}
	@OnClick({R.id.back_how})
	public void doBack(View v){
		back();
	}
	private TheroyOrderCheckAdapter checkAdapter;

	public void setTheroyContent() {
		
		try {
			// Fills the temporary table before counting, since the count and every later question
			// lookup read that table.
			TempTheroyOneDB.getInstance().insertChapterCheckData(getApplicationContext(), ChapterId);
			Totalcount = TempTheroyOneDB.getInstance().getTotalCout(getApplicationContext());
			checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
			// Keeps two pages alive on each side, so getFragment can still find the current page
			// and its neighbours.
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
			// onPageSelected does not fire for the page shown first, so the bar is synced for page
			// 0 here.
			initCurrentBar(0);
		} catch (DbException e) {
			LogUtils.e("查询题目总数失败", e);
		}
		// Runs even when the queries failed, so the bar still gets its icons and listener.
		setBottomIcon();
	}

	public void initCurrentBar(int currentPage) {
		// Shows a 1-based position, e.g. page index 4 of 20 reads 5/20.
		look_cb.setText((currentPage + 1) + "/" + Totalcount);
		try {
			tOne = TempTheroyOneDB.getInstance().getQuestion(getApplicationContext(), currentPage + 1);
			// For page 0 the labels are written directly, because at startup the listener that
			// normally sets them is not yet attached.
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
			// When the box must change to match the stored tag, the flag is cleared first so the
			// listener updates only the label. For example, collectTag 1 with the box unchecked
			// clears the flag, and setChecked(true) fires the listener. The listener sets the
			// collected label, skips the insert and restores the flag. When no change is needed,
			// the label is set here and the flag stays true.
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

			// Same resync for the explanation box, driven by nowCorrect being 2 instead of the
			// collect tag.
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

	public void setRadioCompound(CheckBox tv, int drawable) {
		// The dr field is overwritten on each call, so it only keeps the last drawable.
		dr = getResources().getDrawable(drawable);
		// Bounds must be set because setCompoundDrawables draws using the drawable's existing
		// bounds; here an 18dp square converted to pixels.
		dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18), DisplayUtil.dip2px(getApplicationContext(), 18));
		tv.setCompoundDrawables(null, dr, null, null);
	}
	
	public void showQuestionPop(){
		try {
			cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null);
			SOnePop = new TheroyOneCustomPop(this, mainLayout, cView, TempTheroyOneDB.getInstance().getRightAnswerCount(getApplicationContext()), TempTheroyOneDB.getInstance()
					.getWrongAnswerCount(getApplicationContext()), TempTheroyOneDB.getInstance().getUnAnswerCount(getApplicationContext()),
					TempTheroyOneDB.getInstance().getTotalQuestion(getApplicationContext()), 0);
			// Unchecking on dismiss lets the next tap check the box again, and only a change to
			// checked opens a popup.
			SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					look_cb.setChecked(false);
				}
			});
		} catch (DbException e) {
			LogUtils.e("查询失败", e);
			showToast("数据初始化失败");
			// Unchecked here too, so a later tap can try again.
			look_cb.setChecked(false);
		}
	}

	private CheckBox.OnCheckedChangeListener checkL = new CheckBox.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.list_chapter_look:
				// Unchecking, from a tap or from the dismiss handler, does nothing.
				if (isChecked) {
					showQuestionPop();
				}
				break;
			case R.id.do_chapter_collection:
				// 确定有选中
				if (isChecked) {
					// The label always follows the box; the collection row is written or deleted
					// only for a user tap while a question is loaded.
					collection_cb.setText("已收藏");
					if (tOne != null) {
						if (handCollectClick) {
							try {
								tOne.setCollectTag(1);
								TempTheroyOneDB.getInstance().insertUserCollect(getApplicationContext(), tOne);
								showToast("收藏成功");
							} catch (DbException e) {
								LogUtils.e("插入用户错误异常", e);
								showToast("收藏失败");
							}
						}
					}
				} else {
					collection_cb.setText("收藏");
					if (tOne != null) {
						if (handCollectClick) {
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
				}
				// Re-arms the flag after every change, so only the one resync change is skipped.
				handCollectClick = true;
				break;
			case R.id.show_chapter_detial:
				// Only a user tap toggles the analysis, and only if the current page's fragment is
				// still in the adapter's live map; the label below is updated either way.
				if (handDetialClick && checkAdapter != null) {
					preFragment = (TOneChapterAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
					if (preFragment != null)
						preFragment.toggleAnalysis();
				}

				if (isChecked) {
					detial_cb.setText("收起解释");
				} else {
					detial_cb.setText("查看解释");
				}
				handDetialClick = true;
				break;
			}
		}
	};

	@Subscribe
	public void doPopClick(QuestionSelectBase event) {
		// Event positions are used directly as pager indexes, so they must be 0-based and below
		// Totalcount.
		pager.setCurrentItem(event.getPosition(), true);
	}

	/**
	 * Checks the detail box with the hand flag cleared when the box will change, so the label
	 * changes but the current fragment's analysis is not toggled a second time.
	 */
	public void showDetialCheck() {
		// If the box is already checked, setChecked(true) fires no change, so the flag stays true
		// for the next tap.
		handDetialClick = detial_cb.isChecked();
		detial_cb.setChecked(true);
	}

	public void moveToNext() {
		// The last index is Totalcount - 1. For example, with 10 questions index 8 moves to 9, and
		// index 9 shows the last-question toast.
		if (pager.getCurrentItem() <= Totalcount - 2) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		} else {
			showToast("已经是最后一道题");
		}
	}

	class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {
		private Fragment fragment;
		/**
		 * Sized from getCount() at construction, which reads Totalcount, so the adapter is built
		 * only after the count is loaded; it holds only the pages currently instantiated.
		 */
		private SparseArray<Fragment> fragments = new SparseArray<Fragment>(getCount());

		public TheroyOrderCheckAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			// Every page the pager shows passes through here, which fills the map that getFragment
			// reads.
			fragments.put(position, fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Dropping destroyed pages makes getFragment return null for them rather than a
			// fragment whose view is gone.
			fragments.remove(position);
		}

		public Fragment getFragment(int position) {
			return fragments.get(position);
		}

		@Override
		public Fragment getItem(int position) {

			// Each call builds a new fragment; the fragment field only holds the last one made.
			fragment = TOneChapterAnswerFragment.newInstance();
			Bundle bundle = new Bundle();
			// Question IDs are 1-based, matching the getQuestion(currentPage + 1) lookup in
			// initCurrentBar.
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
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
			return POSITION_NONE;
		}
	}

	public void back() {
		// Both the on-screen back button and the back key close this screen through the app's
		// activity stack manager.
		AppStackManager.getInstance().killActivity(TheroyOneChapterActivity.this);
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
