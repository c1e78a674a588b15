/*
 * Runs a timed 45-minute mock exam with no answer checking. Question rows are loaded into a
 * temporary table and each one is shown as a ViewPager page, under a bottom bar with the
 * countdown, the position, a collect toggle and a hand-in button. Each page change reloads the
 * current question into tFour and resyncs the collect checkbox, using handCollectClick so that
 * only user taps write collections to the database. Hand-in, whether confirmed or forced when the
 * timer ends, scores the right answers, stores a check record, stops the timer and opens the
 * result screen. Otto events jump to a chosen question or restart the exam.
 */
package com.norlano.updriving.activity.student.theroyfour;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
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
import com.norlano.updriving.activity.student.theroycommon.TheroyCheckResultActivity;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.db.CheckRecordDB;
import com.norlano.updriving.db.RecordTheroyFourDB;
import com.norlano.updriving.db.TempTheroyFourDB;
import com.norlano.updriving.db.entity.CheckRecord;
import com.norlano.updriving.db.entity.TempTheroyFour;
import com.norlano.updriving.entity.student.ExamResult;
import com.norlano.updriving.event.student.theroystage.QuestionSelectBase;
import com.norlano.updriving.event.student.theroystage.ReExamEvent;
import com.norlano.updriving.fragment.student.theroyfour.tFourUnCheckExamFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.norlano.updriving.view.viewpop.TheroyFourCustomPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

/**
 * 模拟考试不带错题检查和答案解析(四力)
 */
public class TheroyFourUnCheckSimulationActivity extends BaseActivity {

	@ViewInject(R.id.layout_uncheck_main)
	private LinearLayout mainLayout;
	@ViewInject(R.id.do_uncheck_pager)
	public ViewPager pager;
	@ViewInject(R.id.show_uncheck_time)
	private CheckBox time_cb;
	@ViewInject(R.id.list_uncheck_look)
	private CheckBox look_cb;
	@ViewInject(R.id.do_uncheck_collection)
	private CheckBox collection_cb;
	@ViewInject(R.id.show_uncheck_handin)
	private CheckBox handin_cb;

	/**
	 * Popup listing question statuses, rebuilt each time the look button is checked.
	 */
	private TheroyFourCustomPop SOnePop;
	private View cView;
	private tFourUnCheckExamFragment preFragment;
	private CustomTipsDialog cusdialog;
	private CustomTipsDialog.Builder iBuilder;
	
