/*
 * Shows the user's collected theory questions as a swipeable pager with one fragment per question,
 * plus a bottom bar holding a position indicator, a collect toggle and an explanation toggle. On
 * start the collected questions are copied into a temporary question table and counted, and that
 * count sets both the adapter size and whether the empty state shows. Each page change reloads
 * that page's question by 1-based id and brings the bottom checkboxes in line with its stored
 * collect and explanation flags. The two hand-click flags let one shared checked-change listener
 * tell this syncing apart from real taps, so only taps write to the database or toggle the
 * fragment's analysis.
 */
package com.norlano.updriving.activity.student.theroyfour;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.db.TempTheroyFourDB;
import com.norlano.updriving.db.entity.TempTheroyFour;
import com.norlano.updriving.event.student.theroystage.QuestionSelectBase;
import com.norlano.updriving.fragment.student.theroyfour.TFourMyCollectionAnswerFragment;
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

/**
 * 我的收藏
 */
public class TheroyFourMyCollectionActivity extends BaseActivity {
	@ViewInject(R.id.layout_title_mycollect)
	private LinearLayout titleLayout; //标题布局
	/**
	 * Number of questions in the temporary table; it is both the pager's page count and the
	 * denominator of the "n/total" indicator.
	 */
	private int Totalcount; //总数
	/**
	 * Question for the current page, reloaded on each page change and read by the collect
	 * listener; set to null when loading fails, which makes that listener skip its database
	 * writes.
	 */
	private TempTheroyFour tFour; //当前题目实体
	@ViewInject(R.id.theroy_multiStateView)
	private MultiStateView multiStateView; //切换任务状态
	@ViewInject(R.id.show_mycollect_detial)
	private CheckBox detial_cb; //底部选项按钮
	@ViewInject(R.id.do_mycollect_collection)
	private CheckBox collection_cb;
	@ViewInject(R.id.list_mycollect_look)
	private CheckBox look_cb;
	@ViewInject(R.id.layout_mycollect_main)
	private LinearLayout mainLayout; //主布局
	private View cView; //pop填充视图
	private TheroyFourCustomPop SOnePop; //查看题目的Pop
	@ViewInject(R.id.do_mycollect_pager)
	public ViewPager pager; //题目滑动条
	private TFourMyCollectionAnswerFragment preFragment; //当前题目视图
	private  TheroyOrderCheckAdapter checkAdapter; //答题适配器
	private Drawable dr; //选项按钮的Drawable
	/**
	 * False only while initCurrentBar is calling setChecked to match stored data, so the listener
	 * skips the database write; the listener sets it back to true.
	 */
	private boolean handCollectClick = false; //收藏按钮手动点击
	private boolean handDetialClick = false; //解析按钮手动点击
	@Override
	public  int getLayoutResource() {
		return R.layout.activity_theroyfour_my_collection;
	}


