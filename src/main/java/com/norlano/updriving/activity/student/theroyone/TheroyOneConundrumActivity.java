/*
 * Runs the question-solving pager for the first theory stage: it fills a temporary question table,
 * shows one TOneDrumAnswerFragment per question, and keeps three bottom check boxes in step with
 * the current question. setTheroyContent must run before setBottomIcon, because initCurrentBar
 * loads tOne and aligns the boxes with the stored collect and detail values before any listener is
 * attached. After that, every page change calls initCurrentBar again. The shared checkL listener
 * tells syncing apart from user taps through the handCollectClick and handDetialClick flags. The
 * question overview popup and Otto QuestionSelectBase events both move the pager.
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
import com.norlano.updriving.fragment.student.theroyone.TOneDrumAnswerFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.viewpop.TheroyOneCustomPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

public class TheroyOneConundrumActivity extends BaseActivity {
    @ViewInject(R.id.do_drum_pager)
    public ViewPager pager;
    @ViewInject(R.id.layout_drum_main)
    private LinearLayout mainLayout;
    @ViewInject(R.id.list_drum_look)
    private CheckBox look_cb;
    @ViewInject(R.id.do_drum_collection)
    private CheckBox collection_cb;
    @ViewInject(R.id.show_drum_detial)
    private CheckBox detial_cb;
    private Drawable dr;
    /**
     * Question row for the page last passed to initCurrentBar; it is set to null when the lookup
     * throws, and checkL then skips every collection write.
     */
    private TempTheroyOne tOne;
    // 解题模式下总题目数量
    private int Totalcount;

    private View cView;
    private TheroyOneCustomPop SOnePop;

    /**
     * Stays null if inserting the data or counting the questions throws, so the detail branch of
     * checkL never asks it for a fragment.
     */
    private TheroyOrderCheckAdapter checkAdapter;
    private TOneDrumAnswerFragment preFragment;

    // 是否是用户手动点击收藏或者查看详情和用户手动滑动时，对应的响应设置
    private boolean handCollectClick = false;//收藏
    private boolean handDetialClick = false;//查看解释

    @Override
    public int getLayoutResource() {
        return R.layout.activity_theroyone_conundrum;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        setTheroyContent();
    }

    @OnClick({R.id.back_btn})
    public void doBack(View v) {
        back();
    }


    /**
     * ===============================
     * ==            答题            ==
     * ===============================
     */
    // 加载题目内容
    public void setTheroyContent() {
        try {
            // 插入答题界面的数据库
            TempTheroyOneDB.getInstance().insertDrumCheckData(getApplicationContext());
            // Totalcount must be set before the adapter is built, because getCount and the
            // SparseArray capacity read it; on a DbException it stays 0 and no adapter is attached
            // to the pager.
            Totalcount = TempTheroyOneDB.getInstance().getTotalCout(getApplicationContext());

            checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
            // Keeps two pages on each side alive, so up to five fragments can sit in the adapter's
            // map at once.
            pager.setOffscreenPageLimit(2);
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
            // onPageSelected does not fire for the first page, so page 0 is synced by hand here;
            // the listeners are not attached yet, so setChecked inside this call fires nothing.
            initCurrentBar(0);
        } catch (DbException e) {
            LogUtils.e("查询题目总数失败", e);
        }
        setBottomIcon();
    }

    // 初始化进度条
    public void initCurrentBar(int currentPage) {
        // The pager position is 0-based while the label and the question id are 1-based: page 0 of
        // 20 shows 1/20 and loads question 1.
        look_cb.setText((currentPage + 1) + "/" + Totalcount);
        try {
            tOne = TempTheroyOneDB.getInstance().getQuestion(getApplicationContext(),
                    currentPage + 1);
            // Page 0 sets its labels directly because this call can run before the listener
            // exists, when a setChecked in the sync below would not update the text.
            if (currentPage == 0) {
                if (tOne.getCollectTag() == 1) {
                    collection_cb.setText("已收藏");
                } else {
                    collection_cb.setText("收藏");
                }
                if (tOne.getNowCorrect() == 2) {
                    detial_cb.setText("收起解释");
                } else {
                    detial_cb.setText("查看解释");
                }
            }
            // Sync rule: when the box already matches the stored tag, only the label is set and
            // the flag is true. When it differs, the flag is cleared and setChecked fires checkL,
            // which updates the label, skips the database and sets the flag back to true. Example:
            // the box is unchecked and question 3 has collect tag 1, so the box becomes checked
            // without a second insert.
            if (collection_cb.isChecked()) {
                if (tOne.getCollectTag() == 1) {
                    collection_cb.setText("已收藏");
                    handCollectClick = true;
                } else {
                    handCollectClick = false;
                    collection_cb.setChecked(false);
                }
            } else {
                if (tOne.getCollectTag() == 1) {
                    handCollectClick = false;
                    collection_cb.setChecked(true);
                } else {
                    collection_cb.setText("收藏");
                    handCollectClick = true;
                }
            }

            // Same rule for the detail box, where a NowCorrect of 2 means checked; the cleared
            // flag stops checkL from calling toggleAnalysis on the fragment, so only the label
            // follows the stored state.
            if (detial_cb.isChecked()) {
                if (tOne.getNowCorrect() == 2) {
                    detial_cb.setText("收起解释");
                    handDetialClick = true;
                } else {
                    handDetialClick = false;
                    detial_cb.setChecked(false);
                }
            } else {
                if (tOne.getNowCorrect() == 2) {
                    handDetialClick = false;
                    detial_cb.setChecked(true);
                } else {
                    detial_cb.setText("查看解释");
                    handDetialClick = true;
                }
            }
        } catch (DbException e) {
            // A null tOne makes checkL skip collection writes until a later page loads
            // successfully.
            tOne = null;
            LogUtils.e("查询当前数据失败", e);
        }
    }

    // 初始化底部的按钮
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

    // 设置RadioCompound的Icon
    public void setRadioCompound(CheckBox tv, int drawable) {
        // Each icon is scaled to an 18dp square and placed above the text; dr only ever holds the
        // last drawable set.
        dr = getResources().getDrawable(drawable);
        dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18.0F), DisplayUtil.dip2px(
                getApplicationContext(), 18.0F));
        tv.setCompoundDrawables(null, dr, null, null);
    }

    // 自定义的监听器
    private CheckBox.OnCheckedChangeListener checkL = new CheckBox.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.list_drum_look:
                    // Unchecking, which the popup's dismiss and failure paths do, does nothing
                    // here.
                    if (isChecked) {
                        showQuestionPop();
                    }
                    break;
                case R.id.do_drum_collection:
                    if (isChecked) {
                        collection_cb.setText("已收藏");
                        // Only a user tap writes to the database; a sync from initCurrentBar has
                        // cleared handCollectClick, so only the label changes. The row's tag is
                        // updated along with the insert.
                        if (tOne != null && handCollectClick) {
                            try {
                                tOne.setCollectTag(1);
                                TempTheroyOneDB.getInstance().insertUserCollect(
                                        getApplicationContext(), tOne);
                                showToast("收藏成功");
                            } catch (DbException e) {
                                LogUtils.e("插入用户错误异常", e);
                                showToast("收藏失败");
                            }
                        }
                    } else {
                        collection_cb.setText("收藏");
                        if (tOne != null && handCollectClick) {
                            try {
                                tOne.setCollectTag(0);
                                TempTheroyOneDB.getInstance().delectUserCollect(
                                        getApplicationContext(), tOne);
                                showToast("取消收藏");
                            } catch (DbException e) {
                                LogUtils.e("插入用户错误异常", e);
                                showToast("收藏失败");
                            }
                        }
                    }
                    // Reset after every change so the next change counts as a user tap unless a
                    // sync clears the flag again first.
                    handCollectClick = true;
                    break;
                case R.id.show_drum_detial:
                    // The current fragment comes from the adapter's map of live pages and may be
                    // null; the label below is updated whether or not a toggle happened.
                    if (handDetialClick && checkAdapter != null) {
                        preFragment = ((TOneDrumAnswerFragment) checkAdapter
                                .getFragment(pager.getCurrentItem()));
                        if (preFragment != null) {
                            preFragment.toggleAnalysis();
                        }
                    }
                    if (isChecked) {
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

    // 弹出显示题目的选项
    public void showQuestionPop() {
        try {
            cView = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.pop_custom_stage, null);
            // The popup gets the right, wrong, unanswered and total counts read from the temporary
            // table at the moment it opens, so they reflect answers given so far.
            SOnePop = new TheroyOneCustomPop(this, mainLayout, cView,
                    TempTheroyOneDB.getInstance().getRightAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getWrongAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getUnAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getTotalQuestion(getApplicationContext()), 0);

            SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Unchecking lets the next tap on the list box open the popup again.
                    look_cb.setChecked(false);
                }
            });
        } catch (DbException e) {
            LogUtils.e("查询失败", e);
            showToast("数据初始化失败");
            // Reset on failure as well, or the box would stay checked and a further tap would only
            // uncheck it.
            look_cb.setChecked(false);
        }
    }

    // 响应自定义弹出窗口点击数
    @Subscribe
    public void doPopClick(QuestionSelectBase event) {
        // Moving the pager triggers onPageSelected, which resyncs the bottom boxes for the chosen
        // question.
        pager.setCurrentItem(event.getPosition(), true);
    }

    // viewpager 的适配器
    class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {
        private Fragment fragment;
        /**
         * Live fragments keyed by position, filled in instantiateItem and cleared in destroyItem,
         * so getFragment returns null for pages outside the offscreen window. Its initial capacity
         * reads Totalcount, which is already set when the adapter is built.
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
            fragments.remove(position);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment; the fragment field only keeps the most recent one.
            fragment = TOneDrumAnswerFragment.newInstance();
            Bundle bundle = new Bundle();
            // Question ids are 1-based, matching the id initCurrentBar loads for the same page.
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
            // POSITION_NONE：数据刷新时重建页面
            return POSITION_NONE;
        }
    }

    // 将handDetialClick 设为false，显示解释时不触发切换解释
    public void showDetialCheck() {
        // If the box is already checked, setChecked fires nothing and only the flag is restored;
        // otherwise checkL sets the label without toggling the fragment.
        handDetialClick = false;
        detial_cb.setChecked(true);
        handDetialClick = true;
    }

    // 滑动到下一页
    public void moveToNext() {
        // A next page exists while the index is at most Totalcount - 2: with 10 questions, index 8
        // moves to 9 and index 9 shows the last-question toast; with 0 questions the toast always
        // shows.
        if (pager.getCurrentItem() <= Totalcount - 2) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else {
            showToast("已经是最后一道题");
        }
    }

    public void back() {
        // The back button and the system back key both end the activity through AppStackManager.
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

}