	private TheroyOrderCheckAdapter checkAdapter;
	/**
	 * Question count read from the temporary table; it is the page count, so question IDs run from
	 * 1 to Totalcount.
	 */
	private int Totalcount;
	/**
	 * When true, a change to collection_cb is treated as a user tap and written to the database;
	 * initCurrentBar clears it before changing the checkbox in code, and the listener sets it back
	 * to true after each change.
	 */
	private boolean handCollectClick=false;
	/**
	 * Question on the current page, or null after a failed load, in which case collect taps change
	 * only the label.
	 */
	private TempTheroyFour tFour;
	private Drawable dr;
	/**
	 * Running countdown, or null once stopped.
	 */
	private ExamCount eCount;
	/**
	 * Remaining milliseconds from the latest tick; it stays 0 until the first tick arrives.
	 */
	private long timeLeft;
	private int point;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_theroyfour_uncheck_simulation;
	}
	@Override
	public void initAfter(Bundle savedInstanceState) {
		// Injection must come first, because every following call uses the injected views.
		ViewUtils.inject(this);
		setTheroyContent();
		startCount();
	}
	
	@OnClick(R.id.title_theroy_back)
	public void doBack(View v){
		back();
	}

	// 设置考试题目内容
	public void setTheroyContent() {
		// 查询并且录入数据
		try {
			// The temporary table is filled before counting, because that count sets the page
			// total the adapter reads.
			TempTheroyFourDB.getInstance().insertUnCHeckCheckData(
					getApplicationContext());
			Totalcount = TempTheroyFourDB.getInstance().getTotalCout(getApplicationContext());

			// Created only after Totalcount is known, since getCount and the adapter's SparseArray
			// capacity both read it.
			checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
			pager.setOffscreenPageLimit(2);// 设置当前选中的页的左边和右边要加载的页面个数..
			pager.setAdapter(checkAdapter);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					initCurrentBar(arg0);
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// ViewPager does not report page 0 as selected when the adapter is first set, so the
			// bar is synced here by hand.
			initCurrentBar(0);
		} catch (DbException e) {
			// On failure Totalcount stays 0 and the pager gets no adapter, but the bottom icons
			// are still set below.
			LogUtils.e("查询题目总数失败", e);
		}

		// 设置底部按钮图标
		setBottomIcon();
	}
	
	//初始化当前条目的信息
	public void initCurrentBar(int currentPage){
		// Shows the 1-based position, e.g. page 2 of 100 reads "3/100".
		look_cb.setText((currentPage+ 1 )+"/"+Totalcount);
		try {
			// Pages are 0-based and question IDs 1-based, so page 2 loads question 3.
			tFour=TempTheroyFourDB.getInstance().getQuestion(getApplicationContext(), currentPage+1);
			//判断收藏和第0页是不同的
			if (currentPage==0) {
				// On the first call no listener is attached yet, so a setChecked below would not
				// update the label; it is set here instead.
				if (tFour.getCollectTag()==1) {
					collection_cb.setText("已收藏");
				}else{
					collection_cb.setText("收藏");
				}
			}
			//判断收藏了的话那么就不会再重复添加数据
			if (collection_cb.isChecked()) {
				// Checkbox and stored tag already agree, so only the label and flag change and no
				// change event fires.
				if (tFour.getCollectTag()==1) {
					collection_cb.setText("已收藏");
					handCollectClick=true;
				}else{
					// The flag is cleared before setChecked, so the listener this triggers updates
					// the label but skips the delete, then sets the flag back to true.
					handCollectClick=false;
					collection_cb.setChecked(false);
				}
			} else {
				if(tFour.getCollectTag()==1){
					// Same in the other direction: setChecked(true) fires the listener without an
					// insert.
					handCollectClick=false;
					collection_cb.setChecked(true);
				}else{
					collection_cb.setText("收藏");
					handCollectClick=true;
				}
			}
		} catch (DbException e) {
			tFour = null;
			LogUtils.e("查询当前数据失败", e);
		}
	}

	// 设置底部按钮图标和按钮的事件
	public void setBottomIcon() {
		setRadioCompound(time_cb, R.drawable.simulation_clock_icon);
		setRadioCompound(look_cb, R.drawable.question_all_bg);
		setRadioCompound(collection_cb, R.drawable.collection_qeustion_bg);
		setRadioCompound(handin_cb, R.drawable.simulation_hanin_bg);
		// 第一页的同步发生在挂上监听之前，标志要在这里复位，否则用户的第一次点击会被当作同步
		handCollectClick = true;
		look_cb.setOnCheckedChangeListener(checkL);
		collection_cb.setOnCheckedChangeListener(checkL);
		handin_cb.setOnCheckedChangeListener(checkL);
	}

	// 给小图标实现在上面的效果
	public void setRadioCompound(CheckBox tv, int drawable) {
		dr = getResources().getDrawable(drawable);
		dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18),
				DisplayUtil.dip2px(getApplicationContext(), 18));
		tv.setCompoundDrawables(null, dr, null, null);
	}

	/**
	 * Shared by the look, collect and hand-in boxes; the popup or dialog each opens unchecks its
	 * box when done, so the next tap checks it again, and unchecking look or hand-in does nothing
	 * here.
	 */
	private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.list_uncheck_look:
				if (isChecked) {
					showQuestionPop();
				}
				break;
			case R.id.do_uncheck_collection:// 点亮收藏爱心
				if (isChecked) {
					collection_cb.setText("已收藏");
					if (tFour!=null) {
						//判断是手动的触发事件还是别的触发事件
						if (handCollectClick) {
							try {
								tFour.setCollectTag(1);
								TempTheroyFourDB.getInstance().insertUserCollect(getApplicationContext(),tFour);
								showToast("收藏成功");
							} catch (DbException e) {
								LogUtils.e("插入用户错误异常", e);
								showToast("收藏失败");
							}
						}
					}
				} else {
					collection_cb.setText("收藏");
					if (tFour!=null) {
						if (handCollectClick) {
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
				}
				// Reset after every collect change, including ones made in code, so the next user
				// tap is written.
				handCollectClick=true;
				break;
			case R.id.show_uncheck_handin:
				if (isChecked) {
					showHandinDialog();
				}
				break;
			}
		}
	};

	// 显示所有的题目选项
	public void showQuestionPop() {
		try {
			cView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.pop_custom_stage, null);
			// Right, wrong, unanswered and total counts are queried fresh on each open, so the
			// popup reflects the answers given so far.
			SOnePop = new TheroyFourCustomPop(this, mainLayout, cView, TempTheroyFourDB.getInstance().getExamRightAnswerCount(getApplicationContext()),
					TempTheroyFourDB.getInstance().getExamWrongAnswerCount(getApplicationContext()),TempTheroyFourDB.getInstance().getExamUnAnswerCount(getApplicationContext()),TempTheroyFourDB.getInstance().getTotalQuestion(getApplicationContext()),1);
			SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Unchecking here lets the next tap reopen the popup.
					look_cb.setChecked(false);
				}
			});
		} catch (DbException e) {
			LogUtils.e("查询失败",e);
			showToast("数据初始化失败");
			// Unchecking lets the user try the popup again.
			look_cb.setChecked(false);
		}
	}
	
	@Subscribe
	public void doPopClick(QuestionSelectBase event) {
		// Jumps with animation to the page index carried by the event; onPageSelected then resyncs
		// the bar.
		pager.setCurrentItem(event.getPosition(), true);
	}
	
	//跳转到下一题
	public void moveToNext(){
		// Moves only when a later page exists: with 100 questions, page 98 goes to 99, while page
		// 99 shows the last-question toast.
		if (pager.getCurrentItem() <= Totalcount-2) {
			pager.setCurrentItem(pager.getCurrentItem()+1, true);
		}else{
			showToast("已经是最后一道题");
		}
	}

	/**
	 * Builds one fragment per question and keeps the live ones by position, adding in
	 * instantiateItem and removing in destroyItem, so getFragment returns null for pages the pager
	 * has released.
	 */
	class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {

		private Fragment fragment;
		private SparseArray<Fragment> fragments = new SparseArray<Fragment>(getCount()); 
		
		public TheroyOrderCheckAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container,int position){
			Fragment fragment=(Fragment) super.instantiateItem(container, position);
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
			// Each page gets a fresh fragment whose "QuestionID" argument is the 1-based question
			// ID.
			fragment = tFourUnCheckExamFragment.newInstance();
			Bundle bundle = new Bundle();
			bundle.putSerializable("QuestionID", position+1);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return Totalcount;
		}
		
		@Override
		public void finishUpdate(ViewGroup arg0) {
			super.finishUpdate(arg0);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page,
			// which doReExam relies on after clearing answers.
			return PagerAdapter.POSITION_NONE;
		}
	}
	
	@Subscribe
	public void doReExam(ReExamEvent event){
		//重新开始考试计时
		stopCount();
		startCount();
		// The old timer is cancelled before the new one starts, so only one countdown updates the
		// bar.
		try {
			// Stored answers are cleared before the pages are rebuilt, so the recreated fragments
			// load the cleared questions.
			TempTheroyFourDB.getInstance().clearExamData(getApplicationContext());
			checkAdapter.notifyDataSetChanged();
			pager.setCurrentItem(0);
		} catch (DbException e) {
			LogUtils.e("清除考试记录为空", e);
		}
	}
	
	public void startCount(){
		// 2,700,000 ms is 45 minutes, with a tick each second.
		eCount=new ExamCount(2700000, 1000);
		eCount.start();
	}
	
	public void stopCount(){
		// The null check lets stopCount run more than once, e.g. from handinExamRecord and again
		// from onDestroy.
		if (eCount !=null) {
			eCount.cancel();
			eCount=null;
		}
	}
	
	class ExamCount extends CountDownTimer{

	    /**
	     * @param millisInFuture
	     *      The number of millis in the future from the call to {@link #start()}
	     *      until the countdown is done and {@link #onFinish()} is called.
	     * @param countDownInterval
	     *      The interval along the way to receive
	     *      {@link #onTick(long)} callbacks.
	     */
		public ExamCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		 @Override
		public void onFinish() {
			 time_cb.setText("考试结束");
			 // The forced dialog has only a confirm button, so the exam can only end by handing
			 // in.
			 showForceHandinDialog();
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Saved so that hand-in can compute the time used.
			timeLeft=millisUntilFinished;
			time_cb.setText(getCountTimeText(millisUntilFinished));
		}
	}
	
	//把毫秒数格式化为 分:秒 文本
	public String getCountTimeText(long millisUntilFinished){
		// Minutes are not wrapped into hours: 2,699,000 ms gives 44 minutes and 2699 % 60 = 59
		// seconds, shown "44:59", while 65,000 ms shows "01:05".
		long minutes = millisUntilFinished / 60000;
		long seconds = millisUntilFinished / 1000 % 60;
		String showText="";
		if (minutes < 10) {
			showText = "0" + minutes + ":";
		} else {
			showText = minutes + ":";
		}
		if (seconds < 10) {
			showText += "0" + seconds;
		} else {
			showText += seconds;
		}
		return showText;
	}
	
	//强制交卷，时间到了的情况下
	public void showForceHandinDialog(){
		iBuilder = new CustomTipsDialog.Builder(this);
		iBuilder.setTitle("提示");
		iBuilder.setMessage("考试时间到,当前考试已结束");
		// Neither back nor an outside touch closes it, leaving the confirm button, which hands in,
		// as the only way out.
		iBuilder.setCancelable(false);
		iBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface cdialog, int which) {
				cdialog.dismiss();
				handinExamRecord();
			}
		});
		cusdialog = iBuilder.create();
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}

	// 显示交卷确定框
	public void showHandinDialog() {
		iBuilder = new CustomTipsDialog.Builder(this);
		iBuilder.setTitle("提示");
		iBuilder.setMessage("确定现在要提交考卷？");
		iBuilder.setCancelable(false);
		iBuilder.setNegativeButton("继续答题", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Unchecking lets the hand-in button be tapped again; the listener ignores the
				// unchecked state.
				handin_cb.setChecked(false);
			}
		});
		iBuilder.setPositiveButton("交卷", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				handin_cb.setChecked(false);
				handinExamRecord();
			}
		});

		cusdialog = iBuilder.create();
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}

	// 显示退出确认框
	public void showExitWithoutHandinDialog() {
		iBuilder = new CustomTipsDialog.Builder(this);
		iBuilder.setTitle("提示");
		iBuilder.setMessage("你还没有交卷，确定现在退出？");
		iBuilder.setCancelable(false);
		iBuilder.setNegativeButton("继续答题", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		iBuilder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface cdialog, int which) {
				cdialog.dismiss();
				// Exit closes the activity without saving any record.
				AppStackManager.getInstance().killActivity(TheroyFourUnCheckSimulationActivity.this);
			}
		});
		cusdialog = iBuilder.create();
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}

	// 写入考试记录
	public void handinExamRecord() {
		//写入考试记录
		try {
			CheckRecord record=new CheckRecord();
			// Two points per right answer, e.g. 45 right gives 90; this local hides the point
			// field.
			int point=TempTheroyFourDB.getInstance().getExamRightAnswerCount(getApplicationContext())*2;
			record.setCheckDate(System.currentTimeMillis());
			// Time used is 45 minutes minus the last tick: with 600,000 ms left it is 2,100,000
			// ms, shown "35:00".
			record.setTimeLongConsume(2700000-timeLeft);
			record.setUid(StringFnUtils.getUUID());
			record.setType(1);
			String rtime=getCountTimeText(2700000-timeLeft);
			record.setPoint(point);
			record.setTimeStrConsume(rtime);
			CheckRecordDB.getInstance().insertRecord(getApplicationContext(), record);
			// The check record is stored first, then its uid is linked through RecordTheroyFourDB.
			RecordTheroyFourDB.getInstance().insertCheckRecord(getApplicationContext(), record.getUid());
			// 停止读秒
			stopCount();
			
			Bundle bundle=new Bundle();
			ExamResult result=new ExamResult(point, rtime, 4);
			bundle.putSerializable("ExamResult", result);
			
			openActivity(TheroyCheckResultActivity.class,bundle);
		} catch (DbException e) {
			LogUtils.e("插入模拟考试记录", e);
			showToast("保存考试记录异常");
		}
	}

	@Override
	public void onDestroy() {
		pager.removeAllViews();
		super.onDestroy();
		// Cancelling the timer here stops later ticks or a finish from touching views of the
		// destroyed activity.
		stopCount();
	}

	@Override
	public void onBackPressed() {
		// The system back key and the title back button both go through the exit dialog instead of
		// closing at once.
		back();
	}
	
	public void back(){
		showExitWithoutHandinDialog();
	}
}
