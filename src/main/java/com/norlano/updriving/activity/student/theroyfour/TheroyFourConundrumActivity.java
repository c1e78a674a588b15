/*
 * Shows a set of theory questions one per page in a ViewPager. Each page is a
 * TFourDrumAnswerFragment that is given its 1-based question id. A bottom bar of three checkboxes
 * does three jobs: it shows the position counter and opens a summary popup, it stores or removes
 * the current question's collected mark in TempTheroyFourDB, and it toggles the page's analysis.
 * Each time a page is selected, initCurrentBar reloads that question and brings the checkboxes
 * into line with it. The handCollectClick and handDetialClick flags let listener calls caused by
 * this syncing skip database writes and analysis toggles. The adapter keeps track of live
 * fragments so the activity can stop, play or reveal video on the page in view.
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
import com.norlano.updriving.fragment.student.theroyfour.TFourDrumAnswerFragment;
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
 * Question pages are numbered from 0 in the pager, but question ids start at 1, so every lookup
 * adds one to the page index.
 */
public class TheroyFourConundrumActivity extends BaseActivity {
    @ViewInject(R.id.list_drum_look)
    private CheckBox look_cb;
    @ViewInject(R.id.do_drum_collection)
    private CheckBox collection_cb;
    @ViewInject(R.id.show_drum_detial)
    private CheckBox detial_cb;
    @ViewInject(R.id.layout_drum_main)
    private LinearLayout mainLayout;
    @ViewInject(R.id.do_drum_pager)
    public ViewPager pager;
    private Drawable dr;
    private View cView;
    /**
     * Popup holding the answer summary. It is rebuilt each time the counter checkbox is checked.
     */
    private TheroyFourCustomPop SOnePop;
    private TheroyOrderCheckAdapter checkAdapter;
    /**
     * Number of questions read from the database. It sets the adapter's page count, the counter
     * label and the last-page limit in moveToNext.
     */
    private int Totalcount;
    /**
     * True when the next collection checkbox change comes from the user. It is set false just
     * before the code calls setChecked to match the database, so the listener updates only the
     * label and writes nothing.
     */
    private boolean handCollectClick = false;
    /**
     * Same role as handCollectClick for the analysis checkbox. When it is false, the listener
     * changes only the label and does not call toggleAnalysis.
     */
    private boolean handDetialClick = false;
    /**
     * Question for the page in view. It is null after a failed load, and the collection listener
     * checks for that before writing.
     */
    private TempTheroyFour tFour;
    private TFourDrumAnswerFragment preFragment;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_theroyfour_conundrum;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        setTheroyContent();
    }

    @OnClick(R.id.img_head_back)
    public void doBack(View v) {
        back();
    }

    /**
     * The question table must be filled before the count is read, because the adapter's page count
     * comes from Totalcount. Listeners are attached later in setBottomIcon, so the first
     * initCurrentBar call changes checkbox states without firing them.
     */
    public void setTheroyContent() {
        try {
            TempTheroyFourDB.getInstance().insertDrumCheckData(getApplicationContext());
            Totalcount = TempTheroyFourDB.getInstance().getTotalCout(getApplicationContext());
            checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
            // Keeps up to two pages on each side alive, so up to five fragments can be in the
            // adapter's map at once.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(checkAdapter);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    initCurrentBar(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // Fires when a drag starts, while the current item is still the page being
                    // left, so it stops that page's video before the next page is selected.
                    if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                        preFragment = (TFourDrumAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
                        if (preFragment != null) {
                            preFragment.stopVideo();
                        }
                    }
                }
            });
            // The pager does not call onPageSelected for the first page, so page 0 is set up here
            // by hand.
            initCurrentBar(0);
        } catch (DbException e) {
            LogUtils.e("查询题目总数失败", e);
        }
        setBottomIcon();
    }

    /**
     * Sets the counter, for example "3/20" for page 2 of 20, and loads question id currentPage +
     * 1.
     */
    public void initCurrentBar(int currentPage) {
        look_cb.setText((currentPage + 1) + "/" + Totalcount);
        try {
            tFour = TempTheroyFourDB.getInstance().getQuestion(getApplicationContext(), currentPage + 1);
            // The label is set here directly because on the first call no listener is attached yet
            // to update it.
            if (currentPage == 0) {
                if (tFour.getCollectTag() == 1) {
                    collection_cb.setText("已收藏");
                } else {
                    collection_cb.setText("收藏");
                }
                if (tFour.getNowCorrect() == 2) {
                    detial_cb.setText("收起解释");
                } else {
                    detial_cb.setText("查看解释");
                }
            }

            // When the checkbox already matches the stored mark, only the label is updated. When
            // it does not match, the flag is cleared before setChecked, so the listener only
            // relabels and then sets the flag back to true.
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

            // Same matching for the analysis box, with a getNowCorrect() value of 2 treated as
            // checked. A mismatch relabels the box through the listener without calling
            // toggleAnalysis.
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

            // pager.getCurrentItem() already holds the new page here. The fragment can be null if
            // the pager has not built it yet, for example on the very first call.
            preFragment = (TFourDrumAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
            // For answer type 3, page 0 starts playback. Any other page only shows the video view.
            if (tFour.getAnswerType() == 3) {
                if (currentPage == 0) {
                    if (preFragment != null) {
                        preFragment.playVideo();
                    }

                } else {
                    if (preFragment != null) {
                        preFragment.showVideoView();
                    }
                }
            }
        } catch (DbException e) {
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

    /**
     * Places the 18dp square icon above the checkbox text.
     */
    public void setRadioCompound(CheckBox tv, int drawable) {
        dr = getResources().getDrawable(drawable);
        dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18), DisplayUtil.dip2px(getApplicationContext(), 18));// 必须设置图片大小，否则不显示
        tv.setCompoundDrawables(null, dr, null, null);
    }

    /**
     * Counts of right, wrong, unanswered and total questions are read from the database when the
     * popup is created. Unchecking look_cb on dismiss or on failure lets the next tap check it
     * again and reopen the popup.
     */
    public void showQuestionPop() {
        try {
            cView = (LayoutInflater.from(getApplicationContext())).inflate(
                    R.layout.pop_custom_stage, null);
            SOnePop = new TheroyFourCustomPop(this, mainLayout, cView, TempTheroyFourDB.getInstance().getRightAnswerCount(getApplicationContext()),
                    TempTheroyFourDB.getInstance().getWrongAnswerCount(getApplicationContext()),
                    TempTheroyFourDB.getInstance().getUnAnswerCount(getApplicationContext()),
                    TempTheroyFourDB.getInstance().getTotalQuestion(getApplicationContext()), 0);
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
     * One listener serves all three bottom checkboxes. Each branch sets its flag back to true at
     * the end, so only the one change right after a sync is treated as programmatic.
     */
    private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {
                case R.id.list_drum_look:
                    // Unchecking the counter box does nothing, because the popup closes itself.
                    if (b) {
                        showQuestionPop();
                    }
                    break;
                case R.id.do_drum_collection:
                    // The label always follows the checked state. The database write happens only
                    // for a user click on a loaded question, and it updates tFour's collectTag in
                    // memory too.
                    if (b) {
                        collection_cb.setText("已收藏");
                        if (tFour != null && handCollectClick) {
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
                        if (tFour != null && handCollectClick) {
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
                    handCollectClick = true;
                    break;
                case R.id.show_drum_detial:
                    // The analysis is toggled only on a user click and only on a fragment that is
                    // currently live. The label still follows the state in both cases.
                    if (handDetialClick && checkAdapter != null) {
                        preFragment = (TFourDrumAnswerFragment)checkAdapter.getFragment(pager.getCurrentItem());
                        if(preFragment != null){
                            preFragment.toggleAnalysis();
                        }
                    }
                    if (b) {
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
     * Jumps to the position carried by a QuestionSelectBase event. Selecting a different page then
     * runs initCurrentBar through onPageSelected.
     */
    @Subscribe
    public void doPopClick(QuestionSelectBase event) {
        pager.setCurrentItem(event.getPosition(), true);
    }

    /**
     * Checks the analysis box with the flag cleared, so the listener relabels it without calling
     * toggleAnalysis.
     */
    public void showDetialCheck() {
        handDetialClick = false;
        detial_cb.setChecked(true);
    }

    public void moveToNext() {
        // Moves forward unless this is the last page. With 10 questions, page 8 goes to 9 and page
        // 9 shows the toast. With 0 questions the test fails at once.
        if (pager.getCurrentItem() <= (Totalcount - 2)) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else {
            showToast("已经是最后一道题");
        }
    }

    /**
     * The header back button and the system back key both close the activity through
     * AppStackManager.
     */
    public void back(){
        AppStackManager.getInstance().killActivity(this);
    }
    /**
     * Keeps a map from position to fragment that is filled in instantiateItem and cleared in
     * destroyItem. getFragment therefore returns null for any page the pager has not built or has
     * already destroyed.
     */
    class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {
        /**
         * The initial capacity comes from Totalcount, which is already set when the adapter is
         * built.
         */
        private SparseArray<Fragment> fragments = new SparseArray<>(getCount());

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
            fragments.remove(position); // 清理缓存记录
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        private Fragment fragment;

        @Override
        public Fragment getItem(int i) {
            fragment = TFourDrumAnswerFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("QuestionID", i + 1);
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
            return POSITION_NONE;

        }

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
