/*
 * Shows a full-screen, half-transparent bottom sheet for choosing a large or small car, and
 * reports the choice on the app's event bus. The constructor sizes and shows the window, binds the
 * annotated views from child, then slides the inner layout in. Each car button stores its choice
 * in tag and calls dismiss. Dismiss first plays a slide-out animation, and only when that ends
 * does it post a CarTypeSelectEvent and close the window. Cancel and backdrop taps leave tag at 0,
 * so nothing is posted.
 */
package com.norlano.updriving.view.viewpop;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.norlano.updriving.R;
import com.norlano.updriving.event.caoch.CarTypeSelectEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 选择车型弹窗
 *
 */
public class CarTypeSelectPop extends PopupWindow {

    @ViewInject(R.id.pop_cartselect_layout)
    private LinearLayout layout;
    @ViewInject(R.id.pop_cartselect_big)
    private Button car_big;
    @ViewInject(R.id.pop_cartselect_small)
    private Button car_small;
    @ViewInject(R.id.pop_cartselect_cancel)
    private Button cancel;

    /**
     * Counts finished slide-out animations. At 0, dismiss starts the animation; above 0, it really
     * closes.
     */
    private int lastAnimation = 0;
    /**
     * Read only in the second pass of dismiss, so it must be set before dismiss is called.
     */
    private int tag = 0;//0表示什么都没选  1表示选中大车   2表示选中小车

    private Context context;
    private Animation animation;

    public CarTypeSelectPop(Context mContext, View parent, View child) {
        super(child);
        this.context = mContext;
        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        // The height is measured from the display so the window spans the whole screen. mContext
        // must be an Activity, or this cast throws.
        this.setHeight(metric.heightPixels);
        this.setAnimationStyle(R.style.PopupAnimationAplah);
        this.setFocusable(true);
        this.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.half_transparent_drawable));
        this.setOutsideTouchable(true);
        showAtLocation(parent, Gravity.TOP, 0, 0);
        // Must run before layout is used below, since the annotated fields stay null until inject
        // fills them from child.
        ViewUtils.inject(this, child);
        animation = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_from_bottom);
        layout.startAnimation(animation);
        lastAnimation = 0;

        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                    // The window stays visible while the slide-out runs, so the tapped view is
                    // made unclickable to stop further taps from calling dismiss again.
                    child.setClickable(false);
                }
            }
        });

        car_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //车型1 为大车
                tag = 1;
                dismiss();
                car_big.setClickable(false);
            }
        });

        car_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //车型2 为小车
                tag = 2;
                dismiss();
                car_small.setClickable(false);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                cancel.setClickable(false);
            }
        });

    }

    @Override
    public void dismiss() {
        // Closing takes two passes. The first call animates the layout out and returns with the
        // window still showing. The listener then raises lastAnimation and calls back in, which
        // takes the else branch.
        if (lastAnimation == 0) {
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.slide_out_to_bottom);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lastAnimation++;
                    dismiss();
                }
            });
            layout.startAnimation(animation);
        } else {
            switch (tag) {
                case 1:
                    // Tag 1 is the large-car button, and tag 2 below is the small-car button.
                    BusProvider.getInstance().post(new CarTypeSelectEvent("大型汽车"));
                    break;
                case 2:
                    BusProvider.getInstance().post(new CarTypeSelectEvent("小型汽车"));
                    break;
            }
            super.dismiss();
        }
    }
}
