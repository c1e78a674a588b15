/*
 * Runs a timed 45-minute mock theory exam. It first fills the temporary question table, then shows
 * one question fragment per ViewPager page while a CountDownTimer counts down on screen. Four
 * bottom checkboxes act as buttons: a page counter that opens a question-list popup, a collect
 * toggle kept in step with the current question's stored tag, the timer display, and hand-in.
 * Handing in, whether the user chooses it or the timer forces it, saves a check record scored by
 * the number of correct answers and opens the result screen. Otto events from the popup and from a
 * re-exam action jump to a page or restart the whole exam.
 */
package com.norlano.updriving.activity.student.theroyone;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.norlano.updriving.activity.student.theroycommon.TheroyCheckResultActivity;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.db.CheckRecordDB;
import com.norlano.updriving.db.RecordTheroyOneDB;
import com.norlano.updriving.db.TempTheroyOneDB;
import com.norlano.updriving.db.entity.CheckRecord;
import com.norlano.updriving.db.entity.TempTheroyOne;
import com.norlano.updriving.entity.student.ExamResult;
import com.norlano.updriving.event.student.theroystage.QuestionSelectBase;
import com.norlano.updriving.event.student.theroystage.ReExamEvent;
import com.norlano.updriving.fragment.student.theroyone.TOneUnCheckExamFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.norlano.updriving.view.viewpop.TheroyOneCustomPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

public class TheroyOneUnCheckSimulationActivity extends BaseActivity {

    @ViewInject(R.id.layout_uncheck_main)
    private LinearLayout mainLayout;

    @ViewInject(R.id.do_uncheck_pager)
    public  ViewPager pager;

    @ViewInject(R.id.show_uncheck_time)
    private CheckBox time_cb;

    @ViewInject(R.id.list_uncheck_look)
    private CheckBox look_cb;

    @ViewInject(R.id.do_uncheck_collection)
    private CheckBox collection_cb;

    @ViewInject(R.id.show_uncheck_handin)
    private CheckBox handin_cb;

    /**
     * Number of questions in the temporary table; it sets the page count, the "n/total" label and
     * the last-page check in moveToNext.
     */
    private int Totalcount;
    /**
     * The running countdown, or null once stopped; stopCount nulls it, so a new timer is only ever
     * started through startCount.
     */
    private ExamCount eCount;
    /**
     * Milliseconds left as of the latest tick; hand-in subtracts it from 2,700,000 to get the time
     * used.
     */
    private long timeLeft;
    private Drawable dr;
    private int point;
    /**
     * False while initCurrentBar is changing the collect checkbox itself, so the listener updates
     * only the label and skips the database write; the listener sets it back to true after every
     * change.
     */
    private boolean handCollectClick=false;
    /**
     * 对话框
     */
    private CustomTipsDialog.Builder iBuilder;
    private CustomTipsDialog cusdialog;


    private TheroyOrderCheckAdapter checkAdapter;

    private TOneUnCheckExamFragment preFragment;

    @Override
    public int getLayoutResource() {
        // Returned to BaseActivity as the content layout that the injected views below are taken
        // from.
        return R.layout.activity_theroyone_uncheck_simulation;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Must run before anything touches the @ViewInject fields, which stay null until
        // injection.
        ViewUtils.inject(this);
        // Loads the questions and builds the pager before the timer starts, so Totalcount is set
        // when the adapter asks for getCount.
        setTheroyContent();
        startCount();
    }

    @Override
    public void onBackPressed() {
        back();
    }
    @OnClick(R.id.btn_title_back)
    public void doBack(View v) {
        back();
    }