	@Override
	public void initAfter(Bundle arg0) {
		// Views and @OnClick handlers must be bound before setTheroyContent, which uses the
		// injected fields straight away.
		ViewUtils.inject(this);
		setTheroyContent();

	}
	/**
	 * 关闭返回
	 * @param v
	 */
	@OnClick(R.id.back)
	public void doBack(View v){
		back();
	}
	/**
	 * 初始化题目的视图和数据
	 */
	public void setTheroyContent(){
		/**
		 * 第一步：插入做题数据
		 * 第二步：美化底部图标
		 */
		try {
			// The count is read only after the insert, so it covers the rows just copied in.
			TempTheroyFourDB.getInstance().insertMyConllectCheckData(getApplicationContext());
			Totalcount=TempTheroyFourDB.getInstance().getTotalCout(getApplicationContext());
			if (Totalcount>0) {
				/**
				 * 显示视图
				 */
				multiStateView.setViewState(0);
				titleLayout.setVisibility(View.VISIBLE);
				initQuestionAnswer(); 

			}else{
				multiStateView.setViewState(2);
				titleLayout.setVisibility(View.INVISIBLE);

			}
		} catch (DbException e) {
			// A failed query is shown the same way as an empty collection.
			LogUtils.e("查询题目总数失败", e);
			multiStateView.setViewState(2);
			titleLayout.setVisibility(View.INVISIBLE);
		}
		// Runs on every branch, so the listeners are attached even when there are no questions; it
		// also runs after initCurrentBar(0), so the first page's setChecked calls reach no
		// listener.
		setBottomIcon();
	}
	/**
	 * 初始化答题视图
	 */
	public void initQuestionAnswer(){
		/**
		 * 第一步：设置管理器
		 * 第二步：设置监听
		 */
		checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
		// Keeps two pages on each side alive, so getFragment finds neighbours without rebuilding
		// them.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(checkAdapter);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				initCurrentBar(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// When a swipe starts, the video of the page being left is stopped.
				if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
					preFragment = (TFourMyCollectionAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
					if (preFragment!=null) {
						preFragment.stopVideo();
					}
				}
			}
		});
		// onPageSelected does not fire for the starting page, so the first page is synced by hand.
		initCurrentBar(0);

	}
	/**
	 * 初始化底部栏中数据
	 * @param currentPage 选中的页码
	 */
	public void initCurrentBar(int currentPage){
		look_cb.setText((currentPage+1)+"/"+Totalcount);
		try {
			// Page index is 0-based while question ids are 1-based; page 0 loads question 1.
			tFour = TempTheroyFourDB.getInstance().getQuestion(getApplicationContext(), currentPage+1);
			// On page 0 the labels are set directly, because at startup setChecked does not yet
			// reach the listener that would relabel them.
			if (currentPage==0) {
				if (tFour.getCollectTag()==1) {
					collection_cb.setText("已收藏");
				}else{
					collection_cb.setText("收藏");
				}
				if (tFour.getNowCorrect()==2) {
					detial_cb.setText("收起解释");
				}else{
					detial_cb.setText("查看解释");
				}
			}
			/**
			 * 处理点击事件
			 */
			if (collection_cb.isChecked()) {
				if (tFour.getCollectTag()==1) {
					collection_cb.setText("已收藏");
					handCollectClick=true;
				}else{
					handCollectClick=false;
					collection_cb.setChecked(false);
				}
			}else{
				if (tFour.getCollectTag()==1) {
					handCollectClick=false;
					collection_cb.setChecked(true);
				}else{
					collection_cb.setText("收藏");
					handCollectClick=true;
				}
			}
			/**
			 * 处理点击事件
			 */
			if (detial_cb.isChecked()) {
				if (tFour.getNowCorrect()==2) {
					detial_cb.setText("收起解释");
					handDetialClick=true;
				}else{
					handDetialClick=false;
					detial_cb.setChecked(false);
				}
			}else{
				if (tFour.getNowCorrect()==2) {
					handDetialClick=false;
					detial_cb.setChecked(true);
				}else{
					detial_cb.setText("查看解释");
					handDetialClick=true;
				}
			}
			// The fragment may not be built yet, notably on page 0 right after setAdapter, hence
			// the null checks.
			preFragment = (TFourMyCollectionAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
			// For answer type 3, page 0 starts playback and other pages only show the video view.
			if (tFour.getAnswerType()==3) {
				if (currentPage!=0) {
					if (preFragment!=null) {
						preFragment.showVideoView();
					}
				}else{
					if (preFragment!=null) {
						preFragment.playVideo();
					}
				}
			}
		} catch (DbException e) {
			tFour = null;
			LogUtils.e("查询当前数据失败", e);
		} 
	}
	/**
	 * 美化底部图标
	 */
	public void setBottomIcon(){
		setRadioCompound(look_cb,R.drawable.question_all_bg);
		setRadioCompound(collection_cb,R.drawable.collection_qeustion_bg);
		setRadioCompound(detial_cb, R.drawable.analysis_detial_bg);
		// 第一页的同步发生在挂上监听之前，标志要在这里复位，否则用户的第一次点击会被当作同步
		handCollectClick = handDetialClick = true;
		look_cb.setOnCheckedChangeListener(checkL);
		collection_cb.setOnCheckedChangeListener(checkL);
		detial_cb.setOnCheckedChangeListener(checkL);
	}
	/**
	 * 设置底部图标
	 * @param tv
	 * @param drawable
	 */
	@SuppressWarnings("deprecation")
	public void setRadioCompound(CheckBox tv,int drawable){
		dr= getResources().getDrawable(drawable);
		// Every icon is sized to an 18dp square and drawn above the checkbox text.
		dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18.0F), DisplayUtil.dip2px(getApplicationContext(), 18.0F));
		tv.setCompoundDrawables(null, dr, null, null);

	}
	/**
	 * 自定义考试题目pop
	 */
	public void showQuestionPop(){ 
		try {
			cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null); 
			// The popup receives the right, wrong, unanswered and total counts from the temporary
			// table.
			SOnePop =new TheroyFourCustomPop (this, mainLayout,cView,TempTheroyFourDB.getInstance().getRightAnswerCount(getApplicationContext()),TempTheroyFourDB.getInstance().getWrongAnswerCount(getApplicationContext()),TempTheroyFourDB.getInstance().getUnAnswerCount(getApplicationContext()), TempTheroyFourDB.getInstance().getTotalQuestion(getApplicationContext()),0);
			SOnePop.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Unchecking lets the next tap open the popup again; the listener ignores the
					// uncheck.
					look_cb.setChecked(false);
				}
			});
		} catch (DbException e) {
			LogUtils.e("查询失败", e);
			showToast("数据初始化失败");
			look_cb.setChecked(false);
		}
	}
	@Subscribe
	public void doPopClick(QuestionSelectBase event){
		// Jumps with a smooth scroll to the page delivered in a QuestionSelectBase event, which
		// then fires onPageSelected and syncs the bar.
		pager.setCurrentItem(event.getPosition(), true);
	}
	/**
	 * 处理底部选项
	 */
	private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() { 
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.list_mycollect_look:
				// Only checking opens the popup; unchecking does nothing.
				if (isChecked) {
					showQuestionPop(); 
				}
				break;
			case R.id.do_mycollect_collection:
				if (isChecked) {
					// The label always follows the state, but the database is written only for a
					// real tap on a loaded question.
					collection_cb.setText("已收藏");
					if (tFour!=null&&handCollectClick) {
						try {
							tFour.setCollectTag(1);
							TempTheroyFourDB.getInstance().insertUserCollect(getApplicationContext(), tFour); 
							showToast("收藏成功");
						} catch (DbException e) {
							LogUtils.e("插入用户错误异常", e);
							showToast("收藏失败");
						} 
					}
				}else{
					collection_cb.setText("收藏");
					if (tFour!=null&&handCollectClick) {
						try { 
							tFour.setCollectTag(0);
							TempTheroyFourDB.getInstance().delectUserCollect(getApplicationContext(),tFour);
							showToast("取消收藏");
						} catch (DbException e) {
							LogUtils.e("插入用户错误异常", e);
							showToast("收藏失败");
						} 
					}
				}
				handCollectClick=true;
				break;
			case R.id.show_mycollect_detial:
				// Toggles analysis only for a real tap; checkAdapter is null when there are no
				// questions.
				if (handDetialClick && checkAdapter != null) {
					preFragment = (TFourMyCollectionAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
					if (preFragment!=null) {
						preFragment.toggleAnalysis();
					}
				}
				if (isChecked) {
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
	/**
	 * 调用查看解析
	 */
	public void showDetialCheck(){ 
		// Clearing the flag first means the listener only relabels the button and leaves the
		// fragment's analysis as it is.
		handDetialClick=false;
		detial_cb.setChecked(true); 
	}
	public void moveToNext(){
		// Moves on only while the current page is not the last; with 5 questions, page 3 goes to
		// 4, and page 4 shows the toast.
		if (pager.getCurrentItem()<=Totalcount-2) {
			pager.setCurrentItem(pager.getCurrentItem()+1, true); 
		}else{
			showToast("已经是最后一道题");
		}

	}

	/**
	 * Pager adapter that also keeps a position-to-fragment map of live pages, so the activity can
	 * reach the current page's fragment.
	 */
	class TheroyOrderCheckAdapter extends  FragmentStatePagerAdapter{
		private Fragment fragment; 
		public   TheroyOrderCheckAdapter(FragmentManager fm) {
			super(fm); 
		} 
		/**
		 * getCount is read here after the constructor's super call, so Totalcount is already set;
		 * it is only a starting capacity.
		 */
		private SparseArray<Fragment> fragments = new SparseArray<Fragment>(getCount());
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			// Records each live page so getFragment can find it; destroyItem drops it again, and
			// lookups of unbuilt pages return null.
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
		public Fragment getItem(int currentPos) {
			fragment = TFourMyCollectionAnswerFragment.newInstance();
			Bundle bundle = new Bundle();
			// Passes the 1-based question id the fragment loads, matching getQuestion in
			// initCurrentBar.
			bundle.putSerializable("QuestionID", currentPos+1);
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
			// Makes every page count as changed, so a data set change rebuilds all pages instead
			// of reusing them.
			return POSITION_NONE;
		} 
	}
	/**
	 * 返回
	 */
	public void back(){
		// Closing goes through AppStackManager; onBackPressed takes the same path.
		AppStackManager.getInstance().killActivity(this);   
	}

	@Override
	public	void onDestroy() {
		// Clears the pager's child views before the activity is torn down.
		pager.removeAllViews();
		super.onDestroy();
	}
	@Override 
	public void onBackPressed() {
		back();
	}
}
