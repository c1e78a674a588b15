/*
 * Shows four subject pages in a ViewPager driven by a scrolling tab indicator and keeps the title
 * bar text matched to the selected tab. initViewStage styles the indicator and binds it to the
 * pager through IndicatorViewPager. It then installs RegisterPagerAdapter, which builds tab views
 * from tags and hands out one fragment per page. Fragments are created on first request and cached
 * in mFrags, and the pager keeps every page alive. Back closes only this activity.
 */
package com.norlano.updriving.activity.student;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.fragment.student.TheroyFourFragment;
import com.norlano.updriving.fragment.student.TheroyOneFragment;
import com.norlano.updriving.fragment.student.TheroyThreeFragment;
import com.norlano.updriving.fragment.student.TheroyTwoFragment;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.tabpager.indicator.IndicatorViewPager;
import com.norlano.updriving.view.tabpager.indicator.ScrollIndicatorView;
import com.norlano.updriving.view.tabpager.indicator.slidebar.ColorBar;
import com.norlano.updriving.view.tabpager.indicator.transition.OnTransitionTextListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class TheroyStageActivity extends BaseActivity {

    @ViewInject(R.id.theroy_indicator)
    private ScrollIndicatorView mIndicator;
    @ViewInject(R.id.theroy_viewPager)
    private ViewPager viewPager;

    private LayoutInflater inflate;
    /**
     * Cache keyed by page index 0 to 3, so each page's fragment is built once and afterwards
     * returned from here.
     */
    private Map<Integer, Fragment> mFrags = new HashMap<>();
    /**
     * Working field that holds the fragment most recently returned by getFragmentForPage.
     */
    private Fragment fragment;
    /**
     * Labels for the tabs and the title bar; the array's length also sets the page count and the
     * offscreen limit.
     */
    private String[] tags={"科目一","科目二","科目三","科目四"};
    private TitleBarView titleBarView;
    private IndicatorViewPager indicatorViewPager;
    private ColorBar colorBar;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_stage_theroy;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        initTitleBar();
        initViewStage();
    }

    public void initTitleBar(){
        titleBarView  = getHeadbar();
        if (titleBarView!=null){
            // Matches tags[0], the page shown first, until the page-change listener updates it.
            titleBarView.setLeftTvText("科目一");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    public void initViewStage(){
        inflate = LayoutInflater.from(getApplicationContext());
        //颜色指示条
        colorBar = new ColorBar(this,getResources().getColor(R.color.colorPrimary),DisplayUtil.dip2px(getApplicationContext(),1));
        // Sizes go through dip2px, so the bar's 1dp and 60dp values are converted to pixels for
        // the current screen density.
        colorBar.setWidth(DisplayUtil.dip2px(getApplicationContext(),60));
        mIndicator.setScrollBar(colorBar);
        //设置文字颜色渐变
        int selectColorId= R.color.colorPrimary;
        int unSelectColorId= R.color.text_thirddeep_color;
        // Passes colour resource ids, not resolved colours, with this activity as the context.
        mIndicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, selectColorId,unSelectColorId));

        // With four pages, a limit of 4 covers every other page (each is at most 3 away), so the
        // pager keeps all of them instead of tearing them down while swiping.
        viewPager.setOffscreenPageLimit(tags.length);

        indicatorViewPager = new IndicatorViewPager(mIndicator, viewPager);
        indicatorViewPager.setAdapter(new RegisterPagerAdapter(getSupportFragmentManager()));
        // Sets the title to the label of the newly selected page; for example, moving to index 2
        // shows tags[2].
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                titleBarView.setLeftTvText(tags[currentItem]);
            }
        });
    }

    /**
     * 内部适配类
     */
    public class RegisterPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{
        /**
         * Inner rather than static because it reads the activity's tags, inflate and mFrags.
         */
        public RegisterPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tags.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused and only relabelled; the root of tab_top must be a
            // TextView for the cast below to work.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }

            TextView textView = (TextView) convertView;
            // Since getCount equals tags.length, position is already 0 to 3 and the modulo leaves
            // it unchanged; for example, 2 % 4 = 2.
            textView.setText(tags[position %tags.length]);
            // Padding here is in raw pixels, not dp: 20 on the left and right, 0 on the top and
            // bottom.
            textView.setPadding(20, 0, 20, 0);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each case follows the same get-or-create pattern on mFrags under its own index, and
            // there is no default case.
            switch (position % tags.length){
                case 0:
                    if (!mFrags.containsKey(0)){
                        fragment= TheroyOneFragment.newInstance();
                        mFrags.put(0,fragment);
                    }else{
                        fragment=mFrags.get(0);
                    }
                    break;
                case 1:
                    if (!mFrags.containsKey(1)){
                        fragment= TheroyTwoFragment.newInstance();
                        mFrags.put(1,fragment);
                    }else{
                        fragment=mFrags.get(1);
                    }
                    break;
                case 2:
                    if (!mFrags.containsKey(2)){
                        fragment= TheroyThreeFragment.newInstance();
                        mFrags.put(2,fragment);
                    }else{
                        fragment=mFrags.get(2);
                    }
                    break;
                case 3:
                    if (!mFrags.containsKey(3)){
                        fragment= TheroyFourFragment.newInstance();
                        mFrags.put(3,fragment);
                    }else{
                        fragment=mFrags.get(3);
                    }
                    break;
            }
            return fragment;
        }
    }

    public void back(){
        // Closes only this activity through AppStackManager; the device back key routes here as
        // well.
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
