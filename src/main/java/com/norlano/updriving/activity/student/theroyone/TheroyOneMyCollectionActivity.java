/*
 * Shows the learner's collected questions in a swipeable pager, one answer fragment per question,
 * above a bar of three checkboxes: a progress counter that opens a question-picker popup, a
 * collect toggle and an explanation toggle. setTheroyContent fills the temp table, reads the row
 * count, then either builds the pager or shows the empty state, and finally setBottomIcon attaches
 * the shared listener. On each page change initCurrentBar reloads that question's row and sets the
 * two toggles to match it. The handCollectClick and handDetialClick flags tell the listener
 * whether a check change is a user click, which writes the database or toggles the fragment, or
 * this sync, which only relabels. Picks in the popup arrive as QuestionSelectBase events in
 * doPopClick.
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
import com.norlano.updriving.fragment.student.theroyone.TOneMyCollecttionAnswerFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.viewpop.TheroyOneCustomPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

/******************************
 * 科目一我的收藏界面
 *********************************/
public class TheroyOneMyCollectionActivity extends BaseActivity {

    /**
     * Shared scratch reference: each setRadioCompound call overwrites it, so it only holds the
     * last icon set.
     */
    private Drawable dr;// 声明Drawable
    @ViewInject(R.id.list_mycollect_look)
    private CheckBox look_cb; //列表
    @ViewInject(R.id.do_mycollect_collection)
    private CheckBox collection_cb;//收藏，替换为(收藏取消)
    @ViewInject(R.id.show_mycollect_detial)
    private CheckBox detial_cb;//显示隐藏解析
    @ViewInject(R.id.do_mycollect_pager)
    public ViewPager pager;
    @ViewInject(R.id.layout_mycollect_main)
    private LinearLayout mainLayout;
    @ViewInject(R.id.layout_title_mycollect)
    private LinearLayout titleLayout;
    @ViewInject(R.id.theroy_multiStateView)
    private MultiStateView multiStateView;
    /**
     * Number of rows in the temp table; it drives the adapter's page count, the counter text and
     * moveToNext's last-page check, so it must be set before the adapter is built.
     */
    private int Totalcount;//初始化总长度