    public void setTheroyContent() {
        try {
            // Fills the temporary table first; the count and every page read from it afterwards.
            TempTheroyOneDB.getInstance().insertUnCHeckCheckData(getApplicationContext());
            Totalcount = TempTheroyOneDB.getInstance().getTotalCout(getApplicationContext());
            checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());//绑定适配器
            // Keeps two pages on each side alive, so nearby question fragments are not rebuilt on
            // every swipe.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(checkAdapter);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {//监听页面变化
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int position) {
                   initCurrentBar(position);
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // onPageSelected does not fire for the first page, so page 0 is synced by hand; the
            // collect listener is not attached yet at this point.
            initCurrentBar(0);

        } catch (DbException e) {
            LogUtils.e("查询题目总数失败", e);
        }
        // Runs even if the database calls failed, so the icons and listeners are always set up.
        setBottomIcon();
    }

    /**
     * Question shown on the current page; the collect listener reads and updates it, and it is
     * null after a failed lookup so no write happens.
     */
    private TempTheroyOne tOne;

    /**
     * Syncs the bottom bar with the page at index Currentpage, which maps to question id
     * Currentpage + 1 (page 0 → question 1). Example with 100 questions: page 4 shows "5/100" and
     * loads question 5.
     */
    public void initCurrentBar(int Currentpage) {
        look_cb.setText(Currentpage + 1 + "/" + Totalcount);
        try {
            tOne = TempTheroyOneDB.getInstance().getQuestion(getApplicationContext(), (Currentpage + 1));
            // On the first call the listener is not attached, so setChecked below would not update
            // the label; the label is set directly here.
            if (Currentpage == 0) {
                if (tOne.getCollectTag() == 1) {
                    collection_cb.setText("已收藏");
                } else {
                    collection_cb.setText("收藏");
                }
            }

            // When the checkbox already matches the stored tag, only the label is set and the flag
            // is armed for a real user click. When it differs, the flag is cleared before
            // setChecked so the listener treats the change as a sync and writes nothing.
            if (collection_cb.isChecked()) {//已勾选收藏
                if (tOne.getCollectTag() == 1) {//tag==1:已收藏
                    collection_cb.setText("已收藏");
                    handCollectClick = true;
                } else {
                    handCollectClick = false;
                    collection_cb.setChecked(false);
                }
            } else {
                if (tOne.getCollectTag() == 1) {//tag==1:已收藏
                    handCollectClick = false;
                    collection_cb.setChecked(true);
                } else {
                    collection_cb.setText("收藏");
                    handCollectClick = true;
                }
            }
        } catch (DbException e) {
            tOne = null;
            LogUtils.e("查询当前数据失败", e);
        }
    }

    /**
     * Puts an 18dp icon on top of each bottom checkbox and attaches the shared listener. The timer
     * checkbox gets no listener because it only displays time.
     */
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

    /**
     * Builds the icon with explicit 18×18dp bounds, which setCompoundDrawables needs to draw it;
     * dr is overwritten on each call.
     */
    public void setRadioCompound(CheckBox checkBox, int icon) {
        dr = getResources().getDrawable(icon);
        dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18),
                DisplayUtil.dip2px(getApplicationContext(), 18));
        checkBox.setCompoundDrawables(null, dr, null, null);
    }


    /**
     * One listener for the three clickable checkboxes, dispatched by view id. Checkbox toggling
     * serves as the click, so each branch that opens a popup or dialog relies on that UI
     * unchecking the box afterwards.
     */
    private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.list_uncheck_look://浏览题目列表
                    if (isChecked) {
                        showQuestionPop();
                    }
                    break;
                case R.id.do_uncheck_collection://收藏此题
                    // The label always follows the checkbox state. The database is written only
                    // for a real click on a loaded question, setting tag 1 and inserting it into
                    // the user's collection, or setting tag 0 and deleting it.
                    if (isChecked) {
                        collection_cb.setText("已收藏");
                        if (tOne != null && handCollectClick) {
                            try {
                                tOne.setCollectTag(1);
                                TempTheroyOneDB.getInstance().insertUserCollect(getApplicationContext(), tOne);
                                showToast("收藏成功");
                            } catch (DbException e) {
                                LogUtils.e("插入用户错误异常", e);
                                showToast("收藏失败");
                            }
                        }
                    }else{//取消收藏
                        collection_cb.setText("收藏");
                        if (tOne!=null&&handCollectClick) {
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
                    // Re-arms the flag after every change, including one made by initCurrentBar,
                    // so the next change counts as a user click.
                    handCollectClick=true;
                    break;
                case R.id.show_uncheck_handin://交卷
                    if(isChecked) {
                        // Both dialog buttons uncheck handin_cb, so the next tap fires this branch
                        // again.
                        showHandinDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private View cView;
    private TheroyOneCustomPop SOnePop;


    /**
     * Builds the question-list popup from live counts of right, wrong and unanswered questions
     * plus the total. Dismissing it unchecks look_cb so the next tap reopens it; on a database
     * error the box is unchecked at once.
     */
    public void showQuestionPop() {
        try {
            cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null);
            SOnePop = new TheroyOneCustomPop(this, mainLayout, cView, TempTheroyOneDB.getInstance().getExamRightAnswerCount(getApplicationContext())
                    , TempTheroyOneDB.getInstance().getExamWrongAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getExamUnAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getTotalQuestion(getApplicationContext()), 1);
            SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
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
     * Otto subscriber: when a question is picked in the popup, the pager jumps there with
     * animation, and onPageSelected then syncs the bottom bar.
     */
    @Subscribe
    public void doPopClick(QuestionSelectBase  event) {
        pager.setCurrentItem(event.getPosition(), true);
    }


   /**
    * Advances one page only when a next index exists. With Totalcount 100, index 98 moves to 99,
    * while index 99 shows the toast; with Totalcount 0 the check fails and the toast shows.
    */
   public void moveToNext() {
       if (pager.getCurrentItem() <= Totalcount - 2) {
           pager.setCurrentItem(pager.getCurrentItem() + 1, true);
       } else {
           showToast("已经是最后一道题");
       }
   }

    /**
     * Restarts the exam: the old timer is cancelled before a new 45-minute one starts, so only one
     * timer ticks. Then the answers are cleared and every page is rebuilt, since getItemPosition
     * returns POSITION_NONE, before returning to page 0. The timer restarts even if clearing
     * fails.
     */
    @Subscribe
    public void doReExam(ReExamEvent event) {
        stopCount();
        startCount();
        try {
            TempTheroyOneDB.getInstance().clearExamData(getApplicationContext());
            checkAdapter.notifyDataSetChanged();
            pager.setCurrentItem(0);
        } catch (DbException e) {
            LogUtils.e("清除考试记录为空", e);
        }
    }

    /**
     * ViewPager适配器
     */
    class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {
        /*SparseArray(建议替换 HashMap<Interger,Object>):以键值对（key-value） 的形式存储数据，但相对HashMap来说
        他设计的更加精巧，目的之一是节省内存空间，对Key值的类型只有int类型.因此sparsearray可以使用两个一维数组
        来进行存储的。当添加一个key 到sparse array中时，需要维护一个按照key顺序进行排列的表。插入key的时间复杂度
        为log(n) 。但当插入的key 是按顺序插入时，插入的时间复杂度优化到O(1)  优化发生在 mKeys[mSize] = key; */
        private SparseArray<Fragment> fragments = new SparseArray<>(getCount());//设置fragment的长度
        private Fragment fragment;//最近创建的Fragment

        public TheroyOrderCheckAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * @param container ViewPager
         * @param position  当前显示的Fragment的位置
         * @return
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The parent class either reuses a saved fragment or calls getItem; either way the
            // live instance is recorded here so getFragment can return it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);//得到当前位置的Fragment
            fragments.put(position, fragment);//将当前对象的引用保存起来
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Dropped when the page leaves the offscreen window, so getFragment returns null for
            // pages not currently held.
            fragments.remove(position);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment whose "QuestionID" argument is the 1-based question
            // id, position + 1, matching the id initCurrentBar loads.
            fragment = TOneUnCheckExamFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("QuestionID", position+1);
            fragment.setArguments(bundle);//传键值对（bundle）过去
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

        /**
         * 这样可以使得notifyDataSetChanged()生效
         *
         * @param object
         * @return
         */
        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so notifyDataSetChanged after a re-exam discards all
            // fragments and creates new ones with cleared answers.
            return POSITION_NONE;
        }
    }

    /**
     * 开始计时
     */
    public void startCount() {
        // 2,700,000 ms is 45 minutes, ticking once per second; the same figure is used in
        // handinExamRecord to compute time used.
        eCount = new ExamCount(2700000, 1000);
        eCount.start();
    }

    public void stopCount() {
        if (eCount != null) {
            eCount.cancel();
            eCount = null;
        }
    }

    class ExamCount extends CountDownTimer {

        public ExamCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override//结束时调用
        public void onFinish() {
            // On timeout the label changes and a non-cancelable dialog forces hand-in.
            time_cb.setText("考试结束");
            showForceHandinDialog();//强制交卷
        }

        @Override//执行中调用
        public void onTick(long millisUntilFinished) {
            timeLeft = millisUntilFinished;
            time_cb.setText(getCountTimeText(millisUntilFinished));
        }
    }

    /**
     * Formats milliseconds as zero-padded mm:ss. Minutes are not wrapped at 60. Example: 65,500 →
     * min 1, se 5 → "01:05"; 2,700,000 → "45:00".
     */
    public String getCountTimeText(long millis) {
        String showText = "";
        long min = millis / 60000;
        long se = (millis / 1000) % 60;
        if (min < 10) {
            showText += "0" + min + ":";
        } else {
            showText += min + ":";
        }
        if (se < 10) {
            showText += "0" + se;
        } else {
            showText += se;
        }
        return showText;
    }

    /**
     * 强制交卷的对话框
     */
    public void showForceHandinDialog() {
        iBuilder = new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("考试时间到,当前考试已结束");
        // Neither the back key nor a touch outside can close this dialog, so its only way out is
        // the button, which hands in the exam.
        iBuilder.setCancelable(false);
        iBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                handinExamRecord();
            }
        });
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }

    /**
     * 提交交卷
     */
    public void showHandinDialog() {
        iBuilder = new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("确定现在要提交考卷？");
        iBuilder.setCancelable(false);
        iBuilder.setNegativeButton("继续答题", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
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

    /**
     * 退出的对话框
     */
    public void showExitWithoutHandinDialog() {
        // Shown for both the back key and the title back button, so leaving without handing in
        // always needs confirmation; the exit button closes this activity through AppStackManager.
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
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppStackManager.getInstance().killActivity(TheroyOneUnCheckSimulationActivity.this);
            }
        });
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }

    /**
     * Saves the finished exam and opens the result screen. The score is the count of correct
     * answers, and time used is 2,700,000 minus the last tick; for example, 1,500,000 ms left
     * gives 1,200,000 ms, shown as "20:00". The record is inserted first, and its uid then links
     * the answer records to it. On a database error the timer keeps running and the user stays on
     * the exam.
     */
    public void handinExamRecord() {
        try {
            CheckRecord record = new CheckRecord();
            record.setCheckDate(System.currentTimeMillis());
            record.setTimeLongConsume(2700000L - timeLeft);
            record.setUid(StringFnUtils.getUUID());
            record.setType(0);
            int rpoint = TempTheroyOneDB.getInstance().getExamRightAnswerCount(getApplicationContext());
            String rtime = getCountTimeText(2700000L - timeLeft);
            record.setPoint(rpoint);
            record.setTimeStrConsume(rtime);

            CheckRecordDB.getInstance().insertRecord(getApplicationContext(), record);//插入一次考试
            RecordTheroyOneDB.getInstance().insertCheckRecord(getApplicationContext(), record.getUid());//插入考试记录

            // The timer is stopped only after both inserts succeed, so it cannot fire the forced
            // hand-in on top of the result screen.
            stopCount();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ExamResult", new ExamResult(rpoint, rtime, 1));
            openActivity(TheroyCheckResultActivity.class, bundle);

        } catch (DbException e) {
            LogUtils.e("插入模拟考试记录", e);
            showToast("保存考试记录异常");
        }
    }

    @Override
    public void onDestroy() {
        pager.removeAllViews();
        super.onDestroy();
        // Cancels the timer so no tick or forced hand-in dialog runs against the destroyed
        // activity.
        stopCount();
    }

    public void back() {
        showExitWithoutHandinDialog();
    }

}
