/*
 * Shows a row of tabs inside a horizontal scroller and draws a sliding bar over them. The tabs
 * come from the adapter, and layout weight 1 gives each an equal share of the strip.
 * scrollPosition and scrollOffset follow page scrolling and decide where dispatchDraw paints the
 * bar. currentItem decides which tab is selected and gets the full selected colour from the
 * transition listener. A tab click is only passed on to the selection listener; the selected tab
 * changes when setCurrentItem is called back.
 */
package com.norlano.updriving.view.tabpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.norlano.updriving.view.tabpager.indicator.slidebar.ScrollBar;
import com.norlano.updriving.view.tabpager.indicator.transition.OnTransitionTextListener;

/**
 * 可横向滚动的标签栏：标签平分宽度（放不下时可滚动），指示条跟随页面滑动，点击标签切换页面
 */
public class ScrollIndicatorView extends HorizontalScrollView {

    /** 点击标签时通知 IndicatorViewPager */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private final LinearLayout tabs;
    private ScrollBar scrollBar;
    private OnTransitionTextListener transitionListener;
    private OnItemSelectedListener itemSelectedListener;
    /**
     * Selected tab index. It changes only in setCurrentItem, and a rebuild in setAdapter keeps it.
     */
    private int currentItem;
    /**
     * The page the bar is drawn from. The next field holds how far the pager is toward the
     * following page, from 0 up to just under 1.
     */
    private int scrollPosition;
    private float scrollOffset;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hides the scroller's own scrollbar. Fill-viewport stretches the tab strip to at least
        // the visible width.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        // Redraws so the bar appears without waiting for a page scroll.
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        this.transitionListener = listener;
        // Re-applies the colours at once, so the current tab shows the selected colour.
        updateTabs();
    }

    void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /** 按适配器重建标签 */
    void setAdapter(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter) {
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getViewForTab(i, null, tabs);
            // Copied into a final local so that each click listener reports its own index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the strip evenly among the tabs.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    void setCurrentItem(int position) {
        currentItem = position;
        // Snaps the bar onto the chosen tab and drops any partial scroll offset.
        scrollPosition = position;
        scrollOffset = 0;
        updateTabs();
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // Centres the tab in view. With a 360 px view and a 120 px tab at left 480, the scroll
            // x is 480 - (360 - 120) / 2 = 360. HorizontalScrollView clamps targets outside its
            // range, such as the negative value for the first tab.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        if (scrollBar != null) {
            scrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // An offset of 0 means no neighbour is partly shown, so there is nothing to blend.
        if (transitionListener != null && positionOffset > 0) {
            // The left tab fades as the right one appears. At offset 0.25, position gets 0.75 and
            // position + 1 gets 0.25.
            transition(position, 1 - positionOffset);
            transition(position + 1, positionOffset);
        }
        invalidate();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == currentItem);
            // The current tab gets percent 1 and every other tab gets 0.
            transition(i, i == currentItem ? 1 : 0);
        }
    }

    private void transition(int position, float percent) {
        View tab = tabs.getChildAt(position);
        // Positions past the end are skipped, for example position + 1 on the last tab, because
        // getChildAt returns null there.
        if (transitionListener != null && tab != null) {
            transitionListener.onTransition(tab, position, percent);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The tabs are drawn first so the bar lies on top of them.
        super.dispatchDraw(canvas);
        View tab = tabs.getChildAt(scrollPosition);
        if (scrollBar == null || tab == null) {
            return;
        }
        float left = tab.getLeft();
        int tabWidth = tab.getWidth();
        View next = tabs.getChildAt(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            // Interpolates between the two tabs. At offset 0.5, moving from a tab at left 0 and
            // width 100 to one at left 100 and width 140 gives left 50 and width 120.
            left += (next.getLeft() - tab.getLeft()) * scrollOffset;
            tabWidth += (int) ((next.getWidth() - tabWidth) * scrollOffset);
        }
        int width = scrollBar.getWidth(tabWidth);
        int height = scrollBar.getHeight(getHeight());
        View bar = scrollBar.getSlideView();
        // The bar view is not attached to this layout, so it is measured and laid out by hand each
        // frame at the exact bar size before drawing.
        bar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        bar.layout(0, 0, width, height);
        float top;
        // Any gravity not listed here, such as BOTTOM, puts the bar on the bottom edge.
        switch (scrollBar.getGravity()) {
            case TOP:
            case TOP_FLOAT:
                top = 0;
                break;
            case CENTENT:
            case CENTENT_BACKGROUND:
                top = (getHeight() - height) / 2f;
                break;
            default:
                top = getHeight() - height;
                break;
        }
        int save = canvas.save();
        // Centres the bar horizontally within the tab's span. save and restoreToCount undo the
        // translation afterwards.
        canvas.translate(left + (tabWidth - width) / 2f, top);
        bar.draw(canvas);
        canvas.restoreToCount(save);
    }
}