    private TOneMyCollecttionAnswerFragment preFragment;
    /**
     * True means the next check change of collection_cb is a user click and is saved;
     * initCurrentBar sets it false just before a programmatic setChecked so the listener only
     * relabels, and the listener sets it back to true.
     */
    private boolean handCollectClick = false;
    /**
     * Same rule for detial_cb: false makes the next change skip toggling the fragment's analysis.
     */
    private boolean handDetialClick = false;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_theroyone_my_collection;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        setTheroyContent();
    }

    @OnClick(R.id.layout_back)
    public void doBack(View v) {
        back();
    }

    /**
     * Row of the page last synced by initCurrentBar; null after a failed query, which makes the
     * listener skip every database write.
     */
    private TempTheroyOne tOne;

    /**
     * The insert must run before the count, because the count reads the table it fills; view state
     * 0 is used when there are rows, and state 2 on zero rows or a query failure.
     */
    public void setTheroyContent() {
        try {
            //首先新建一个表，判断数据库中我是否插入数据，true,显示数据即可
            TempTheroyOneDB.getInstance().insertMyConllectCheckData(getApplicationContext());
            Totalcount = TempTheroyOneDB.getInstance().getTotalCout(getApplicationContext());
            if (Totalcount > 0) {
                multiStateView.setViewState(0);
                titleLayout.setVisibility(View.VISIBLE);
                // Built only when rows exist, since initCurrentBar(0) queries question 1 and would
                // find nothing in an empty table.
                initQuestionAnswer();
            } else {
                multiStateView.setViewState(2);
                titleLayout.setVisibility(View.INVISIBLE);
            }
        } catch (DbException e) {
            LogUtils.e("查询题目总数失败", e);
            multiStateView.setViewState(2);
            titleLayout.setVisibility(View.INVISIBLE);
        }
        // Runs on every path, so the listeners are attached even when the empty state is shown.
        setBottomIcon();
    }


    /******************************
     * 问答及初始化
     *********************************/
    public void initQuestionAnswer() {
        checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
        // Keeps two pages on each side alive, so the adapter's fragment map usually holds the
        // current page's neighbours too.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(checkAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                initCurrentBar(arg0);
            }
        });
        // The page listener does not report the initial page, so page 0 is synced by hand.
        initCurrentBar(0);
    }

    /**
     * 初始化当前状态
     *
     * @param currentPage
     */
    public void initCurrentBar(int currentPage) {
        // Pages are 0-based and question ids 1-based; page index 4 of 12 rows shows "5/12" and
        // loads question 5.
        look_cb.setText((currentPage + 1) + "/" + Totalcount);
        try {
            tOne = TempTheroyOneDB.getInstance().getQuestion(getApplicationContext(), currentPage + 1);
            //第一次加载时设置显示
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
            //设置收藏状态
            if (collection_cb.isChecked()) {
                if (tOne.getCollectTag() == 1) {
                    collection_cb.setText("已收藏");
                    handCollectClick = true;
                } else {
                    handCollectClick = false;
                    collection_cb.setChecked(false);//触发监听，但不写入数据库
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
            // Same four cases, with getNowCorrect() equal to 2 meaning the box should be checked;
            // a programmatic change here relabels without calling toggleAnalysis.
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
            // Clearing the row keeps the listener from writing a stale question after a failed
            // load.
            tOne = null;
            LogUtils.e("查询当前数据失败", e);
        }
    }

    /******************************
     * 设置导航底部
     *********************************/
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
     * 设置图标样式
     */
    public void setRadioCompound(CheckBox checkBox, int drawable) {
        dr = getResources().getDrawable(drawable);
        dr.setBounds(
                0,
                0,
                DisplayUtil.dip2px(getApplicationContext(), 18.0F),
                DisplayUtil.dip2px(getApplicationContext(), 18.0F));
        checkBox.setCompoundDrawables(null, dr, null, null);
    }

    /**
     * One listener serves all three boxes and dispatches on the view id.
     */
    private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.list_mycollect_look:
                    // Only checking opens the popup; its dismiss listener unchecks the box so the
                    // next tap opens it again.
                    if (isChecked) {
                        showQuestionPop();
                    }
                    break;
                case R.id.do_mycollect_collection:
                    if (isChecked) {
                        collection_cb.setText("已收藏");
                        // Writes only for a user click with a loaded row; the tag is set on the
                        // cached row first so tOne stays in step with what was stored for this
                        // page.
                        if (null != tOne && handCollectClick) {
                            try {//是用户手动点击情况,点击生效，计入换数据库，否则只是从数据库获取数据，不存取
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
                        if (null != tOne && handCollectClick) {
                            try {
                                //a,设置点击完后收藏状态，0未收藏，1收藏
                                tOne.setCollectTag(0);
                                //b,从数据库删除收藏
                                TempTheroyOneDB.getInstance().delectUserCollect(getApplicationContext(), tOne);
                                showToast("取消收藏");
                            } catch (DbException e) {
                                LogUtils.e("插入用户错误异常", e);
                                showToast("收藏失败");
                            }
                        }
                    }
                    // Whichever path ran, the next change is treated as a user click until
                    // initCurrentBar clears the flag again.
                    handCollectClick = true;//再次获取用户点击事件,数据来源数据库的不改变
                    break;
                case R.id.show_mycollect_detial:
                    // Toggles the fragment shown on the current page; getFragment returns null
                    // when that page is not instantiated, and the label below is updated either
                    // way.
                    if (handDetialClick) {//只有用户手动操作才有效果
                        preFragment = (TOneMyCollecttionAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
                        if (null != preFragment) {
                            preFragment.toggleAnalysis();
                        }
                    }
                    if (isChecked) {
                        detial_cb.setText("收起解释");
                    } else {
                        detial_cb.setText("查看解释");
                    }
                    handDetialClick = true;//再次获取用户点击事件,数据来源数据库的不改变
                    break;
            }
        }
    };

    private TheroyOneCustomPop SOnePop;
    private View cView;

    /**
     * Builds the popup from four counts read from the database; any query failure shows a toast
     * and unchecks the counter box so it can be tapped again.
     */
    public void showQuestionPop() {
        try {
            cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null);
            SOnePop = new TheroyOneCustomPop(this, mainLayout, cView,
                    TempTheroyOneDB.getInstance().getRightAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getWrongAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getUnAnswerCount(getApplicationContext()),
                    TempTheroyOneDB.getInstance().getTotalQuestion(getApplicationContext()), 0);
            SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Unchecking fires checkL with false, which does nothing for the counter box.
                    look_cb.setChecked(false);
                }
            });
        } catch (DbException e) {
            LogUtils.e("查询失败", e);
            this.showToast("数据初始化失败");
            look_cb.setChecked(false);
        }
    }

    @Subscribe
    public void doPopClick(QuestionSelectBase event) {
        // The event's position is used as a pager index; the page listener then syncs the bar for
        // that page.
        pager.setCurrentItem(event.getPosition(), true);
    }


    public void showDetialCheck() {
        // Check the box without toggling the fragment's analysis; when the box will change, the
        // listener only updates the label.
        handDetialClick = detial_cb.isChecked();//再次获取用户点击事件,数据来源数据库的不改变
        detial_cb.setChecked(true);
    }

    /**
     * Advances only when the current index is at most Totalcount - 2: with 10 rows, index 8 moves
     * to 9 and index 9 shows the last-question toast; with 0 rows, index 0 is not at most -2, so
     * it also toasts.
     */
    public void moveToNext() {
        if (pager.getCurrentItem() <= Totalcount - 2) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        } else {
            showToast("已经是最后一道题");
        }
    }

    /******************************
     * 适配器
     *********************************/
    private TheroyOrderCheckAdapter checkAdapter;

    /**
     * Maps pager position p to a fresh answer fragment with "QuestionID" p + 1, and tracks live
     * fragments by position so the activity can reach the current page's fragment.
     */
    class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {
        private Fragment fragment;
        /**
         * Capacity comes from getCount(), so Totalcount is read when the adapter is constructed;
         * it is only an initial size.
         */
        private SparseArray<Fragment> fragments = new SparseArray<Fragment>(getCount());

        public TheroyOrderCheckAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Records whatever instance super returns, whether newly made or restored, so
            // getFragment sees the fragment actually shown.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Dropping the entry keeps getFragment from handing back a destroyed fragment.
            fragments.remove(position);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // The field is overwritten on each call and only ever refers to the last fragment
            // created.
            fragment = TOneMyCollecttionAnswerFragment.newInstance();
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
            // POSITION_NONE makes every page be recreated whenever the adapter is notified of a
            // data change.
            return POSITION_NONE;
        }
    }

    public void back() {
        // The title's back button and the system back key both close the activity through the
        // app's stack manager.
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onDestroy() {
        // The pager's child views are removed before the base class tears down the activity.
        pager.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
