/*
 * Contract for a tab indicator bar: its size derived from the tab's size, the view to draw, where
 * it sits, and per-scroll updates.
 */
package com.norlano.updriving.view.tabpager.indicator.slidebar;

import android.view.View;

public interface ScrollBar {

    public enum Gravity {
        TOP, TOP_FLOAT, BOTTOM, BOTTOM_FLOAT, CENTENT, CENTENT_BACKGROUND
    }

    public int getHeight(int tabHeight);

    public int getWidth(int tabWidth);

    public View getSlideView();

    public ScrollBar.Gravity getGravity();

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

}
