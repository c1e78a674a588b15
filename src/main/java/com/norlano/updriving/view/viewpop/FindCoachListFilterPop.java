/*
 * Drops a filter menu under parent and turns each of its three choices into a FindCoachFilterEvent
 * on the event bus. Distance, price and rate post codes 0, 1 and 2; the outer area only closes the
 * menu. Dismiss is not overridden here, so the window closes at once with no slide-out, and each
 * event is posted after the window is gone.
 */
package com.norlano.updriving.view.viewpop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.student.FindCoachFilterEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * FindCoach list filter pop
 *
 */
public class FindCoachListFilterPop extends PopupWindow {

    @ViewInject(R.id.pop_fcfilter_distance)
    private TextView distance;
    @ViewInject(R.id.pop_fcfilter_price)
    private TextView price;
    @ViewInject(R.id.pop_fcfilter_rate)
    private TextView rate;
    @ViewInject(R.id.pop_fcfilter_dismiss)
    private LinearLayout outDismiss;

    public FindCoachListFilterPop(View parent, View child) {
        super(child);
        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        this.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
        this.setAnimationStyle(R.style.PopupAnimationAplah);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(parent.getContext().getResources().getDrawable(R.drawable.half_transparent_drawable));
        // Anchored directly below parent with no offset, instead of at the top of the screen.
        showAsDropDown(parent, 0, 0);
        // Must come before the listeners below, which dereference the injected fields.
        ViewUtils.inject(this, child);

        distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Code 0 is the distance choice. Price and rate below send 1 and 2.
                BusProvider.getInstance().post(new FindCoachFilterEvent(0));
            }
        });

        price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                BusProvider.getInstance().post(new FindCoachFilterEvent(1));
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                BusProvider.getInstance().post(new FindCoachFilterEvent(2));
            }
        });
        outDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without posting, so the list keeps its current filter.
                dismiss();
            }
        });
    }
}
