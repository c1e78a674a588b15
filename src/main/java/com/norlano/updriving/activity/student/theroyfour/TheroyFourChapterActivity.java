/*
 * Runs chapter practice for theory stage four, one swipeable page per question. The chosen
 * chapter's questions are first copied into TempTheroyFourDB, and their count sizes the pager.
 * Every page change re-syncs the bottom bar (counter, favourite box, explanation box) with that
 * question's stored record. The handCollectClick and handDetialClick flags tell programmatic
 * setChecked calls apart from user taps. Only taps write favourites to the database or toggle the
 * fragment's analysis. The question-list popup shows answer counts, and a QuestionSelectBase bus
 * event moves the pager to the picked question.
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
import com.norlano.updriving.fragment.student.theroyfour.TFourChapterAnswerFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.viewpop.TheroyFourCustomPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

public class TheroyFourChapterActivity extends BaseActivity {

    @ViewInject(R.id.do_chapter_pager)
    public ViewPager pager;
    @ViewInject(R.id.list_chapter_look)
    private CheckBox look_cb;                                 //问题列表
    @ViewInject(R.id.do_chapter_collection)
    private CheckBox collection_cb;                           //题目收藏
    @ViewInject(R.id.show_chapter_detial)
    private CheckBox detial_cb;                               //题目解析
    @ViewInject(R.id.layout_chapter_main)
    private LinearLayout mainLayout;

    private TheroyFourCustomPop SOnePop;                      //问题弹出框
    private TheroyOrderCheckAdapter checkAdapter;             //页面适配器
    private TFourChapterAnswerFragment preFragment;           //当前页面对象
    private int Totalcount;                                   //题目总数
    private int ChapterId;                                    //章节id
    private TempTheroyFour tFour;

    private View cView;
    private Drawable dr;

    /**
     * When false, the next checked change on the favourite box comes from syncing and must not
     * write the database; the listener sets it back to true after every call.
     */
    private boolean handCollectClick = false;
    /**
     * When false, the next checked change on the explanation box only updates its label and does
     * not toggle the fragment's analysis.
     */
    private boolean handDetialClick = false;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_theroyfour_chapter;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        // Falls back to chapter 1 when the extra is absent.
        ChapterId = getIntent().getExtras().getInt("ChapterId",1);
        setTheroyContent();
    }

    //返回前页
    @OnClick(R.id.do_chapter_back)
    public void doBack(View v) {
        back();
    }

    /**
     * 初始化章节练习中的内容
     */
    public void setTheroyContent() {
        try {
            //根据章节id插入试题数据
            TempTheroyFourDB.getInstance().insertChapterCheckData(getApplicationContext(), ChapterId);
            Totalcount = TempTheroyFourDB.getInstance().getTotalCout(getApplicationContext());
            checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
            // Keeps two pages alive on each side, so getFragment can still reach neighbouring
            // pages.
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
                    // Fires when a drag starts, while the current item is still the page being
                    // left, so it stops that page's video before the next page is selected.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        preFragment = (TFourChapterAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
                        if (preFragment != null) {
                            preFragment.stopVideo();
                        }
                    }
                }
            });
            // The ViewPager does not call onPageSelected for the initial page, so the bar is
            // synced for page 0 by hand.
            initCurrentBar(0);
        } catch (DbException e) {
            LogUtils.e("查询题目总数失败",e);
        }
        setBottomIcon();
    }

    /**
     * 初始化底部工具条的内容
     * @param currentPage 当前页
     */
    public void initCurrentBar(int currentPage) {
        // The counter is 1-based: page 0 of 40 questions shows "1/40".
        look_cb.setText((currentPage + 1) + "/" + Totalcount);
        try {
            // Questions are numbered from 1 in the database, matching the QuestionID each page
            // fragment gets.
            tFour = TempTheroyFourDB.getInstance().getQuestion(getApplicationContext(), (currentPage + 1));
            // On the first call the checkbox listeners are not attached yet, so a setChecked below
            // would not update the labels; they are set directly here.
            if (currentPage == 0) {
                if (tFour.getCollectTag() == 1) {
                    collection_cb.setText("已收藏");
                }else {
                    collection_cb.setText("收藏");
                }
                if (tFour.getNowCorrect() == 2) {
                    detial_cb.setText("收起解释");
                }else {
                    detial_cb.setText("查看解释");
                }
            }
            // If the box already matches the record, only the label is refreshed. Otherwise the
            // flag is cleared before setChecked, so the listener updates the label but skips the
            // database. For example, a checked box on a question with collectTag 0 sets the flag
            // false and unchecks the box; the listener then shows "收藏", skips the delete and
            // resets the flag.
            if (collection_cb.isChecked()) {
                if (tFour.getCollectTag() == 1) {
                    collection_cb.setText("已收藏");
                    handCollectClick = true;
                }else {
                    handCollectClick = false;
                    collection_cb.setChecked(false);
                }
            }else {
                if (tFour.getCollectTag() == 1) {
                    handCollectClick = false;
                    collection_cb.setChecked(true);
                }else {
                    collection_cb.setText("收藏");
                    handCollectClick = true;
                }
            }
            // The same sync for the explanation box: a NowCorrect value of 2 maps to the checked
            // state. When the box is unchecked and the record holds 2, the flag is cleared, so
            // checking the box does not call toggleAnalysis a second time.
            if (detial_cb.isChecked()) {
                if (tFour.getNowCorrect() == 2) {
                    detial_cb.setText("收起解释");
                    handDetialClick = true;
                }else {
                    handDetialClick = false;
                    detial_cb.setChecked(false);
                }
            }else {
                if (tFour.getNowCorrect() == 2) {
                    handDetialClick = false;
                    detial_cb.setChecked(true);
                }else {
                    detial_cb.setText("查看解释");
                    handDetialClick = true;
                }
            }

            preFragment = (TFourChapterAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
            // For answer type 3, the first page starts its video while other pages only show the
            // video view. A fragment that is not created yet is skipped.
            if (tFour.getAnswerType() == 3) {
                if (currentPage != 0) {
                    if (preFragment != null) {
                        preFragment.showVideoView();
                    }
                }else {
                    if (preFragment != null) {
                        preFragment.playVideo();
                    }
                }
            }
        } catch (DbException e) {
            // Clearing tFour makes the favourite listener skip database writes for a question that
            // could not be read.
            tFour = null;
            LogUtils.e("查询当前数据失败", e);
        }
    }

    /**
     * 初始化底部导航图标
     */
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
     * 底部样式适配
     * @param tv 要设置图标的按钮
     * @param drawable 顶部图标资源
     */
    public void setRadioCompound(CheckBox tv, int drawable) {
        // setCompoundDrawables uses the drawable's own bounds, so an 18dp square is set first or
        // the icon would not get a size.
        dr= getResources().getDrawable(drawable);
        dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18), DisplayUtil.dip2px(getApplicationContext(), 18));
        tv.setCompoundDrawables(null, dr, null, null);
    }

    /**
     * One listener serves all three bottom boxes and dispatches on the view id.
     */
    private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.list_chapter_look:
                    // Only checking opens the popup. Unchecking comes from the popup's dismiss
                    // listener or the failure path, and it falls through here doing nothing.
                    if (isChecked) {
                        showQuestionPop();
                    }
                    break;
                case R.id.do_chapter_collection:
                    if (isChecked) {
                        collection_cb.setText("已收藏");
                        // The database is written only for a user tap. tFour is null when the
                        // current question could not be read.
                        if (tFour != null && handCollectClick) {
                            try {
                                tFour.setCollectTag(1);
                                TempTheroyFourDB.getInstance().insertUserCollect(getApplicationContext(),tFour);
                                showToast("收藏成功");
                            } catch (DbException e) {
                                LogUtils.e("插入用户错误异常",e);
                                showToast("收藏失败");
                            }
                        }
                    }else {
                        collection_cb.setText("收藏");
                        if (tFour != null && handCollectClick) {
                            try {
                                tFour.setCollectTag(0);
                                TempTheroyFourDB.getInstance().delectUserCollect(getApplicationContext(),tFour);
                                showToast("取消收藏");
                            } catch (DbException e) {
                                LogUtils.e("插入用户错误异常",e);
                                showToast("收藏失败");
                            }
                        }
                    }
                    // Reset after every call, so a cleared flag suppresses exactly one database
                    // write.
                    handCollectClick = true;
                    break;
                case R.id.show_chapter_detial:
                    // checkAdapter is null when setup failed, in which case only the label
                    // changes.
                    if (handDetialClick && checkAdapter != null) {
                        preFragment = (TFourChapterAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
                        if (preFragment != null) {
                            preFragment.toggleAnalysis();
                        }
                    }
                    if (isChecked) {
                        detial_cb.setText("收起解释");
                    }else {
                        detial_cb.setText("查看解释");
                    }
                    handDetialClick = true;
                    break;
            }
        }
    };

    /**
     * 显示弹出框
     */
    public void showQuestionPop() {
        try {
            cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null);
            // A new popup is built on every open, so the right, wrong, unanswered and total counts
            // are read fresh from the database each time.
            SOnePop = new TheroyFourCustomPop(this, mainLayout, cView,TempTheroyFourDB.getInstance().getRightAnswerCount(getApplicationContext()), TempTheroyFourDB.getInstance().getWrongAnswerCount(getApplicationContext()), TempTheroyFourDB.getInstance().getUnAnswerCount(getApplicationContext()), TempTheroyFourDB.getInstance().getTotalQuestion(getApplicationContext()), 0);
            SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //取消问题列表按钮的选中状态
                    look_cb.setChecked(false);
                }
            });
        } catch (DbException e) {
            LogUtils.e("查询失败",e);
            showToast("数据初始化失败");
            look_cb.setChecked(false);
        }
    }

    //点击模拟问题之间切换
    @Subscribe
    public void doPopClick(QuestionSelectBase event) {
        // Moving the pager fires onPageSelected, which re-syncs the bottom bar for the chosen
        // question.
        pager.setCurrentItem(event.getPosition(), true);
    }

    /**
     * 重置是否被点击的状态
     */
    public void showDetialCheck() {
        // Lets callers check the explanation box without the listener toggling the analysis again;
        // only the label changes.
        handDetialClick = false;
        detial_cb.setChecked(true);
    }

    /**
     * 跳转到下一页
     */
    public void moveToNext() {
        // Advances only while a later page exists: with 40 questions, item 38 moves to 39, and
        // item 39 shows the last-question toast.
        if (pager.getCurrentItem() <= (Totalcount - 2)) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }else {
            showToast("已经是最后一道题");
        }
    }

    //-----------------------------------------------退出功能-----------------------------------------------

    /**
     * 退出当前页面
     */
    public void back() {
        AppStackManager.getInstance().killActivity(this);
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

    class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps positions to live fragments, sized from getCount when the adapter is built, so
         * Totalcount must already be set. The put and remove below keep it in step, and
         * getFragment returns null for pages not currently alive.
         */
        private SparseArray<Fragment> fragments = new SparseArray<>(getCount());
        private Fragment fragment;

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
            fragments.remove(position);
        }

        /**
         * 获取每个Fragment实例
         */
        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            fragment = TFourChapterAnswerFragment.newInstance();
            Bundle bundle = new Bundle();
            // Pages are 0-based while question ids are 1-based, hence position + 1.
            bundle.putSerializable("QuestionID", (position + 1));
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
            // POSITION_NONE makes every page count as changed, so a data-set change rebuilds all
            // pages instead of reusing them.
            return POSITION_NONE;
        }
    }
}
