/*
 * GridView that reports the full height of all its rows.
 */
package com.norlano.updriving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView measured at its full height, for use inside a scrolling parent.
 */
public class UnscrollGridView extends GridView {

    public UnscrollGridView(Context context) {
        super(context);
    }

    public UnscrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnscrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits in a MeasureSpec's 30 size bits. With AT_MOST, the grid measures
        // every row, so the view is as tall as all its content and does not scroll by itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
