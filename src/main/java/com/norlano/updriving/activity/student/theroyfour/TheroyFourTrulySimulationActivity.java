/*
 * Runs a timed mock exam over questions held in a temporary table. On start it fills that table,
 * sizes a ViewPager to the question count and starts a 45-minute countdown; each page is a
 * fragment given a 1-based question ID. Turning a page re-reads that question to bring the bottom
 * bar's counter and favourite checkbox in line, and the favourite listener writes to the database
 * only for changes the user made, not for that sync. Handing in, by button or when the timer runs
 * out, scores two points per right answer, stores a record, stops the timer and opens the result
 * screen, while Otto handlers jump to a chosen page or reset the exam.
 */
package com.norlano.updriving.activity.student.theroyfour;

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
import com.norlano.updriving.db.RecordTheroyFourDB;
import com.norlano.updriving.db.TempTheroyFourDB;
import com.norlano.updriving.db.entity.CheckRecord;
import com.norlano.updriving.db.entity.TempTheroyFour;
import com.norlano.updriving.entity.student.ExamResult;
import com.norlano.updriving.event.student.theroystage.QuestionSelectBase;
import com.norlano.updriving.event.student.theroystage.ReExamEvent;
import com.norlano.updriving.fragment.student.theroyfour.tFourTrulyExamFragment;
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
 * @ClassName TheroyFourTrulySimulationActivity
 * @Description 科四真题模拟
 */
public class TheroyFourTrulySimulationActivity extends BaseActivity {

    /**
     * Public so code outside this class can read or move the current page; moveToNext and the
     * subscribers also drive it.
     */
    @ViewInject(R.id.do_trulycheck_pager)
    public ViewPager pager;

    /**
     * Bottom bar: time_cb shows the countdown, look_cb shows "current/total" and opens the summary
     * pop, collection_cb toggles the favourite, and handin_cb opens the hand-in dialog.
     */
    @ViewInject(R.id.show_trulycheck_time)         private CheckBox time_cb;
    @ViewInject(R.id.list_trulycheck_look)        private CheckBox look_cb;
    @ViewInject(R.id.do_trulycheck_collection)   private CheckBox collection_cb;
    @ViewInject(R.id.show_trulycheck_handin)      private CheckBox handin_cb;

    @ViewInject(R.id.layout_trulycheck_main)
    private LinearLayout mainLayout;

    /**
     * Reused by each setRadioCompound call, so it only ever holds the last icon set.
     */
    private Drawable dr;

    /**
     * Question behind the current page, loaded by initCurrentBar; it is null after a failed query,
     * and the favourite listener checks for that.
     */
    private TempTheroyFour tFour;
    private int point;
    /**
     * False marks the next favourite change as a programmatic sync from initCurrentBar, so the
     * listener skips the database write; the listener sets it back to true after every favourite
     * change.
     */
    private boolean handCollectClick = false;//判断是否手动点击收藏按钮

    /** 考试倒计时 **/
    private ExamCount eCount;
    /**
     * Remaining milliseconds from the last tick; hand-in subtracts it from 2700000 to get the time
     * used.
     */
    private long timeLeft;

    /**
     * Question count read once at start; it sizes the adapter, bounds moveToNext and feeds the
     * "n/total" label.
     */
    private int Totalcount;

    private CustomTipsDialog.Builder iBuilder;
    private CustomTipsDialog cusdialog;

    private TheroyOrderCheckAdapter checkAdapter;

    /** 查看题目详情pop **/
    private TheroyFourCustomPop SOnePop;
    private View cView;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_theroyfour_truly_simulation;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Views must be injected before setTheroyContent, which uses pager and the checkboxes.
        ViewUtils.inject(this);

