/*
 * Shows a full-screen bottom sheet for choosing between taking a photo and picking one from the
 * album, and reports the choice through the caller's PicSelectBaseEvent. The button handlers set
 * tag and call dismiss. Dismiss animates the panel out, then on its second pass stores the choice
 * in the event and posts it before closing. Cancel and backdrop taps close without posting.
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
import com.norlano.updriving.event.common.PicSelectBaseEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 照片选择  拍照 或者 从相册中选出图片
 *
 */
public class PicSelectPop extends PopupWindow {

    @ViewInject(R.id.pop_picselect_layout)
    private LinearLayout layout;
    @ViewInject(R.id.pop_picselect_camera)
    private Button camera;
    @ViewInject(R.id.pop_picselect_photo)
    private Button photo;
    @ViewInject(R.id.pop_picselect_cancel)
    private Button cancel;

    private int lastAnimation = 0;
    /**
     * 0 means no choice, 1 is the camera button and 2 is the album button. Only 1 and 2 lead to a
     * post.
     */
    private int tag = 0;

    private Context context;
    /**
     * Supplied by the caller and posted after its tag is set, so it must not be null when the
     * camera or album button can be tapped.
     */
    private PicSelectBaseEvent BaseEvent;
    private Animation animation;

    public PicSelectPop(Context mContext, View parent, View child, PicSelectBaseEvent event) {
        super(child);
        this.context = mContext;
        this.BaseEvent = event;
        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        // mContext must be an Activity for this cast. The display height makes the sheet cover the
        // screen.
        this.setHeight(metric.heightPixels);
        this.setAnimationStyle(R.style.PopupAnimationAplah);
        this.setFocusable(true);
        this.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.half_transparent_drawable));
        this.setOutsideTouchable(true);
        showAtLocation(parent, Gravity.TOP, 0, 0);
        // Must precede layout.startAnimation below, since layout is null until injected from
        // child.
        ViewUtils.inject(this, child);
        animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        layout.startAnimation(animation);
        lastAnimation = 0;

        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                    child.setClickable(false);
                }
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 1;
                dismiss();
                // The sheet remains visible during the slide-out, so the button is disabled to
                // keep repeated taps from calling dismiss again.
                camera.setClickable(false);
            }
        });

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 2;
                dismiss();
                photo.setClickable(false);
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
        // The first call only starts the slide-out. Its end listener increments lastAnimation and
        // calls dismiss again, which reaches the else branch.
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
            if(tag > 0 && tag < 3) {
                // Converts the button tag to a 0-based index: camera 1 becomes 0, album 2 becomes
                // 1.
                BaseEvent.setTag(tag - 1);
                BusProvider.getInstance().post(BaseEvent);
            }
            super.dismiss();
        }
    }
}
