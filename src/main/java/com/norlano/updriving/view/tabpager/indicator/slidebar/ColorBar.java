/*
 * Supplies a plain coloured View as the indicator bar. Its width and height are fixed when
 * positive and otherwise follow the values the indicator passes in. The bar always sits at the
 * bottom, and page scrolls are ignored.
 */
package com.norlano.updriving.view.tabpager.indicator.slidebar;

import android.content.Context;
import android.view.View;

/**
 * 纯色指示条：给定颜色和高度，宽度不设时与标签同宽，画在标签底部
 */
public class ColorBar implements ScrollBar {

    protected View view;
    protected int height;
    protected int width;

    public ColorBar(Context context, int color, int height) {
        this.view = new View(context);
        this.view.setBackgroundColor(color);
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight(int tabHeight) {
        // A height of 0 or less makes the bar as tall as the passed-in value, which
        // ScrollIndicatorView gives as its own height.
        return height > 0 ? height : tabHeight;
    }

    @Override
    public int getWidth(int tabWidth) {
        // With no positive width set, the bar spans the whole (interpolated) tab width.
        return width > 0 ? width : tabWidth;
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public Gravity getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
