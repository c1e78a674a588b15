/*
 * Pages through the question bank in order, one TOneOrderAnswerFragment per question in a
 * ViewPager, with a bottom bar of three check boxes: question list, collect, and explanation. On
 * start it has TempTheroyOneDB prepare the order data and reads the question count, which sizes
 * the pager. After every page change it reloads that question and brings the bar in line with it.
 * One shared listener writes collect changes to the database and toggles the current fragment's
 * analysis. The handCollectClick and handDetialClick flags tell that listener whether a change
 * came from the user or from a sync.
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
import com.norlano.updriving.fragment.student.theroyone.TOneOrderAnswerFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.viewpop.TheroyOneCustomPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

public class TheroyOneOrderActivity extends BaseActivity {

    @ViewInject(R.id.do_order_pager)
    public ViewPager pager;
    /**
     * Created only after Totalcount is read, because its page count and the initial size of its
     * fragment map both come from Totalcount.
     */
    private TheroyOrderCheckAdapter checkAdapter;
    /**
     * Number of questions from the database; pager positions run from 0 to Totalcount - 1 and map
     * to question IDs 1 to Totalcount.
     */
    private int Totalcount;
    private TOneOrderAnswerFragment preFragment;
    /**
     * Question record for the current page; it is set to null when loading it fails, and the
     * collect handling then skips the database write.
     */
    private TempTheroyOne tOne;
    private Drawable dr;
    /**
     * True means the next collect change is a user click and must be saved; it is false just
     * before initCurrentBar flips the box to match the stored tag.
     */
    private boolean handCollectClick = false;
    /**
     * Same role for the explanation box: only a user change toggles the fragment's analysis.
     */
    private boolean handDetialClick = false;
    private TheroyOneCustomPop SOnePop;
    private View cView;

    @ViewInject(R.id.list_order_look)
    private CheckBox look_cb;
    @ViewInject(R.id.do_order_collection)
    private CheckBox collection_cb;
    @ViewInject(R.id.show_order_detial)
    private CheckBox detial_cb;
    @ViewInject(R.id.layout_order_main)
    private LinearLayout mainLayout;

    /**
     * One listener for all three boxes. It runs for programmatic setChecked calls as well as
     * clicks, so the two flags filter out syncs.
     */
    private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.list_order_look://显示全部题目
                    if (isChecked) {
                        // Only checking the box opens the pop; unchecking it, as the pop's dismiss
                        // listener does, does nothing here.
                        showQuestionPop();
                    }
                    break;
                case R.id.do_order_collection://收藏
                    if (isChecked) {
                        collection_cb.setText("已收藏");
                        // The label always follows the box, but the tag and the database write
                        // happen only for a real click on a loaded question.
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
                    } else {
                        collection_cb.setText("收藏");
                        if (tOne != null && handCollectClick) {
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
                    // Re-armed after every change, so after a sync flip the next user click is
                    // saved again.
                    handCollectClick = true;
                    break;
                case R.id.show_order_detial://开关
                    if (handDetialClick && checkAdapter != null) {
                        // This can be null when the current page's fragment is not in the
                        // adapter's live map, and then the toggle is skipped.
                        preFragment = ((TOneOrderAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem()));
                        if (preFragment != null) {
                            preFragment.toggleAnalysis();
                        }
                    }
                    if (isChecked) {
                        detial_cb.setText("收起解释");
                    } else {
                        detial_cb.setText("查看解释");
                    }
                    // Re-armed here for the same reason as the collect flag.
                    handDetialClick = true;
                    break;
            }
        }
    };

    @Override
    public int getLayoutResource() {
        return R.layout.activity_theroyone_order;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        setTheroyContent();
    }

    @OnClick(R.id.back_order_theroyone)
    public void doBack(View v) {
        back();
    }

    public void setTheroyContent() {
        try {
            // Runs before the count is read; if it throws, the rest of the setup is skipped and
            // the pager gets no adapter.
            TempTheroyOneDB.getInstance().insertOrderCheckData(getApplicationContext());
            Totalcount = TempTheroyOneDB.getInstance().getTotalCout(getApplicationContext());
            checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
            // Keeps two pages on each side alive, so neighbouring questions stay in the adapter's
            // fragment map.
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
                }
            });
            // onPageSelected does not fire for the first page, so the bar is synced by hand. This
            // happens before the listeners are attached.
            initCurrentBar(0);
        } catch (DbException e) {
            LogUtils.e("查询题目总数失败", e);
        }
        // Runs even when setup failed, so the icons and listeners are always installed.
        setBottomIcon();
    }

    /**
     * Loads question currentPage + 1 and brings both boxes in line with it. For example, on page 4
     * the label reads "5/Totalcount" and question 5 is read.
     */
    public void initCurrentBar(int currentPage) {
        look_cb.setText((currentPage + 1) + "/" + Totalcount);
        try {
            tOne = TempTheroyOneDB.getInstance().getQuestion(getApplicationContext(), (currentPage + 1));
            // On the first page no listener is attached yet, so setChecked below will not relabel
            // the boxes. The labels are set directly here instead.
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
            // When the box already matches the stored tag, only the label is set. When it differs,
            // the flag is cleared before setChecked, so the listener relabels without writing to
            // the database.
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
            // The explanation box is synced the same way. A NowCorrect of 2 maps to the checked,
            // expanded state.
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
            // Cleared so that the listener will not save collect changes against the previous
            // page's question.
            tOne = null;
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
        dr = getResources().getDrawable(drawable);
        // Scales each icon to 18dp square and places it above the box's text. The shared dr field
        // is overwritten on every call.
        dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18), DisplayUtil.dip2px(getApplicationContext(), 18));
        tv.setCompoundDrawables(null, dr, null, null);
    }

    /**
     * ==================================================
     * 显示顺序答题PopWindow
     * ==================================================
     */
    public void showQuestionPop() {
        // The pop is built from the right, wrong, unanswered and total counts, each queried fresh
        // when the list box is checked.
        try {
            cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null);
            SOnePop = new TheroyOneCustomPop(
                    TheroyOneOrderActivity.this,
                    mainLayout,
                    cView,
                    TempTheroyOneDB.getInstance().getRightAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getWrongAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getUnAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getTotalQuestion(getApplicationContext()), 0);
            // Unchecking the list box on dismiss lets the next click open the pop again.
            SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    look_cb.setChecked(false);
                }
            });
        } catch (DbException e) {
            LogUtils.e("查询失败", e);
            showToast("数据初始化失败");
            // Unchecked on failure as well, so the box does not stay checked with no pop open.
            look_cb.setChecked(false);
        }
    }

    /**
     * Otto subscriber method. The event's position is used directly as the pager index, so it must
     * be 0-based.
     */
    @Subscribe
    public void doPopClick(QuestionSelectBase event) {
        pager.setCurrentItem(event.getPosition(), true);
    }

    public void showDetialCheck() {
        // Cleared when the box will change, so the listener only relabels the box and does not
        // toggle the fragment's analysis.
        handDetialClick = detial_cb.isChecked();
        // If the box is already checked, nothing changes and the flag stays true.
        detial_cb.setChecked(true);
    }

    public void moveToNext() {
        // There is a next page only when the current index is at most Totalcount - 2. For example,
        // with 10 questions, index 8 moves to 9, and index 9 shows the last-question toast. With a
        // count of 0 the test fails at index 0 as well.
        if (pager.getCurrentItem() <= Totalcount - 2) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else {
            showToast("已经是最后一道题");
        }
    }

    /**
     * Both the back button and the system back key end up here.
     */
    public void back() {
        AppStackManager.getInstance().killActivity(this);
    }

    /**
     * Keeps a map from position to live fragment, so the activity can reach the fragment shown on
     * a page.
     */
    class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {

        public TheroyOrderCheckAdapter(FragmentManager fm) {
            super(fm);
        }

        private Fragment fragment;
        /**
         * Its initial capacity is the question count at the time the adapter is constructed.
         */
        private SparseArray<Fragment> fragments = new SparseArray<>(getCount());

        /**
         * Records every fragment the pager creates or restores, so getFragment sees fragments
         * restored from saved state as well as new ones.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        /**
         * Removing destroyed pages keeps getFragment from returning fragments that are no longer
         * attached.
         */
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
            fragment = TOneOrderAnswerFragment.newInstance();
            Bundle bundle = new Bundle();
            // Question IDs are 1-based, matching the currentPage + 1 lookups in initCurrentBar.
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

        /**
         * Treats every page as changed, so a data-set change rebuilds all pages instead of reusing
         * them.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onDestroy() {
        // The pager's views are removed before the base class tears the activity down.
        pager.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
