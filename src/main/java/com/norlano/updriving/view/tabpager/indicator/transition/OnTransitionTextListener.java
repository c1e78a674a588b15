/*
 * Blends a tab's text colour between an unselected and a selected colour by the given fraction.
 * Views that are not TextViews are left alone. setColorId has to run first; otherwise both colours
 * are still 0.
 */
package com.norlano.updriving.view.tabpager.indicator.transition;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 标签文字颜色随选中程度在未选中色和选中色之间渐变（标签本身是 TextView）
 */
public class OnTransitionTextListener {

    private int selectColor;
    private int unSelectColor;

    public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
        selectColor = context.getResources().getColor(selectColorId);
        unSelectColor = context.getResources().getColor(unSelectColorId);
        return this;
    }

    /** selectPercent：0 为未选中，1 为选中 */
    public void onTransition(View tab, int position, float selectPercent) {
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(mix(unSelectColor, selectColor, selectPercent));
        }
    }

    private static int mix(int from, int to, float percent) {
        int color = 0;
        // Each 8-bit channel is blended on its own, at shifts 0, 8, 16 and 24. A channel going
        // from 0x00 to 0xFF at 0.5 gives (int) 127.5 = 127.
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >> shift) & 0xff;
            int b = (to >> shift) & 0xff;
            color |= ((int) (a + (b - a) * percent) & 0xff) << shift;
        }
        return color;
    }
}
