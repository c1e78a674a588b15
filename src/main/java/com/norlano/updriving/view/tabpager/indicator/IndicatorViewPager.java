/*
 * Links a ScrollIndicatorView and a ViewPager in both directions. A tab click jumps the pager to
 * that page without animation, while the pager's scroll and selection callbacks move the
 * indicator's bar and selected tab. One adapter feeds both sides: its inner FragmentPagerAdapter
 * asks it for fragments and the page count, and the indicator asks it for tab views. The
 * constructor wires the listeners, and setAdapter then fills both views.
 */
package com.norlano.updriving.view.tabpager.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把标签栏和 ViewPager 连在一起：滑动页面时标签跟随，点击标签切换页面
 */
public class IndicatorViewPager {

    /**
     * Receives the previous and the new page index. preItem is 0 before the first change because
     * the field starts at 0.
     */
    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /** 一个标签对应一个 Fragment 页面 */
    public static abstract class IndicatorFragmentPagerAdapter {
        private final FragmentPagerAdapter pagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            // The wrapped adapter forwards getItem and getCount to the abstract methods, so
            // subclasses implement only this class.
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);
    }

    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener onIndicatorPageChangeListener;
    /**
     * Last index reported by onPageSelected. It is kept only to give the listener its preItem.
     */
    private int currentItem;

    public IndicatorViewPager(ScrollIndicatorView indicator, ViewPager viewPager) {
        this.indicatorView = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectedListener(new ScrollIndicatorView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Passing false skips the smooth scroll. When the page actually changes,
                // onPageSelected still fires and updates the indicator.
                IndicatorViewPager.this.viewPager.setCurrentItem(position, false);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The old value is read before it is overwritten. A jump from the first page to
                // the third reports preItem 0 and currentItem 2.
                int preItem = currentItem;
                currentItem = position;
                indicatorView.setCurrentItem(position);
                if (onIndicatorPageChangeListener != null) {
                    onIndicatorPageChangeListener.onIndicatorPageChange(preItem, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter.pagerAdapter);
        indicatorView.setAdapter(adapter);
        // Only the indicator is synced here. This class's currentItem changes only in
        // onPageSelected.
        indicatorView.setCurrentItem(viewPager.getCurrentItem());
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.onIndicatorPageChangeListener = listener;
    }
}
