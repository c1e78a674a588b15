/*
 * Runs a random-practice quiz. It seeds the temporary question table with a random set and pages
 * through the questions, with one TFourRandomAnswerFragment per page. A bottom bar of three check
 * boxes (answer card, collect, explanation) is kept in step with the current question.
 * setTheroyContent must run after view injection: it sizes the adapter from the stored total, and
 * setBottomIcon then attaches the shared checkL listener. Each page change calls initCurrentBar,
 * which reloads the question row into tFour and flips the boxes in code, using the hand* flags so
 * those flips are not treated as user taps that write collect state or toggle the explanation.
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
import com.norlano.updriving.fragment.student.theroyfour.TFourRandomAnswerFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.viewpop.TheroyFourCustomPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

/**
 *
 * ClassName: TheroyFourRandomActivity
 * Function: 随机练习页面
 */
public class TheroyFourRandomActivity extends BaseActivity{

    @ViewInject(R.id.do_random_pager)
    public ViewPager pager;
    @ViewInject(R.id.list_random_look)
    private CheckBox look_cb;
    @ViewInject(R.id.do_random_collection)
    private CheckBox collection_cb;
    @ViewInject(R.id.show_random_detial)
    private CheckBox detial_cb;

    @ViewInject(R.id.layout_random_main)
    private LinearLayout mainLayout;
    private View cView;
    private TheroyFourCustomPop SOnePop;

    private Drawable dr;
    private TheroyOrderCheckAdapter checkAdapter;
    /**
     * Number of questions in the temporary table. It sets the adapter's page count and the
     * denominator of the progress text, and stays 0 if the database setup fails.
     */
    private int Totalcount;

    //是否是手动点击
    private boolean handCollectClick=false;
    /**
     * Plays the same role for the explanation box: it is false only between a setChecked made in
     * code and the listener callback that call triggers, and that callback resets it to true.
     */
    private boolean handDetialClick=false;

    /**
     * Row of the question on the current page, reloaded by initCurrentBar. It is null after a
     * failed load, which makes the collect listener skip database writes.
     */
    private TempTheroyFour tFour;

    /**
     * Fragment of the current page as last looked up in the adapter. It can be null because the
     * adapter only maps fragments that are currently instantiated.
     */
    private TFourRandomAnswerFragment preFragment;
    @Override
    public int getLayoutResource() {
        return R.layout.activity_theroyfour_random;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Injection must come first: every @ViewInject field is null until this call, and
        // setTheroyContent uses them.
        ViewUtils.inject(this);
        setTheroyContent();
    }

    /**************************点击事件********************************/
    @OnClick({R.id.do_logout})
    public void doBack(View view){
        back();
    }

