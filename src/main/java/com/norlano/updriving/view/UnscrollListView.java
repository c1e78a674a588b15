/*
 * ListView that reports the full height of all its rows.
 */
package com.norlano.updriving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView measured at its full height, for use inside a scrolling parent.
 */
public class UnscrollListView extends ListView {

    public UnscrollListView(Context context) {
        super(context);
    }

    public UnscrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnscrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits in a MeasureSpec's 30 size bits. With AT_MOST, the list measures
        // every item, so the view is as tall as all its content and does not scroll by itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
