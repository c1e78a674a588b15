/*
 * Shows a stored theory-four answer record as one question per page in a ViewPager, with a bottom
 * bar of three checkboxes: a position counter that opens a summary popup, a collect toggle and an
 * explanation toggle. The page count and each question row come from RecordTheroyFourDB, keyed by
 * the record id read from the intent, and each page fragment gets its position and that id as
 * arguments. On every page change initCurrentBar reloads the row and syncs both toggles to its
 * stored flags, while handCollectClick and handDetialClick let the shared listener tell these
 * code-driven changes from user taps, so only taps write to the database or toggle the fragment's
 * analysis. Fragments call back through showDetialCheck and moveToNext, and a question picked in
 * the popup arrives through the Otto-annotated doPopClick.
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
import com.norlano.updriving.db.RecordTheroyFourDB;
import com.norlano.updriving.db.entity.RecordTheroyFour;
import com.norlano.updriving.event.student.theroystage.QuestionSelectBase;
import com.norlano.updriving.fragment.student.theroyfour.TFourRecordAnswerFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.viewpop.TheroyFourRecordPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

/**
 * 理论四 答题记录查阅
 */
public class TheroyFourCheckRecordDetialActivity extends BaseActivity {

    /**
     * Checked and labelled "收起解释" when the current row's nowCorrect is 2, otherwise unchecked and
     * labelled "查看解释".
     */
    @ViewInject(R.id.show_crdetial_detial)
    private CheckBox detial_cb;
    @ViewInject(R.id.list_crdetial_look)
    private CheckBox look_cb;
    @ViewInject(R.id.do_crdetial_collection)
    private CheckBox collection_cb;
    @ViewInject(R.id.do_crdetial_pager)
    public ViewPager pager;
    @ViewInject(R.id.layout_crdetial_main)
    private LinearLayout mainLayout;


    private TheroyOrderCheckAdapter checkAdapter;
    private RecordTheroyFour tFour;
    private Drawable dr;
    /**
     * Number of questions in the record and also the adapter's page count, so it is set before the
     * adapter is built; the adapter constructor already reads it through getCount.
     */
    private int Totalcount;
    private TheroyFourRecordPop SOnePop;
    private View cView;
    private String uid;//记录Id

    /**
     * When false, the next collection_cb change was made by initCurrentBar, so the listener
     * updates the label but writes nothing; the listener sets it back to true after every change.
     */
    private boolean handCollectClick = false;//是否是手动点击    false 不是   true是
    private boolean handDetialClick = false;//是否是手动点击    false 不是   true是