    /****************************功能方法函数********************************/
    /**
     * 设置题目内容
     */
    public void setTheroyContent() {
        try {
            // Fills the temporary table with the random question set before anything reads it; the
            // count and the per-page lookups below all query that table.
            TempTheroyFourDB.getInstance().insertRandomCheckData(getApplicationContext());
            Totalcount=TempTheroyFourDB.getInstance().getTotalCout(getApplicationContext());
            // Created only after Totalcount is known, because the adapter's field initializer
            // calls getCount() at construction to size its fragment map.
            checkAdapter=new TheroyOrderCheckAdapter(getSupportFragmentManager());
            // Keeps two pages on each side alive, so neighbouring fragments stay in the adapter's
            // map while the user swipes.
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
                    // Stops video on the page being left as soon as the user starts dragging,
                    // before the next page is selected.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        preFragment = (TFourRandomAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
                        if (preFragment!=null) {
                            preFragment.stopVideo();
                        }
                    }
                }
            });
            // ViewPager does not call onPageSelected for the initial page, so the bar is synced
            // for page 0 here.
            initCurrentBar(0);
        } catch (DbException e) {
            LogUtils.e("查询题目总数失败",e);
        }
        // Runs even when the database calls above failed, so the bottom icons and listeners are
        // always set up.
        setBottomIcon();
    }

    /**
     * 初始化当前题目的底部状态
     * @param currentPage
     */
    public void initCurrentBar(int currentPage){
        // Pages are 0-based and question IDs are 1-based: page 4 of 50 shows "5/50" and loads
        // question 5.
        look_cb.setText((currentPage+1)+"/"+Totalcount);
        try {
            tFour = TempTheroyFourDB.getInstance().getQuestion(getApplicationContext(),currentPage+1);
            // On the first page the listeners may not be attached yet, so the labels are set
            // directly here instead of being left to checkL.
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
            // Syncs the collect box with the stored tag. If the box already matches, only the
            // label is set and the flag stays true. If it differs, the flag is cleared before
            // setChecked, so checkL updates the label without writing to the database and then
            // sets the flag back to true.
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
            // Uses the same scheme for the explanation box, which should be checked when
            // getNowCorrect() returns 2. Clearing the flag stops checkL from calling
            // toggleAnalysis for a change the user did not make.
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
            // Looks up the fragment by the pager's current item. The result can be null, for
            // example when the page's fragment has not been instantiated yet.
            preFragment = (TFourRandomAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
            // For answer type 3, the first page starts playback directly, while other pages only
            // make the video view visible.
            if (tFour.getAnswerType()==3) {
                if (currentPage==0) {
                    if (preFragment!=null) {
                        preFragment.playVideo();
                    }
                }else{
                    if (preFragment!=null) {
                        preFragment.showVideoView();
                    }
                }
            }
        } catch (DbException e1) {
            // Cleared so checkL skips collect writes for a question that could not be loaded; the
            // labels keep whatever they showed before.
            tFour = null;
            LogUtils.e("查询当前数据失败",e1);
        }
    }


    /**
     * 设置底部内容
     */
    public void setBottomIcon(){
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
     * 设置drawableTop的大小
     * @param tv
     * @param drawable
     */
    public void setRadioCompound(CheckBox tv,int drawable){
        dr=getResources().getDrawable(drawable);
        // setCompoundDrawables draws with the drawable's own bounds, so each icon is sized here to
        // an 18dp square converted to pixels.
        dr.setBounds(0, 0,DisplayUtil.dip2px(getApplicationContext(), 18),DisplayUtil.dip2px(getApplicationContext(), 18));
        tv.setCompoundDrawables(null, dr, null, null);
    }

    /**
     * 展示答题卡PopWindow
     */
    public void showQuestionPop(){
        try {
            cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null);
            SOnePop=new TheroyFourCustomPop(TheroyFourRandomActivity.this,mainLayout,cView,
                                        TempTheroyFourDB.getInstance().getRightAnswerCount(getApplicationContext()),
                                        TempTheroyFourDB.getInstance().getWrongAnswerCount(getApplicationContext()),
                                        TempTheroyFourDB.getInstance().getUnAnswerCount(getApplicationContext()),
                                        TempTheroyFourDB.getInstance().getTotalQuestion(getApplicationContext()), 0);
            // Unchecking look_cb on dismiss lets the next tap check it again and reopen the card;
            // checkL ignores the unchecked state.
            SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    look_cb.setChecked(false);
                }
            });
        }catch (DbException e1){
            LogUtils.e("查询失败", e1);
            showToast("数据初始化失败");
            look_cb.setChecked(false);
        }
    }

    /**
     * 选择题目后触发事件
     */
    @Subscribe
    public void doPopClick(QuestionSelectBase event){
        // Jumps to the question chosen on the answer card with a smooth scroll; the resulting
        // onPageSelected then syncs the bottom bar.
        pager.setCurrentItem(event.getPosition(), true);
    }

    /**
     * Checks the explanation box without calling toggleAnalysis, because the cleared flag makes
     * checkL update only the label.
     */
    public void showDetialCheck(){
        handDetialClick=false;
        detial_cb.setChecked(true);
    }
    public void moveToNext(){
        // Advances only while a later page exists. With 50 questions the last index is 49, so
        // pages 0 to 48 move on and page 49 shows the toast.
        if (pager.getCurrentItem()<=Totalcount-2) {
            pager.setCurrentItem(pager.getCurrentItem()+1, true);
        }else{
            showToast("已经是最后一道题");
        }
    }

    public void back(){
        // The logout button and the back key both end up here.
        AppStackManager.getInstance().killActivity(this);
    }

    /****************************监听事件********************************/
    /**
     *
     * ClassName: TheroyOrderCheckAdapter
     * Function: ViewPager适配器
     */
    class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the fragment most recently built by getItem; lookups by page go through fragments
         * instead.
         */
        private Fragment fragment;
        /**
         * Maps page position to its live fragment. It is filled in instantiateItem and cleared in
         * destroyItem, so getFragment returns null for pages outside the offscreen window.
         */
        private SparseArray<Fragment> fragments=new SparseArray<>(getCount());

        public TheroyOrderCheckAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The super call returns an existing fragment or one built by getItem; recording the
            // result here covers both cases.
            Fragment fragment = (Fragment) super.instantiateItem(container,position);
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
            // Each page gets a new fragment whose QuestionID argument is position + 1, matching
            // the 1-based IDs that initCurrentBar queries.
            fragment=TFourRandomAnswerFragment.newInstance();
            Bundle bundle=new Bundle();
            bundle.putSerializable("QuestionID", position+1);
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
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of reusing
            // them.
            return POSITION_NONE;
        }
    }
    /**
     * 解决checkbox 重复点击触发事件
     */
    private CompoundButton.OnCheckedChangeListener checkL=new CompoundButton.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One listener serves all three boxes. The hand flags tell a user tap apart from the
            // setChecked calls in initCurrentBar and showDetialCheck.
            switch (buttonView.getId()) {
                case R.id.list_random_look:
                    // Only the checked state opens the card; unchecking comes from the popup's
                    // dismiss listener or a failed load.
                    if(isChecked) {
                        showQuestionPop();
                    }
                    break;
                case R.id.do_random_collection:
                    if(isChecked){
                        // The label always follows the state, but the collect tag is stored only
                        // for a user tap on a loaded question.
                        collection_cb.setText("已收藏");
                        if (tFour!=null) {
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
                    }else{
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
                    // Reset after every callback, so only the single change made in code is
                    // skipped.
                    handCollectClick=true;
                    break;
                case R.id.show_random_detial:
                    // checkAdapter is null when the database setup in setTheroyContent threw
                    // before the adapter was created.
                    if (handDetialClick && checkAdapter != null) {
                        preFragment = (TFourRandomAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
                        if (preFragment!=null) {
                            preFragment.toggleAnalysis();
                        }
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

    /****************************继承事件********************************/
    @Override
    public void onDestroy() {
        // Clears the pager's child views before the base class tears the activity down.
        pager.removeAllViews();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        back();
    }
}
