/*
 * Shows a pager of theory-one practice questions that TempTheroyOneDB loads into a temporary
 * table, with one TOneEasyWrongAnswerFragment per page and three check boxes in the bottom bar.
 * setTheroyContent fills the table, reads the total, attaches the adapter and syncs the bar for
 * page 0. setBottomIcon then attaches the shared listener. Each page change calls initCurrentBar,
 * which reads the question and brings the collect and explanation boxes in line with it. The
 * handCollectClick and handDetialClick flags let the listener tell these programmatic syncs from
 * user taps, so only taps write to the database or toggle the fragment's analysis.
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
import com.norlano.updriving.fragment.student.theroyone.TOneEasyWrongAnswerFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.viewpop.TheroyOneCustomPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

public class TheroyOneEasyWrongActivity extends BaseActivity{
    @ViewInject(R.id.layout_easyw_main)
    private LinearLayout mainLayout;
    @ViewInject(R.id.list_easyw_look)
    private CheckBox look_cb;
    @ViewInject(R.id.do_easyw_pager)
    public ViewPager pager;
    @ViewInject(R.id.do_easyw_collection)
    private CheckBox collection_cb;
    @ViewInject(R.id.show_easyw_detial)
    private CheckBox detial_cb;
    /**
     * Rebuilt on every opening of the look box; the previous popup is replaced, not reused.
     */
    private TheroyOneCustomPop SOnePop;
    private View cView;
    private TheroyOrderCheckAdapter checkAdapter;
    /**
     * Question on the current page, reloaded by initCurrentBar; it is set to null when that read
     * fails, and the collect handler then skips its database write.
     */
    private TempTheroyOne tOne;
    /**
     * When false, the next collect check change is a sync from initCurrentBar and must not insert
     * or delete a collect row; the listener sets it back to true after every change.
     */
    private boolean handCollectClick=false;
    /**
     * Same role as handCollectClick for the explanation box: when false, the next change only
     * updates the text and does not toggle the fragment.
     */
    private boolean handDetialClick=false;

    private TOneEasyWrongAnswerFragment preFragment;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_theroyone_easy_wrong;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        setTheroyContent();
    }
    @OnClick(R.id.imgbt_common_red_back)
    public void doBack(View v){
        back();
    }

    /**
     * Page count used by the adapter; it stays 0 if the count query throws, which leaves the pager
     * empty.
     */
    private int Totalcount;
    public void setTheroyContent(){
        try {
            // The temporary table must be filled before the count is read and before the adapter
            // builds pages from 1-based question IDs.
            TempTheroyOneDB.getInstance().insertEasyWrongCheckData(getApplicationContext());
            Totalcount= TempTheroyOneDB.getInstance().getTotalCout(getApplicationContext());
            checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
            // Keeps two pages on each side alive, so the adapter's fragment map usually holds the
            // neighbours of the current page.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(checkAdapter);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
            // onPageSelected is not called for the first page, so the bar is synced here by hand
            // while the listeners are still detached.
            initCurrentBar(0);
        } catch (DbException e) {
            LogUtils.e("查询题目总数失败",e);
        }
        // Runs after the first sync, even when the database calls above fail, so the listeners
        // never see the page-0 setChecked calls.
        setBottomIcon();
    }

    //从0开始
    public void initCurrentBar(int currentPage){
        look_cb.setText((currentPage+1)+"/"+Totalcount);
        try {
            tOne=TempTheroyOneDB.getInstance().getQuestion(getApplicationContext(),currentPage+1);
            // On the first sync no listener is attached yet, so the texts the listener would set
            // must be written here directly.
            if(currentPage==0){
                if(tOne.getCollectTag()==1)
                    collection_cb.setText("已收藏");
                else
                    collection_cb.setText("收藏");
                if(tOne.getNowCorrect()==2)
                    detial_cb.setText("收起解释");
                else
                    detial_cb.setText("查看解释");
            }
            // The four branches give the box the question's collect state. If the box already
            // matches, only the text is set. If it differs, the flag is cleared and setChecked
            // fires the listener, which updates the text without a database call and then restores
            // the flag.
            if(collection_cb.isChecked()){
                if(tOne.getCollectTag()==1){//当前题目收藏
                    collection_cb.setText("已收藏");
                    handCollectClick=true;
                }else{//题目未收藏
                    handCollectClick=false;
                    collection_cb.setChecked(false);
                }
            }else{//未被选中
                if(tOne.getCollectTag()==1){//当前题目收藏
                    handCollectClick=false;
                    collection_cb.setChecked(true);
                }else{
                    collection_cb.setText("收藏");
                    handCollectClick=true;
                }
            }
            // Same pattern keyed on getNowCorrect()==2. For example, a checked box on a page where
            // the value is 1 clears the flag and unchecks the box; the listener sets "查看解释" and
            // does not toggle the fragment.
            if(detial_cb.isChecked()){
                if(tOne.getNowCorrect()==2){
                    detial_cb.setText("收起解释");
                    handDetialClick=true;
                }else{
                    handDetialClick=false;
                    detial_cb.setChecked(false);
                }
            }else{
                if(tOne.getNowCorrect()==2){
                    handDetialClick=false;
                    detial_cb.setChecked(true);
                }else{
                    detial_cb.setText("查看解释");
                    handDetialClick=true;
                }
            }
        } catch (DbException e) {
            tOne=null;
            LogUtils.e("查询当前数据失败",e);
        }
    }
    private Drawable dr;
    //设置bottom_tab的icon
    public void setBottomIcon(){
        setRadioCompound(look_cb,R.drawable.question_all_bg);
        setRadioCompound(collection_cb,R.drawable.collection_qeustion_bg);
        setRadioCompound(detial_cb,R.drawable.analysis_detial_bg);
        // 第一页的同步发生在挂上监听之前，标志要在这里复位，否则用户的第一次点击会被当作同步
        handCollectClick = handDetialClick = true;
        look_cb.setOnCheckedChangeListener(checkL);
        collection_cb.setOnCheckedChangeListener(checkL);
        detial_cb.setOnCheckedChangeListener(checkL);
    }
    public void setRadioCompound(CheckBox tv,int drawable){
        // Reuses the dr field for each box, and each icon is bounded to an 18dp square before it
        // is set as the top drawable.
        dr=getResources().getDrawable(drawable);
        dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(),18f),
                DisplayUtil.dip2px(getApplicationContext(), 18f));
        tv.setCompoundDrawables(null, dr, null, null);
    }
    private CheckBox.OnCheckedChangeListener checkL=new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()){
                case R.id.list_easyw_look:
                    // Only checking opens the popup; the uncheck made on dismiss falls through and
                    // does nothing.
                    if(isChecked)
                        showQuestionPop();
                    break;
                case R.id.do_easyw_collection:
                    if(isChecked){
                        collection_cb.setText("已收藏");
                        // A tap updates tOne in memory and writes the collect row; a sync with the
                        // flag cleared only changes the text.
                        if(tOne!=null&&handCollectClick){
                            try {
                                tOne.setCollectTag(1);
                                TempTheroyOneDB.getInstance().insertUserCollect(getApplicationContext(),tOne);
                                showToast("收藏成功");
                            } catch (DbException e) {
                                LogUtils.e("插入用户错误异常",e);
                                showToast("收藏失败");
                            }
                        }
                    }else{
                        collection_cb.setText("收藏");
                        if(tOne!=null&&handCollectClick) {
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
                    handCollectClick=true;
                    break;
                case R.id.show_easyw_detial:
                    // Looks up the live fragment of the current page; it can be null if the
                    // adapter has destroyed that page.
                    if(handDetialClick&&checkAdapter!=null) {
                        preFragment=(TOneEasyWrongAnswerFragment)checkAdapter.getFragment(pager.getCurrentItem());
                        if(preFragment!=null)
                            preFragment.toggleAnalysis();
                    }
                    if(isChecked)
                        detial_cb.setText("收起解释");
                    else
                        detial_cb.setText("查看解释");
                    handDetialClick=true;
                    break;
            }
        }
    };
    //设置弹出框
    public void showQuestionPop(){
        try {
            // The popup receives the right, wrong, unanswered and total counts, all read from the
            // table when the popup opens.
            cView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null);
            SOnePop =new TheroyOneCustomPop(this,mainLayout,cView,
                    TempTheroyOneDB.getInstance().getRightAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getWrongAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getUnAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getTotalQuestion(getApplicationContext()),0);
            SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Unchecks the look box on dismiss, so the next tap counts as a change and
                    // opens the popup again.
                    look_cb.setChecked(false);
                }
            });
        } catch (DbException e) {
            LogUtils.e("查询失败",e);
            showToast("数据初始化失败");
            look_cb.setChecked(false);
        }
    }
    @Subscribe
    public void doPopClick(QuestionSelectBase event){
        // The event's position is used directly as the 0-based page index, with a smooth scroll.
        pager.setCurrentItem(event.getPosition(), true);
    }
    //查看解释是否选中
    public void showDetialCheck(){
        // Checks the box without toggling the fragment. If it was unchecked, the flag becomes
        // false, so the fired listener only sets the text and then restores the flag. If it was
        // already checked, no event fires and the flag stays true.
        handDetialClick=detial_cb.isChecked();
        detial_cb.setChecked(true);
    }
    public void moveToNext(){
        // Moves only when a page exists after the current one. With 10 questions, item 8 moves to
        // 9, while item 9 shows the last-question toast.
        if(pager.getCurrentItem()<=(Totalcount-2))
            pager.setCurrentItem(pager.getCurrentItem()+1, true);
        else
            showToast("已经是最后一道题");
    }
    //销毁当前页面
    public void back(){
        AppStackManager.getInstance().killActivity(this);
    }
    @Override
    public void onDestroy(){
        // Clears the pager's child views before the activity's own teardown.
        pager.removeAllViews();
        super.onDestroy();
    }
    @Override
    public void onBackPressed(){
        // Routes the system back key to the same exit as the back button.
        back();
    }
    class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps live positions to their fragments so getFragment can find the page the user is
         * viewing; the capacity is read from Totalcount when the adapter is created.
         */
        private SparseArray<Fragment> fragments = new SparseArray<Fragment>(
                getCount());
        public TheroyOrderCheckAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super
                    .instantiateItem(container, position);
            // Records the fragment whether it was just created or restored from saved state.
            fragments.put(position, fragment);
            return fragment;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Drops the entry so getFragment returns null for destroyed pages instead of a stale
            // fragment.
            fragments.remove(position);
        }
        public Fragment getFragment(int position) {
            return fragments.get(position);
        }
        private Fragment fragment;
        @Override
        public Fragment getItem(int position) {
            fragment = TOneEasyWrongAnswerFragment.newInstance();
            Bundle bundle = new Bundle();
            // Question IDs are 1-based, matching getQuestion(currentPage+1) in initCurrentBar;
            // page 0 loads question 1.
            bundle.putSerializable("QuestionID",
                    position + 1);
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
            // Reports every page as changed, so a data-set change rebuilds all fragments instead
            // of reusing them.
            return POSITION_NONE;
        }
    }
}
