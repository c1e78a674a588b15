/*
 * Runs an ordered practice screen that pages through stored questions one at a time, numbered from
 * 1, in a ViewPager whose pages are TFourOrderAnswerFragment instances. A bottom bar of three
 * CheckBoxes shows the position and opens a question-list popup, toggles the current question's
 * collected state in TempTheroyFourDB, and shows or hides the current fragment's analysis. On each
 * page change initCurrentBar reloads the question into tFour and brings the bar in line with it.
 * The handCollectClick and handDetialClick flags let the shared listener tell its own setChecked
 * calls apart from user taps.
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
import com.norlano.updriving.fragment.student.theroyfour.TFourOrderAnswerFragment;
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
 * @Describe 顺序练习
 */
public class TheroyFourOrderActivity extends BaseActivity {

    @ViewInject(R.id.list_order_look)
    private CheckBox look_cb;

    @ViewInject(R.id.do_order_collection)
    private CheckBox collection_cb;

    @ViewInject(R.id.show_order_detial)
    private CheckBox detial_cb;

    /**
     * Question record for the current page, reloaded on every page change; it is null after a
     * failed load, which disables collect writes.
     */
    private TempTheroyFour tFour;

    @ViewInject(R.id.layout_order_main)
    private LinearLayout mainLayout;

    private View cView;

    @ViewInject(R.id.do_order_pager)
    public ViewPager pager;

    private Drawable dr;

    private TheroyFourCustomPop SOnePop;

    /**
     * Scratch reference to whichever fragment was last fetched from the adapter, reused by several
     * methods.
     */
    private TFourOrderAnswerFragment preFragment;

    private TheroyOrderCheckAdapter checkAdapter;

    /**
     * Number of questions, read once at setup; it is both the adapter's page count and the
     * denominator of the position label.
     */
    private int Totalcount;

    /**
     * When false, the next collect-box change is a sync from code and must not write to the
     * database; the listener sets it back to true after each change.
     */
    private boolean handCollectClick = false;