    private TFourRecordAnswerFragment preFragment;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_theroyfour_check_record_detial;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);

        // uid keys every database query and is handed to each page fragment, so it must be read
        // before setTheroyContent counts the questions.
        uid = getIntent().getExtras().getString("RecordId", "");
        setTheroyContent();
    }

    @OnClick(R.id.base_back)
    public void doBack(View v) {
        back();
    }

    /**
     * 设置理论内容
     */
    public void setTheroyContent() {
        try {
            // If this throws, no adapter is set and initCurrentBar(0) is skipped, but
            // setBottomIcon below still runs.
            Totalcount = RecordTheroyFourDB.getInstance().getTotalCout(getApplicationContext(), uid);//所有题数
            checkAdapter = new TheroyOrderCheckAdapter(getSupportFragmentManager());
            // Pages within two of the current one stay instantiated, so their fragments remain in
            // the adapter's SparseArray and getFragment can find them.
            pager.setOffscreenPageLimit(2);//左右各预加载两页
            pager.setAdapter(checkAdapter);

            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                    initCurrentBar(position);//初始化底部导航
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    //开始拖动时停止当前页的视频
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        preFragment = (TFourRecordAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
                        if (preFragment != null) {
                            preFragment.stopVideo();
                        }
                    }
                }
            });

            // Syncs the bar for page 0 directly; this runs before setBottomIcon attaches the
            // checkbox listeners, so setChecked calls made here trigger no database writes.
            initCurrentBar(0);
        } catch (DbException e) {
            LogUtils.e("查询题目总数失败", e);
        }
        setBottomIcon();
    }

    /**
     * 初始化底部导航栏数据
     *
     * @param currentPage
     */
    public void initCurrentBar(int currentPage) {
        //设置当前第几道题
        look_cb.setText((currentPage + 1) + "/" + Totalcount);
        try {
            tFour = RecordTheroyFourDB.getInstance().getQuestion(getApplicationContext(), uid, currentPage);

            // On page 0 the labels are set straight from the row, because listeners may not be
            // attached yet and a bare setChecked would leave the label unchanged.
            if (currentPage == 0) {
                if (tFour.getCollectTag() == 1) {//是否已收藏
                    collection_cb.setText("已收藏");
                } else {
                    collection_cb.setText("收藏");
                }

                if (tFour.getNowCorrect() == 2) {//是否已查看解释
                    detial_cb.setText("收起解释");
                } else {
                    detial_cb.setText("查看解释");
                }

            }

            // Four cases: if the box already matches the row, no listener fires, so the label and
            // a true flag are set here; if not, the flag is cleared first and setChecked lets the
            // listener relabel without a write. For example, box checked and row not collected:
            // setChecked(false) makes the listener show "收藏", skip the delete, and restore the
            // flag.
            if (collection_cb.isChecked()) {
                if (tFour.getCollectTag() == 1) {
                    collection_cb.setText("已收藏");
                    handCollectClick = true;
                } else {
                    handCollectClick = false;//设置为不是手动点击
                    collection_cb.setChecked(false);
                }
            } else {
                if (tFour.getCollectTag() == 1) {//是否已收藏
                    handCollectClick = false;
                    collection_cb.setChecked(true);
                } else {
                    collection_cb.setText("收藏");
                    handCollectClick = true;
                }
            }

            // Same sync for the explanation; with handDetialClick false the listener only relabels
            // and does not call toggleAnalysis.
            if (detial_cb.isChecked()) {
                if (tFour.getNowCorrect() == 2) {
                    detial_cb.setText("收起解释");
                    handDetialClick = true;
                } else {
                    handDetialClick = false;//设置为不是手动点击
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


            // getFragment returns null for pages not yet instantiated, so each call below is
            // guarded.
            preFragment = (TFourRecordAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
            // For rows with answerType 3, page 0 starts the video while other pages only show the
            // video view.
            if (tFour.getAnswerType() == 3) {
                if (currentPage != 0) {
                    if (preFragment != null) {
                        preFragment.showVideoView();
                    }
                } else {
                    if (preFragment != null) {
                        preFragment.playVideo();
                    }
                }
            }
        } catch (DbException e) {
            // Clearing tFour makes the listener skip collect writes for a row that failed to load.
            tFour = null;
            LogUtils.e("查询当前数据失败", e);
        }
    }

    /**
     * 设置底部导航icon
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
     * 给底部导航设置数据
     *
     * @param checkBox
     * @param drRefId
     */
    public void setRadioCompound(CheckBox checkBox, int drRefId) {
        dr = getResources().getDrawable(drRefId);
        // Each icon is sized to an 18dp square and placed above the checkbox text.
        dr.setBounds(0, 0, DisplayUtil.dip2px(getApplicationContext(), 18), DisplayUtil.dip2px(getApplicationContext(), 18));
        // 放在何位置，左上右下。
        checkBox.setCompoundDrawables(null, dr, null, null);
    }

    /**
     * 底部导航的点击监听
     */
    private CompoundButton.OnCheckedChangeListener checkL = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.list_crdetial_look:

                    // Only checking opens the popup; the popup's dismiss unchecks look_cb, which
                    // lands here with isChecked false and does nothing.
                    if (isChecked) {
                        showQuestionPop();
                    }
                    break;

                case R.id.do_crdetial_collection:
                    // The label always follows the check state, but the database write happens
                    // only for a user tap on a loaded row; setCollectTag keeps the in-memory row
                    // matching what was written.
                    if (isChecked) {
                        collection_cb.setText("已收藏");
                        if (tFour != null && handCollectClick) {//收藏
                            //插入收藏数据
                            try {
                                tFour.setCollectTag(1);
                                RecordTheroyFourDB.getInstance().insertUserCollect(getApplicationContext(), tFour);
                                showToast("收藏成功");
                            } catch (DbException e) {
                                LogUtils.e("插入用户错误异常", e);
                                showToast("收藏失败");
                            }
                        }
                    } else {
                        collection_cb.setText("收藏");
                        if (tFour != null && handCollectClick) {//取消收藏
                            //移除数据
                            try {
                                tFour.setCollectTag(0);
                                RecordTheroyFourDB.getInstance().delectUserCollect(getApplicationContext(), tFour);
                                showToast("取消收藏");
                            } catch (DbException e) {
                                LogUtils.e("插入用户错误异常", e);
                                showToast("收藏失败");
                            }
                        }
                    }
                    // Resetting after each event means a suppressed code-driven change affects
                    // only that one event.
                    handCollectClick = true;
                    break;

                case R.id.show_crdetial_detial:
                    // toggleAnalysis flips rather than sets, so it runs only on user taps; syncs
                    // and showDetialCheck clear handDetialClick first so that only the label
                    // changes.
                    if (handDetialClick && checkAdapter != null) {
                        preFragment = (TFourRecordAnswerFragment) checkAdapter.getFragment(pager.getCurrentItem());
                        if (preFragment != null) {
                            preFragment.toggleAnalysis();//切换解析状态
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

    /**
     * 显示当前记录所有题目
     */
    public void showQuestionPop() {
        // The popup gets the right, wrong, unanswered and total counts for this record; on a query
        // failure look_cb is unchecked so a later tap can try again.
        try {
            cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_custom_stage, null);
            SOnePop = new TheroyFourRecordPop(this, mainLayout, cView, RecordTheroyFourDB.getInstance().getExamRightAnswerCount(getApplicationContext(), uid), RecordTheroyFourDB.getInstance().getExamWrongAnswerCount(getApplicationContext(), uid), RecordTheroyFourDB.getInstance().getExamUnAnswerCount(getApplicationContext(), uid), RecordTheroyFourDB.getInstance().getTotalQuestion(getApplicationContext(), uid));

            SOnePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Unchecking here lets the next tap check look_cb again and reopen the popup.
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
     * 问题选择界面传递过来的问题位置
     *
     * @param event
     */
    @Subscribe
    public void doPopClick(QuestionSelectBase event) {
        // Scrolls to the chosen question; the resulting onPageSelected then resyncs the bottom
        // bar.
        pager.setCurrentItem(event.getPosition(), true);
    }

    /**
     * 非手动方式勾选查看解释
     */
    public void showDetialCheck() {
        // Checks the box in code for a page whose explanation is being shown, so the listener only
        // relabels and does not toggle the analysis again.
        handDetialClick = false;
        detial_cb.setChecked(true);
    }

    /**
     * 跳转下一题
     */
    public void moveToNext() {
        // With 10 questions (indices 0 to 9) it advances while the current index is at most 8; on
        // 9 it shows the last-question toast.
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
        AppStackManager.getInstance().killActivity(this);
    }

    /**
     * Builds one answer fragment per question and keeps live fragments in a SparseArray by
     * position, so the activity can reach the current page's fragment.
     */
    class TheroyOrderCheckAdapter extends FragmentStatePagerAdapter {

        private SparseArray<Fragment> fragments;
        private Fragment fragment;


        public TheroyOrderCheckAdapter(FragmentManager fm) {
            super(fm);
            // getCount returns Totalcount here, used only as the array's starting capacity.
            fragments = new SparseArray<Fragment>(getCount());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Stored on creation and removed in destroyItem, so getFragment returns a fragment
            // only while its page is alive.
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragments.remove(position);
        }

        /**
         * 始终返回POSITION_NONE，使页面在刷新时重建
         */
        @Override
        public int getItemPosition(Object object) {
            // Every page is treated as changed, so notifyDataSetChanged rebuilds all of them.
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }


        @Override
        public Fragment getItem(int position) {
            // A new fragment is made on each call, carrying its position as QuestionID and the
            // record id as UID; the fragment field only holds the most recent one.
            fragment = TFourRecordAnswerFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putSerializable("QuestionID", position);
            bundle.putSerializable("UID", uid);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return Totalcount;
        }

    }

    @Override
    public void onDestroy() {
        // Views are removed from the pager before the base class tears the activity down.
        pager.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
