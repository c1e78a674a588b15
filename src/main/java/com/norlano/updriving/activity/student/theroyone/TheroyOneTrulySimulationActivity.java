/*
 * Runs a timed 45-minute mock theory exam: on start it fills a temporary question table, shows one
 * fragment per question in a pager, and counts down on a timer shown in the bottom bar. Each page
 * change reloads the current question to update the position counter and sync the bookmark
 * checkbox, where a flag separates user taps, which write to the database, from programmatic
 * syncs, which don't. Handing in, from a dialog or when time runs out, saves a record scored by
 * the count of right answers and opens the result screen. Event-bus subscriptions let the question
 * popup jump to a page and a retake event reset the timer, answers and pager.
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
import com.norlano.updriving.fragment.student.theroyone.TOneTrulyExamFragment;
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

public class TheroyOneTrulySimulationActivity extends BaseActivity {

    @ViewInject(R.id.layout_trulycheck_main)
    private LinearLayout mainLayout;

    @ViewInject(R.id.show_trulycheck_time)
    private CheckBox time_cb;

    @ViewInject(R.id.list_trulycheck_look)
    private CheckBox look_cb;

    @ViewInject(R.id.do_trulycheck_collection)
    private CheckBox collection_cb;

    @ViewInject(R.id.show_trulycheck_handin)
    private CheckBox handin_cb;

    @ViewInject(R.id.do_trulycheck_pager)
    public ViewPager pager;

    /**
     * Built only after Totalcount is read, because its getCount returns that field.
     */
    private TheroyOrderCheckAdapter checkAdapter;



    private TheroyOneCustomPop SOnePop;

    private Drawable dr ;

    private View cView;

    /**
     * The running countdown, or null once stopCount has cancelled it.
     */
    private ExamCount eCount;

    /**
     * Remaining milliseconds from the latest tick; hand-in subtracts it from 45 minutes to get the
     * time used, and it stays 0 if no tick has run.
     */
    private long timeLeft;

    /**
     * Question count read from the temporary table; it is both the pager size and the denominator
     * in the "n/total" counter.
     */
    private int Totalcount;

    /**
     * Question on the current page; set to null when loading fails so the bookmark listener skips
     * its database writes.
     */
    private TempTheroyOne tOne;

    private int point;

    private CustomTipsDialog.Builder iBuilder;

    private CustomTipsDialog cusdialog;

    private TOneTrulyExamFragment preFragment;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_theroyone_truly_simulation;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        // Questions must be in the table before the timer starts, since the adapter and counter
        // both read from it.
        setTheroyContent();
        startCount();
    }

    @OnClick({R.id.btn_back})
    public void doBack (View v){
        back();
    }


    public void setTheroyContent(){
        try{
            // Fills the temporary table for this exam before the count is read, so Totalcount
            // matches what the fragments will load.
            TempTheroyOneDB.getInstance().insertTruelyCheckCheckData(getApplicationContext());
            Totalcount = TempTheroyOneDB.getInstance().getTotalCout(getApplicationContext());
            checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
            // Keeps two pages on each side of the current one alive instead of the default one.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(checkAdapter);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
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
            // onPageSelected does not fire for the initial page, so the first question's bar is
            // set up by hand here.
            initCurrentBar(0);
        }catch (DbException e){
            LogUtils.e("查询题目总数失败",e);
        }
        // Runs even if the database calls failed, so the icons and listeners are always attached.
        setBottomIcon();
    }


    /**
     * Pages are 0-based while question IDs are 1-based, so page 0 loads question 1 and the counter
     * reads "1/Totalcount".
     */
    public void initCurrentBar(int currentPage){
        look_cb.setText(currentPage + 1 +"/"+Totalcount);
        try{
            tOne = TempTheroyOneDB.getInstance().getQuestion(getApplicationContext(),currentPage + 1);
            // On the first call no listener is attached yet, so the label is set straight from the
            // stored tag here rather than by the listener.
            if (currentPage == 0){
                if (tOne.getCollectTag() == 1){
                    collection_cb.setText("已收藏");
                }else{
                    collection_cb.setText("收藏");
                }
            }
            // Four cases: when the checkbox already matches the tag, only the label and flag
            // change; when it differs, the flag is cleared first so the setChecked call below
            // moves the checkbox without touching the database, and the listener then sets the
            // flag back to true.
            if(collection_cb.isChecked()){
                if(tOne.getCollectTag() == 1){
                    collection_cb.setText("已收藏");
                    handCollectClick = true;
                }else{
                    handCollectClick = false;
                    collection_cb.setChecked(false);
                }
            }else{
                if (tOne.getCollectTag() == 1){
                    handCollectClick = false;
                    collection_cb.setChecked(true);

                }else{
                    collection_cb.setText("收藏");
                    handCollectClick = true;
                }
            }
        }catch (DbException e){
            tOne = null;
            LogUtils.e("查询当前数据失败",e);
        }
    }



    public void setBottomIcon(){
        setRadioCompound(time_cb,R.drawable.simulation_clock_icon);
        setRadioCompound(look_cb,R.drawable.question_all_bg);
        setRadioCompound(collection_cb,R.drawable.collection_qeustion_bg);
        setRadioCompound(handin_cb,R.drawable.simulation_hanin_bg);

        // 第一页的同步发生在挂上监听之前，标志要在这里复位，否则用户的第一次点击会被当作同步
        handCollectClick = true;
        look_cb.setOnCheckedChangeListener(checkL);
        collection_cb.setOnCheckedChangeListener(checkL);
        handin_cb.setOnCheckedChangeListener(checkL);

    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set, so each icon is sized to an 18dp
     * square and placed above the text; the dr field is reused for every call.
     */
    public void setRadioCompound(CheckBox tv, int drawable){
        dr= getResources().getDrawable(drawable);
        dr.setBounds(0, 0
                ,DisplayUtil.dip2px(getApplicationContext(),18)
                ,DisplayUtil.dip2px(getApplicationContext(),18));
        tv.setCompoundDrawables(null,dr,null,null);
    }


    /**
     * True means the next bookmark change came from the user and must be saved; false means it
     * comes from syncing the checkbox to a newly shown question.
     */
    private boolean handCollectClick = false;

    private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()){
                case R.id.list_trulycheck_look:
                    // Only reacts when checked; the popup's dismiss listener unchecks it so the
                    // next tap opens it again.
                    if (isChecked){
                        showQuestionPop();
                    }
                    break;
                case R.id.do_trulycheck_collection:
                    // The label always follows the checkbox, but the database is written only for
                    // user taps, and only when a question is loaded.
                    if (isChecked){
                        collection_cb.setText("已收藏");
                        if (tOne != null){
                            if(handCollectClick){
                                try{
                                    tOne.setCollectTag(1);
                                    TempTheroyOneDB.getInstance().insertUserCollect(getApplicationContext(),tOne);
                                    showToast("收藏成功");
                                }catch (DbException e){
                                    LogUtils.e("插入用户错误异常",e);
                                    showToast("收藏失败");
                                }
                            }
                        }
                    }else{
                        collection_cb.setText("收藏");
                        if (tOne != null){
                            if(handCollectClick){
                                try{
                                    tOne.setCollectTag(0);
                                    TempTheroyOneDB.getInstance().delectUserCollect(getApplicationContext(),tOne);
                                    showToast("取消收藏");
                                }catch (DbException e){
                                    LogUtils.e("插入用户错误异常",e);
                                    showToast("收藏失败");
                                }
                            }
                        }
                    }
                    // Reset after every bookmark change, so a suppressed sync affects exactly one
                    // event.
                    handCollectClick = true;

                    break;
                case R.id.show_trulycheck_handin:
                    // The hand-in dialog unchecks the box in both branches, so the next tap fires
                    // this again.
                    if (isChecked){
                        showHandinDialog();
                    }
                    break;
            }
        }
    };

    public void showQuestionPop(){
        try{
            cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null);
            // The popup gets the counts of right, wrong and unanswered questions plus the total,
            // all read fresh from the table each time it opens.
            SOnePop = new TheroyOneCustomPop(TheroyOneTrulySimulationActivity.this, mainLayout, cView,
                    TempTheroyOneDB.getInstance().getExamRightAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getExamWrongAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getExamUnAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getTotalQuestion(getApplicationContext()),
                    1);
            SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    look_cb.setChecked(false);
                }
            });
        }catch (DbException e){
            LogUtils.e("查询失败",e);
            showToast("数据初始化失败");
            // Unchecks on failure too, otherwise the box would stay checked and a later tap would
            // not reopen the popup.
            look_cb.setChecked(false);
        }

    }

    @Subscribe
    public void doPopClick(QuestionSelectBase event){
        // The event's position is used directly as the 0-based page index.
        pager.setCurrentItem(event.getPosition(),true);
    }



    public void moveToNext(){
        // Advances unless on the last index; with 100 questions, index 98 moves to 99 and index 99
        // shows the last-question toast.
        if(pager.getCurrentItem() <= Totalcount-2){
            pager.setCurrentItem(pager.getCurrentItem() + 1,true);
        }else{
            showToast("已经是最后一道题");
        }
    }

    @Subscribe
    public void doReExam(ReExamEvent event){
        // Cancels the old timer first so two countdowns never update the label at once; the new
        // one starts again from 45 minutes.
        stopCount();
        startCount();
        try{
            TempTheroyOneDB.getInstance().clearExamData(getApplicationContext());
            // Since getItemPosition returns POSITION_NONE, this drops every live fragment and
            // rebuilds them, so they reload the cleared answers.
            checkAdapter.notifyDataSetChanged();
            pager.setCurrentItem(0);
        }catch (DbException e){
            LogUtils.e("清除考试记录为空",e);
        }

    }


    public void startCount(){
        // 45 minutes in milliseconds (2,700,000) with one tick per second.
        eCount = new ExamCount(45*60*1000, 1000);
        eCount.start();
    }

    public void stopCount(){
        if(eCount != null){
            eCount.cancel();
            eCount = null;

        }
    }

    class ExamCount extends CountDownTimer {

        public ExamCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            time_cb.setText("考试结束");
            // The forced dialog has only a confirm button and cannot be cancelled, so time-out
            // always ends in a hand-in.
            showForceHandinDialog();

        }

        @Override
        public void onTick(long millisUntilFinished) {
            timeLeft = millisUntilFinished;
            time_cb.setText(getCountTimeText(millisUntilFinished));
        }
    }



    /**
     * Minutes are not capped at 59 because there is no hour field; for example 125,000 ms gives 2
     * minutes and 5 seconds, shown as "02:05", and the full 2,700,000 ms shows "45:00".
     */
    public String getCountTimeText(long millisUntilFinished){
        long min = millisUntilFinished / (60*1000);
        long sed = (millisUntilFinished / 1000 )% 60;
        String showText = "";

        if(min < 10){
            showText = "0"+min+":";
        }else{
            showText = min+":";
        }

        if(sed < 10){
            showText += "0"+sed;
        }else{
            showText += sed;
        }
        return showText;
    }

    public void showForceHandinDialog(){
        iBuilder = new CustomTipsDialog.Builder(TheroyOneTrulySimulationActivity.this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("考试时间到,当前考试已结束");
        iBuilder.setCancelable(false);
        iBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                handinExamRecord();
            }
        });

        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();

    }

    public void showHandinDialog(){
        iBuilder = new CustomTipsDialog.Builder(TheroyOneTrulySimulationActivity.this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("确定现在要提交考卷？");
        iBuilder.setCancelable(false);
        iBuilder.setNegativeButton("继续答题", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                handin_cb.setChecked(false);
            }
        });
        iBuilder.setPositiveButton("交卷", new DialogInterface.OnClickListener() {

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

    public void showExitWithoutHandinDialog(){
        iBuilder = new CustomTipsDialog.Builder(TheroyOneTrulySimulationActivity.this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("你还没有交卷，确定现在退出？");
        iBuilder.setCancelable(false);
        iBuilder.setNegativeButton("继续答题", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        iBuilder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Leaves through AppStackManager without saving any record of this attempt.
                AppStackManager.getInstance().killActivity(TheroyOneTrulySimulationActivity.this);
            }
        });
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();

    }

    public void handinExamRecord(){
        try{
            CheckRecord record = new CheckRecord();
            record.setCheckDate(System.currentTimeMillis());
            // Time used is the full 45 minutes minus the last remaining value; with timeLeft at
            // 1,500,000 ms this stores 1,200,000 ms and the text "20:00".
            record.setTimeLongConsume(45*60*1000-timeLeft);
            record.setUid(StringFnUtils.getUUID());
            record.setType(0);
            // The score is simply the number of right answers in the temporary table.
            int rpoint = TempTheroyOneDB.getInstance().getExamRightAnswerCount(getApplicationContext());
            String rtime = getCountTimeText(45*60*1000 - timeLeft);
            record.setPoint(rpoint);
            record.setTimeStrConsume(rtime);
            CheckRecordDB.getInstance().insertRecord(getApplicationContext(),record);
            // Links the stored questions to this record through its generated UID, so the record
            // must be inserted first to hold that UID.
            RecordTheroyOneDB.getInstance().insertCheckRecord(getApplicationContext(),record.getUid());
            // The timer is stopped only after both inserts succeed; on a database error it keeps
            // running and the user stays in the exam.
            stopCount();
            Bundle bd = new Bundle();
            bd.putSerializable("ExamResult", new ExamResult(rpoint,rtime,1));
            openActivity(TheroyCheckResultActivity.class,bd);
        }catch (DbException e){
            LogUtils.e("插入模拟考试记录",e);
            showToast("保存考试记录异常");
        }

    }



    @Override
    public void onDestroy(){
        pager.removeAllViews();
        super.onDestroy();
        // Stopping the timer here keeps its callbacks from touching views of a destroyed activity.
        stopCount();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The back button and the back key both go through the exit confirmation instead of closing at
     * once.
     */
    public void back(){
        showExitWithoutHandinDialog();
    }


    class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {
        private Fragment fragment;
        /**
         * Maps page position to its live fragment; the initial size is only a capacity hint.
         */
        private SparseArray<Fragment> fragments = new SparseArray<Fragment>(
                getCount());

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Records the fragment the pager actually shows, which may be one restored by the
            // manager rather than one just made by getItem.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        /**
         * Returns null for pages not currently alive, that is, outside the offscreen limit.
         */
        public Fragment getFragment(int position) {
            return fragments.get(position);
        }


        public TheroyOrderCheckAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            fragment = TOneTrulyExamFragment.newInstance();
            Bundle putIn = new Bundle();
            // Turns the 0-based page into the 1-based question ID the fragment loads; page 0 gets
            // question 1.
            position += 1;
            putIn.putSerializable("QuestionID",position);
            fragment.setArguments(putIn);
            return fragment;
        }

        @Override
        public int getCount() {
            return Totalcount;
        }

        @Override
        public int getItemPosition(Object object){
            // Marks every page as changed, so notifyDataSetChanged always recreates all fragments
            // instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

    }

}