        setTheroyContent();
        startCount();
    }

    /**
     * @title doBack
     * @desc 关闭当前界面
     */
    @OnClick(R.id.do_trulycheck_back)
    public void doBack(View view) {
        back();
    }

    /**
     * @title setTheroyContent
     * @desc 初始化当前界面数据
     */
    public void setTheroyContent() {
        // Order matters: the exam rows are inserted before they are counted, and the adapter's
        // count comes from Totalcount, so the count must be read first.
        try {
            /** 插入模拟考试数据 **/
            TempTheroyFourDB.getInstance().insertTruelyCheckCheckData(getApplicationContext());
            /** 查询题目总数 **/
            Totalcount = TempTheroyFourDB.getInstance().getTotalCout(getApplicationContext());
            /** 绑定界面数据 **/
            checkAdapter=new TheroyOrderCheckAdapter(getSupportFragmentManager());
            // Keeps two pages on each side of the current one alive.
            pager.setOffscreenPageLimit(2);//设置缓存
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
            // The pager fires no onPageSelected for the first page, so it is synced here; this
            // runs before setBottomIcon attaches the listeners, so any setChecked here triggers no
            // database write.
            initCurrentBar(0);
        } catch (DbException e) {
            LogUtils.e("查询题目总数失败", e);
        }

        // Outside the try, so icons and listeners are still set up if the database calls fail.
        setBottomIcon();
    }

    /**
     * @title initCurrentBar
     * @desc 初始化当前底部
     */
    public void initCurrentBar(int currentPage) {
        // Pages are 0-based but the label is 1-based: page 0 of 100 shows "1/100".
        look_cb.setText(( currentPage+1 ) + "/" + Totalcount);
        /** 初始化选择按钮 **/
        try {
            // Questions are fetched by the same 1-based ID that getItem passes to each fragment as
            // QuestionID.
            tFour = TempTheroyFourDB.getInstance().getQuestion(
                    getApplicationContext(), ( currentPage+1 ));
            /** 查询当前页面数据，如果为第一页，则设置收藏文字 **/
            if (currentPage == 0) {
                if (tFour.getCollectTag() == 1) {
                    collection_cb.setText("已收藏");
                } else {
                    collection_cb.setText("收藏");
                }
            }
            /** 判断收藏结果 **/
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
        } catch (DbException e) {
            // A null tFour makes the favourite listener change only the label.
            tFour = null;
            LogUtils.e("查询当前数据失败", e);
        }
    }

    /**
     * @title setBottomIcon
     * @desc 设置底部图标
     */
    public void setBottomIcon() {
        // Each icon is drawn above its label at 18dp square.
        setRadioCompound(time_cb, R.drawable.simulation_clock_icon);
        setRadioCompound(look_cb, R.drawable.question_all_bg);
        setRadioCompound(collection_cb, R.drawable.collection_qeustion_bg);
        setRadioCompound(handin_cb, R.drawable.simulation_hanin_bg);

        // 第一页的同步发生在挂上监听之前，标志要在这里复位，否则用户的第一次点击会被当作同步
        handCollectClick = true;
        // time_cb gets no listener, so tapping it only toggles its checked state.
        look_cb.setOnCheckedChangeListener(checkL);
        collection_cb.setOnCheckedChangeListener(checkL);
        handin_cb.setOnCheckedChangeListener(checkL);
    }

    /**
     * @title setRadioCompound
     * @desc 设置底部图标样式
     * @param tv 需要设置的控件
     * @param drawable 图标
     */
    public void setRadioCompound(CheckBox tv, int drawable) {
        // setCompoundDrawables draws using the drawable's bounds, so the bounds must be set first
        // or the icon has no size.
        dr = getResources().getDrawable(drawable);
        dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18.0F),
                DisplayUtil.dip2px(getApplicationContext(), 18.0F));
        tv.setCompoundDrawables(null, dr, null, null);
    }

    /**
     * @description 底部按钮点击事件
     */
    private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // All three checkboxes share this listener, which dispatches on the view id.
            switch (buttonView.getId()) {
                case R.id.list_trulycheck_look:
                    // Only the check opens the pop; its dismiss handler unchecks the box, so the
                    // next tap opens it again and the uncheck does nothing here.
                    if (isChecked) {
                        showQuestionPop();
                    }
                    break;
                case R.id.do_trulycheck_collection:
                    if (isChecked) {
                        collection_cb.setText("已收藏");
                        // tFour is null if the current question's query failed. In that case
                        // only the label changes.
                        if (tFour != null) {
                            // Only user-made changes reach the database; the tag is also set on
                            // the in-memory entity so it matches the stored favourite.
                            if (handCollectClick) {
                                try {
                                    tFour.setCollectTag(1);
                                    TempTheroyFourDB.getInstance()
                                            .insertUserCollect(
                                                    getApplicationContext(),
                                                    tFour);
                                    showToast("收藏成功");
                                } catch (DbException e) {
                                    LogUtils.e("插入用户错误异常", e);
                                    showToast("收藏失败");
                                }
                            }
                        }
                    } else {
                        collection_cb.setText("收藏");
                        // Mirrors the check path: removes the favourite only for a user-made
                        // uncheck.
                        if (tFour != null) {
                            if (handCollectClick) {
                                try {
                                    tFour.setCollectTag(0);
                                    TempTheroyFourDB.getInstance()
                                            .delectUserCollect(
                                                    getApplicationContext(),
                                                    tFour);
                                    showToast("取消收藏");
                                } catch (DbException e) {
                                    LogUtils.e("插入用户错误异常", e);
                                    showToast("收藏失败");
                                }
                            }
                        }
                    }
                    // Reset after every favourite change, so a sync from initCurrentBar suppresses
                    // exactly one write.
                    handCollectClick = true;
                    break;
                case R.id.show_trulycheck_handin:
                    // The dialog buttons uncheck handin_cb, which calls back here with false and
                    // is ignored.
                    if (isChecked) {
                        showHandinDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @title showQuestionPop
     * @desc 在中间弹出查看框
     */
    public void showQuestionPop() {
        try {

            // A new view and pop are built on every open.
            cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null);
            // The right, wrong, unanswered and total counts are queried at open time, so they
            // reflect the answers given so far.
            SOnePop = new TheroyFourCustomPop(this, mainLayout, cView,
                    TempTheroyFourDB.getInstance().getExamRightAnswerCount(getApplicationContext()),
                    TempTheroyFourDB.getInstance().getExamWrongAnswerCount(getApplicationContext()),
                    TempTheroyFourDB.getInstance().getExamUnAnswerCount(getApplicationContext()),
                    TempTheroyFourDB.getInstance().getTotalQuestion(getApplicationContext()), 1);

            SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Unchecking lets the user open the pop again with the next tap.
                    look_cb.setChecked(false);
                }
            });

        } catch (DbException e) {
            LogUtils.e("查询失败", e);
            showToast("数据初始化失败");
            // Unchecked on failure too, so the button does not stay stuck on.
            look_cb.setChecked(false);
        }
    }

    /**
     * @param event 点击事件
     * @title doPopClick
     * @desc 选择题目名称，自动跳转到指定页面
     */
    @Subscribe
    public void doPopClick(QuestionSelectBase event) {
        // The event's position is used directly as the 0-based page index; the page change then
        // syncs the bottom bar through onPageSelected.
        pager.setCurrentItem(event.getPosition(), true);
    }

    /**
     * @title moveToNext
     * @desc 进入下一题
     */
    public void moveToNext() {
        // The last page index is Totalcount - 1, so only pages up to Totalcount - 2 can advance:
        // with 100 questions, page 98 moves to 99 and page 99 shows the toast.
        if (pager.getCurrentItem() <= Totalcount - 2) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else {
            showToast("已经是最后一道题");
        }
    }

    /**
     * @param event 点击事件
     * @title doReExam
     * @desc 重新考试
     */
    @Subscribe
    public void doReExam(ReExamEvent event) {
        // The old timer is cancelled before a new one starts, so two timers never both update the
        // label.
        stopCount();
        startCount();
        /** 清除数据 **/
        try {
            TempTheroyFourDB.getInstance().clearExamData(getApplicationContext());
            // Because getItemPosition returns POSITION_NONE, this rebuilds every live fragment, so
            // the cleared answers show.
            checkAdapter.notifyDataSetChanged();
            pager.setCurrentItem(0);
        } catch (DbException e) {
            LogUtils.e("清除考试记录为空", e);
        }
    }

    /**
     * @ClassName TheroyOrderCheckAdapter
     * @Description Fragment
     */
    class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {
        /**
         * Overwritten by every getItem call; it holds only the last created fragment.
         */
        private Fragment fragment;
        /**
         * The initial capacity comes from getCount(), which reads Totalcount, so the adapter must
         * be built after Totalcount is set.
         */
        private SparseArray<Fragment> fragments = new SparseArray<Fragment>(getCount());

        public TheroyOrderCheckAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Tracks the live fragment per position so getFragment can reach it; destroyItem
            // removes it, so getFragment returns null for pages that are not alive.
            Fragment fragment = (Fragment) super.instantiateItem(container,position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        public Fragment getFragment(int position){
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            fragment = tFourTrulyExamFragment.newInstance();
            Bundle bundle = new Bundle();
            // The 0-based page becomes a 1-based question ID: page 0 shows question 1.
            bundle.putSerializable("QuestionID", position + 1);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // The count stays at the value read at start; new rows are not picked up.
            return Totalcount;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }


        @Override
        public int getItemPosition(Object object) {
            //重写这个方法，将设置每个Item的位置为POSITION_NONE，
            // 意思是将所有的Item的位置设置成POSITION_NONE，
            // 说白了就是让ViewPager的每个Item的位置都发生改变，
            // 既然都改变了，那么就会导致销毁并且重新创建了。
            return POSITION_NONE;
        }

    }

    /**
     * @title startCount
     * @desc 开始计时
     */
    public void startCount() {
        // 45 * 60 * 1000 = 2,700,000 ms, the same total used in handinExamRecord, ticking once a
        // second.
        eCount = new ExamCount(45 * 60 * 1000, 1000);
        eCount.start();
    }

    /**
     * Nulled after cancel, so a second call does nothing.
     */
    public void stopCount() {
        if (eCount != null) {
            eCount.cancel();
            eCount = null;
        }
    }

    /**
     * @title ExamCount
     * @desc 考试倒计时
     */
    class ExamCount extends CountDownTimer {

        public ExamCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When time runs out, the exam must be handed in through the forced dialog.
            time_cb.setText("考试结束");
            showForceHandinDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Kept so hand-in can work out the time used.
            timeLeft = millisUntilFinished;
            time_cb.setText(getCountTimeText(millisUntilFinished));
        }
    }

    /**
     * @title getCountTimeText
     * @desc 倒计时提示语
     * @param time 时间
     */
    public String getCountTimeText(long time) {
        // Splits milliseconds into whole minutes and seconds, zero-padded to two digits: 2,699,000
        // ms gives "44:59" and 65,000 ms gives "01:05"; minutes are not wrapped into hours.
        long m = time / 1000 / 60;
        long s = time / 1000 % 60;
        String showText = "";
        if (m < 10) {
            showText += ("0" + m + ":");
        } else {
            showText += (m + ":");
        }
        if (s < 10) {
            showText += ("0" + s);
        } else {
            showText += s;
        }
        return showText;
    }

    /**
     * @title showForceHandinDialog
     * @desc 强制交卷 Dialog
     */
    public void showForceHandinDialog() {
        // Not cancelable and not closed by outside touches, so its only button, which hands in the
        // exam, is the way out.
        iBuilder = new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("考试时间到,当前考试已结束");
        iBuilder.setCancelable(false);
        iBuilder.setPositiveButton("知道了", new android.content.DialogInterface.OnClickListener() {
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
     * @title showHandinDialog
     * @desc 交卷dialog
     */
    public void showHandinDialog() {
        iBuilder = new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("确定现在要提交考卷？");
        iBuilder.setCancelable(false);
        iBuilder.setNegativeButton("继续答题", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Both buttons uncheck handin_cb, so the hand-in button can be tapped again.
                handin_cb.setChecked(false);
            }
        });
        iBuilder.setPositiveButton("交卷", new android.content.DialogInterface.OnClickListener() {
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
     * @title showExitWithoutHandinDialog
     * @desc 未交卷退出
     */
    public void showExitWithoutHandinDialog() {
        iBuilder = new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("你还没有交卷，确定现在退出？");
        iBuilder.setCancelable(false);
        iBuilder.setNegativeButton("继续答题", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing only keeps the exam and the timer running.
                dialog.dismiss();
            }
        });
        iBuilder.setPositiveButton("退出", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Leaves without saving a record; the timer is stopped in onDestroy.
                AppStackManager.getInstance().killActivity(TheroyFourTrulySimulationActivity.this);
            }
        });
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }

    /**
     * @title handinExamRecord
     * @desc 交卷并保存记录
     */
    public void handinExamRecord() {
        try {
            CheckRecord cRecord = new CheckRecord();
            cRecord.setCheckDate(System.currentTimeMillis());
            // Time used = total - remaining; with 1,800,000 ms left that is 900,000 ms, shown as
            // "15:00".
            cRecord.setTimeLongConsume(2700000L
                    - timeLeft);
            cRecord.setUid(StringFnUtils.getUUID());
            cRecord.setType(1);

            // Two points per right answer: 45 right answers give 90.
            int rpoint = TempTheroyFourDB.getInstance()
                    .getExamRightAnswerCount(getApplicationContext())
                    * 2;
            String rtime = getCountTimeText(2700000L
                    - timeLeft);

            cRecord.setPoint(rpoint);
            cRecord.setTimeStrConsume(rtime);

            /** 存储考试记录 **/
            CheckRecordDB.getInstance().insertRecord(getApplicationContext(),
                    cRecord);
            /** 更新当前考试记录 **/
            RecordTheroyFourDB.getInstance().insertCheckRecord(
                    getApplicationContext(), cRecord.getUid());

            // The timer stops and the result screen opens only after both writes succeed; on
            // failure the user stays on the exam with the timer still running.
            stopCount();
            Bundle bundle=new Bundle();
            bundle.putSerializable("ExamResult",new ExamResult(rpoint,rtime,4));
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
        // Cancelling here keeps onFinish from showing its dialog after the activity is gone.
        stopCount();
    }

    public void back(){
        // The back arrow and the system back key both go through the exit confirmation, not
        // straight out.
        showExitWithoutHandinDialog();
    }


    @Override
    public void onBackPressed() {
        back();
    }


}