    private boolean handDetialClick = false;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_theroyfour_order;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Injection has to run first, since every @ViewInject field is null until it does.
        ViewUtils.inject(this);
        setTheroyContent();
    }

    @OnClick(R.id.act_back)
    public void doBack(View v) {
        back();
    }

    public void setTheroyContent() {
        try {
            // Builds the question data before the total is counted and before the adapter is
            // created, because the adapter sizes its SparseArray from Totalcount.
            TempTheroyFourDB.getInstance().insertOrderCheckData(getApplicationContext());
            Totalcount = TempTheroyFourDB.getInstance().getTotalCout(getApplicationContext());
            checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
            // Keeps two pages alive on each side of the current one, so the adapter can be
            // tracking up to five fragments at once.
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
                    // When a drag starts, getCurrentItem is still the page being left, so its
                    // video is stopped before the swipe finishes.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        preFragment=(TFourOrderAnswerFragment)checkAdapter.getFragment(pager.getCurrentItem());
                        if(preFragment!=null){
                            preFragment.stopVideo();
                        }
                    }
                }
            });

            // onPageSelected does not fire for the first page, so it is synced here by hand, while
            // the listeners are not yet attached.
            initCurrentBar(0);
        } catch (DbException e) {
            LogUtils.e("查询题目总数失败", e);
        }
        // Runs even when the database call fails, so the icons and listeners are always set up.
        setBottomIcon();
    }

    public void initCurrentBar(int currentPage) {
        // The addition happens before the concatenation, so page index 4 with 20 questions shows
        // "5/20".
        look_cb.setText(currentPage + 1 + "/" + Totalcount);
        try {
            // Question IDs start at 1, the same numbering getItem puts in the fragment's
            // "QuestionID" argument.
            tFour = TempTheroyFourDB.getInstance().getQuestion(getApplicationContext(), currentPage + 1);
            // On the first call from setup no listener exists yet, so the labels have to be
            // written directly here; later setChecked calls update them through the listener.
            if(currentPage==0){
                if(tFour.getCollectTag()==1){
                    collection_cb.setText("已收藏");
                }else{
                    collection_cb.setText("收藏");
                }
                if(tFour.getNowCorrect()==2){
                    detial_cb.setText("收起解释");
                }else{
                    detial_cb.setText("查看解释");
                }
            }

            // If the box already matches the record, only the label is set and the flag allows the
            // next tap. If not, the flag is cleared before setChecked so the listener only changes
            // the label. For example, with the box checked and collectTag 0, setChecked(false)
            // fires the listener, which shows "收藏" and skips the delete.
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
            // Uses the same pattern for the analysis box: a getNowCorrect() of 2 means the box
            // should be checked, and a mismatch is fixed with the flag cleared so toggleAnalysis
            // is not called.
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

            //动画
            preFragment=(TFourOrderAnswerFragment)checkAdapter.getFragment(pager.getCurrentItem());
            // Only questions with answer type 3 get video handling: page 0 starts playback and
            // other pages only show the video view. The fragment can be null if the pager has not
            // created that page yet.
            if(tFour.getAnswerType()==3){
                if(currentPage==0){
                    if(preFragment!=null){
                        preFragment.playVideo();
                    }
                }else{
                    if(preFragment!=null){
                        preFragment.showVideoView();
                    }
                }
            }
        } catch (DbException e) {
            // Clearing tFour stops the collect listener from writing a stale record after a failed
            // load.
            tFour = null;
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
        // setCompoundDrawables draws using the drawable's bounds, so an 18dp square is set first;
        // the icon goes above the text.
        dr = getResources().getDrawable(drawable);
        dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18), DisplayUtil.dip2px(getApplicationContext(), 18));
        tv.setCompoundDrawables(null, dr, null, null);
    }

    // 全部题目弹窗
    public void showQuestionPop() {
        try {
            cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null);
            // The popup is given the right, wrong, unanswered and total counts, all queried when
            // it opens, so each opening shows current figures.
            SOnePop = new TheroyFourCustomPop(this, mainLayout, cView, TempTheroyFourDB.getInstance().getRightAnswerCount(getApplicationContext()), TempTheroyFourDB.getInstance().getWrongAnswerCount(getApplicationContext()), TempTheroyFourDB.getInstance().getUnAnswerCount(getApplicationContext()), TempTheroyFourDB.getInstance().getTotalQuestion(getApplicationContext()), 0);
            SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Unchecking when the popup closes lets the next tap check the box again and
                    // reopen it; the listener does nothing on uncheck.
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
    public void doPopClick(QuestionSelectBase event) {
        // Scrolls to the position chosen in the popup; onPageSelected then syncs the bar for that
        // question.
        pager.setCurrentItem(event.getPosition(), true);
    }

    public void showDetialCheck() {
        // Checks the box with the flag cleared, so the listener changes only the label and does
        // not call toggleAnalysis on the fragment.
        handDetialClick = false;
        detial_cb.setChecked(true);
    }

    /**
     * Pager adapter that also tracks live fragments by position, so the activity can reach the
     * fragment on screen.
     */
    class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {
        private Fragment fragment;
        /**
         * This initializer runs during construction, so Totalcount must already be set when the
         * adapter is created.
         */
        private SparseArray<Fragment> fragments = new SparseArray<>(getCount());

        public TheroyOrderCheckAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Records every fragment the pager attaches, whether new or restored from saved state;
            // getFragment returns null for any position not recorded.
            fragments.put(position, fragment);
            return fragment;
        }

        //重写销毁
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
           super.destroyItem(container, position, object);

            // Dropping destroyed pages keeps getFragment from returning a fragment that has
            // already been detached.
            fragments.remove(position);

        }
        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            fragment = TFourOrderAnswerFragment.newInstance();
            Bundle bundle = new Bundle();
            // Pager positions start at 0 and question IDs at 1, so position 0 loads question 1.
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
            // POSITION_NONE makes the pager rebuild every page whenever the data set changes.
            return POSITION_NONE;
        }
    }

    private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            switch (compoundButton.getId()) {
                case R.id.do_order_collection:
                    if (isChecked) {
                        collection_cb.setText("已收藏");
                        // tFour's collectTag is changed in memory before the record is passed to
                        // the database call; both steps are skipped during a sync, and the label
                        // always follows the checked state.
                        if (null != tFour&&handCollectClick) {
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
                        if (null != tFour&&handCollectClick) {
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
                    // Resetting here means that clearing the flag covers only the one change that
                    // follows it.
                    handCollectClick=true;
                    break;
                case R.id.show_order_detial:
                    // The analysis is toggled only for user taps, and only when the adapter exists
                    // and the current page's fragment is live.
                    if(handDetialClick && checkAdapter != null) {
                        preFragment = (TFourOrderAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
                        if (preFragment != null)
                            preFragment.toggleAnalysis();
                    }

                    if(isChecked){
                     detial_cb.setText("收起解释");
                    }else{
                     detial_cb.setText("查看解释");
                    }
                    handDetialClick=true;
                    break;
                case R.id.list_order_look:
                    // Only checking the box opens the list popup; unchecking, including the
                    // uncheck the popup's dismiss listener causes, does nothing.
                    if (isChecked) {
                        showQuestionPop();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void moveToNext() {
        // With 10 questions, item 8 moves to 9, the last page, while item 9 shows the toast; with
        // no questions 0 <= -2 is false, so it also shows the toast.
        if (pager.getCurrentItem() <= Totalcount - 2) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else {
            showToast("已经是最后一道题");
        }
    }

    public void back() {
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onDestroy() {
        // Clears the pager's child views before the base class handles destruction.
        pager.removeAllViews();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same AppStackManager path as the on-screen back button.
        back();
    }

}
