/*
 * Shows the "easy wrong" questions one page at a time in a ViewPager and keeps a bottom bar of
 * three check boxes in step with the question on screen: a progress/overview popup, a collect
 * toggle and a show-explanation toggle. setTheroyContent fills the temporary question table,
 * builds one fragment per question through the adapter, and syncs the bar for page 0.
 * setBottomIcon must run after that first sync, because it attaches the shared listener and resets
 * the guard flags. The guard flags let initCurrentBar change a box's checked state without the
 * listener writing to the database or toggling the explanation.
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
import com.norlano.updriving.fragment.student.theroyfour.TFourEasyWrongAnswerFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.viewpop.TheroyFourCustomPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

public class TheroyFourEasyWrongActivity extends BaseActivity {
    @ViewInject(R.id.list_ewrong_look)
    private CheckBox look_cb;
    @ViewInject(R.id.do_ewrong_collection)
    private CheckBox collection_cb;
    @ViewInject(R.id.show_ewrong_detial)
    private CheckBox detial_cb;
    @ViewInject(R.id.layout_ewrong_main)
    private LinearLayout mainLayout;
    @ViewInject(R.id.do_ewrong_pager)
    public ViewPager pager;

    private TheroyOrderCheckAdapter checkAdapter;
    private TFourEasyWrongAnswerFragment preFragment;
    private Drawable dr;
    private TheroyFourCustomPop SOnePop;
    private int Totalcount;
    private TempTheroyFour tFour;
    private View cView;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_theroyfour_easy_wrong;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        setTheroyContent();
    }

    /**
     * 返回
     */
    @OnClick(R.id.iv_base_back)
    public void doBack(View v) {
        back();
    }

    public void setTheroyContent() {
        try {
            // The temp table is filled before counting, so Totalcount and every later getQuestion
            // lookup read the same data.
            TempTheroyFourDB.getInstance().insertEasyWrongCheckData(getApplicationContext());
            Totalcount = TempTheroyFourDB.getInstance().getTotalCout(getApplicationContext());
            // The adapter is built after Totalcount is set, because its SparseArray field calls
            // getCount() during construction.
            checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
            // Keeps up to two pages on each side alive. This means getFragment can still find
            // nearby fragments, and their videos can be stopped.
            pager.setOffscreenPageLimit(2);
            pager.setAdapter(checkAdapter);

            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    initCurrentBar(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // A drag starts while the current item is still the page being left.
                    if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                        // The item is read at the drag's start, before the page changes, so the
                        // video that gets stopped belongs to the page being left.
                        preFragment = (TFourEasyWrongAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
                        if (preFragment != null) {
                            preFragment.stopVideo();
                        }
                    }
                }
            });
            // onPageSelected does not fire for the first page shown, so page 0 is synced by hand.
            // The listeners are not attached yet, so the setChecked calls in it do not reach
            // checkL.
            initCurrentBar(0);

        } catch (DbException e) {
            LogUtils.e("查询题目总数失败", e);
        }
        setBottomIcon();
    }

    /**
     * 初始化底部导航
     */
    public void initCurrentBar(int currentPage) {
        // The int sum is taken before the string is joined, so page index 0 of 25 questions shows
        // "1/25", not "01/25".
        look_cb.setText(currentPage + 1 + "/" + Totalcount);
        try {
            // Question IDs start at 1 while pager positions start at 0. This matches the
            // "QuestionID" argument that getItem gives each fragment.
            tFour = TempTheroyFourDB.getInstance().getQuestion(getApplicationContext(), currentPage + 1);
            // On page 0, setChecked may run before the listener exists, so the labels are set
            // directly here, since the listener cannot set them.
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

            // If the box already matches the stored collect tag, only the label and flag are set.
            // If it differs, the flag is cleared first, so the listener fired by setChecked
            // updates the label without adding or deleting a collect record, and then sets the
            // flag back to true.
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

            // Same sync as above for the explanation box, where getNowCorrect() == 2 means
            // checked. The cleared flag stops the listener from calling toggleAnalysis on the
            // fragment.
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
            preFragment = (TFourEasyWrongAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
            // For questions with answer type 3, page 0 starts playback. Other pages only get their
            // video view shown. Either call is skipped when the fragment is not alive in the
            // adapter's map.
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
            // A null tFour makes the collect branch of checkL skip all database writes until a
            // later page loads.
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
        // All three boxes share one listener, and it branches on the view id.
        look_cb.setOnCheckedChangeListener(checkL);
        collection_cb.setOnCheckedChangeListener(checkL);
        detial_cb.setOnCheckedChangeListener(checkL);
    }

    //底部收藏、解释、查看更多设置样式
    public void setRadioCompound(CheckBox tv, int drawable) {
        // The top drawable's bounds are set to a square of DisplayUtil.dip2px(18) on each side.
        // Without bounds, setCompoundDrawables would not size the drawable.
        dr = getResources().getDrawable(drawable);
        dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18), DisplayUtil.dip2px(getApplicationContext(), 18));
        tv.setCompoundDrawables(null, dr, null, null);
    }

    /**
     * 底部问题显示
     */
    public void showQuestionPop() {
        try {
            cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null, false);
            // The popup gets the right, wrong, unanswered and total counts straight from the temp
            // table each time it is opened, so the counts are current.
            SOnePop = new TheroyFourCustomPop(TheroyFourEasyWrongActivity.this, mainLayout, cView, TempTheroyFourDB.getInstance().getRightAnswerCount(getApplicationContext()), TempTheroyFourDB.getInstance().getWrongAnswerCount(getApplicationContext()), TempTheroyFourDB.getInstance().getUnAnswerCount(getApplicationContext()), TempTheroyFourDB.getInstance().getTotalQuestion(getApplicationContext()), 0);
            SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Unchecking look_cb on dismiss lets the next tap check it again, which fires
                    // the listener and reopens the popup.
                    look_cb.setChecked(false);
                }
            });
        } catch (DbException e) {
            LogUtils.e("查询失败", e);
            showToast("数据初始化失败");
            // The box is also reset when the queries fail, so it does not stay checked with no
            // popup showing.
            look_cb.setChecked(false);
        }
    }

    /**
     * 查询更多点击
     *
     * @param event base 事件
     */
    @Subscribe
    public void doPopClick(QuestionSelectBase event) {
        // Pages start at 0, so the event's position is used as the pager index as-is, with a
        // smooth scroll.
        pager.setCurrentItem(event.getPosition(), true);
    }


    /**
     * fragment数据适配器
     */
    class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to the live fragment that instantiateItem created for it. A page that
         * has been destroyed is removed, so getFragment returns null for it.
         */
        private SparseArray<Fragment> fragments = new SparseArray<Fragment>(getCount());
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

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call makes a new fragment. Its only argument is the 1-based question ID, so
            // position 4 loads question 5.
            fragment = TFourEasyWrongAnswerFragment.newInstance();
            Bundle bundle = new Bundle();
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
            // POSITION_NONE tells the pager to rebuild every page whenever the adapter reports a
            // data change.
            return POSITION_NONE;
        }
    }

    /**
     * While true, a change in the collect box comes from the user and is saved to the database.
     * While false, the change is a sync from initCurrentBar and only the label is updated.
     */
    private boolean handCollectClick = false;
    /**
     * While true, a change in the explanation box toggles the current fragment's analysis. While
     * false, only the label is updated.
     */
    private boolean handDetialClick = false;
    private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.list_ewrong_look:
                    if (isChecked) {
                        // The popup only opens on checking. Unchecking comes from its dismiss
                        // listener or the failure path in showQuestionPop.
                        showQuestionPop();
                    }
                    break;
                case R.id.do_ewrong_collection:
                    if (isChecked) {
                        collection_cb.setText("已收藏");
                        if (tFour != null && handCollectClick) {
                            try {
                                // The in-memory tag is set before the insert, so it matches the
                                // box even if the insert throws.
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
                    // The flag is always set back to true, so a suppressed sync change affects
                    // only this one callback.
                    handCollectClick = true;
                    break;
                case R.id.show_ewrong_detial:
                    // The fragment toggles on each user change, so the box's checked state and the
                    // shown analysis flip together.
                    if (handDetialClick && checkAdapter != null) {
                        preFragment = (TFourEasyWrongAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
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
            }
        }
    };


    /**
     * 展开解释重新设置底部导航
     */
    public void showDetialCheck() {
        // Clearing the flag stops the listener's toggleAnalysis call, because the explanation is
        // already open, so only the box and its label change.
        handDetialClick = false;
        detial_cb.setChecked(true);
    }

    /**
     * 跳到下一题
     */
    public void moveToNext() {
        // There is a next page only when the index is at most Totalcount - 2. With 10 questions,
        // index 8 moves to 9, and index 9 shows the last-question toast.
        if (pager.getCurrentItem() <= Totalcount - 2) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else {
            showToast("已经是最后一道题");
        }
    }

    /**
     * 返回
     */
    public void back() {
        // Both the back button and the system back key close the activity through AppStackManager,
        // not through finish() directly.
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onDestroy() {
        // The pager's views are removed before the base class runs its destroy steps.
        pager.removeAllViews();
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        back();
    }
}
