/*
 * Tab indicator bar backed by an inflated layout resource. It uses the XML's width and height when
 * they are fixed, and otherwise uses the tab's size and writes it back into the view's params. Its
 * gravity defaults to BOTTOM, and it ignores scroll progress.
 */
package com.norlano.updriving.view.tabpager.indicator.slidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LayoutBar implements ScrollBar {

    protected Context context;
    protected int layoutId;
    protected View view;
    protected int height;
    protected int width;
    private ViewGroup.LayoutParams layoutParams;
    protected Gravity gravity;

    public LayoutBar(Context context, int layoutId) {
        this(context, layoutId, Gravity.BOTTOM);
    }

    public LayoutBar(Context context, int layoutId, Gravity gravity) {
        this.context = context;
        this.layoutId = layoutId;
        // Inflating against a throwaway LinearLayout without attaching turns the XML's
        // layout_width and layout_height into the LayoutParams read below.
        this.view = LayoutInflater.from(context).inflate(layoutId,
                new LinearLayout(context), false);
        layoutParams = view.getLayoutParams();
        height = view.getLayoutParams().height;
        width = view.getLayoutParams().width;
        this.gravity = gravity;
    }

    @Override
    public int getHeight(int tabHeight) {
        // MATCH_PARENT and WRAP_CONTENT are negative, so any non-fixed size falls back to the tab:
        // a match_parent bar in a 48-pixel tab returns 48 and sets the params to 48.
        if (height <= 0) {
            layoutParams.height = tabHeight;
            return tabHeight;
        } else {
            return height;
        }
    }

    @Override
    public int getWidth(int tabWidth) {
        if (width <= 0) {
            layoutParams.width = tabWidth;
            return tabWidth;
        } else {
            return width;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    public View getSlideView() {
        return view;
    }

    @Override
    public ScrollBar.Gravity getGravity() {
        return gravity;
    }

}
