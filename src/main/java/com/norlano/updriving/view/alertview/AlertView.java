/*
 * Overlay alert or action sheet added into the hosting activity's content view rather than shown
 * in a dialog window. The constructor merges the destructive and other labels into one list and
 * builds the whole view tree at once, so the Context must be an Activity. show() attaches the tree
 * and plays the in animation. A tap on any button or on cancel reports its position to the
 * listener, then plays the out animation and removes the tree once the animation's duration has
 * passed. isShowing and isDismissing keep a second show or a second tap from attaching the view
 * again or starting another close.
 */
package com.norlano.updriving.view.alertview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlano.updriving.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Alert or action sheet drawn over the activity's content: a title, a message, the destructive
 * buttons then the other buttons, and a cancel button. A button tap reports its position among
 * destructive + others, cancel reports -1, and the view closes.
 */
public class AlertView {
    public enum Style {
        ActionSheet,
        Alert
    }

    /**
     * Cancel reports this position, which lies outside the 0-based range of the button list, so a
     * listener can tell it apart.
     */
    private static final int CANCELPOSITION = -1;

    private final Context context;
    private final String title;
    private final String msg;
    private final String cancel;
    private final List<String> mDestructive;
    /**
     * Destructive labels come first, then the others, and a button reports its index here; for
     * example, destructive {"Delete"} with others {"A","B"} gives Delete 0, A 1 and B 2.
     */
    private final List<String> mDatas = new ArrayList<String>();
    private final Style style;
    private final OnItemClickListener onItemClickListener;
    /**
     * An alert is centered and an action sheet sits at the bottom; this value places the content
     * box and also selects the in and out animations.
     */
    private final int gravity;

    private ViewGroup decorView;
    private ViewGroup rootView;
    private ViewGroup contentContainer;
    /**
     * Stays true from show() until the delayed removal has run; isDismissing covers the span from
     * the first tap to that removal.
     */
    private boolean isShowing;
    private boolean isDismissing;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        this.style = style;
        this.onItemClickListener = onItemClickListener;
        // A null destructive array becomes an empty list, so the size checks in initViews need no
        // null test.
        mDestructive = destructive == null ? new ArrayList<String>() : Arrays.asList(destructive);
        mDatas.addAll(mDestructive);
        if (others != null) {
            mDatas.addAll(Arrays.asList(others));
        }
        gravity = style == Style.Alert ? Gravity.CENTER : Gravity.BOTTOM;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast requires an Activity; the alert is laid over the activity's content frame.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                .findViewById(android.R.id.content);
        // decorView is passed only so the root gets proper layout params; with attachToRoot false,
        // nothing is attached until show().
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_alertview, decorView, false);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.alert_content_container);
        // The cast assumes the container sits in a FrameLayout; its gravity and margins place the
        // box at the center or the bottom.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        params.gravity = gravity;
        int margin = context.getResources().getDimensionPixelSize(
                style == Style.Alert ? R.dimen.alert_margin_alert : R.dimen.alert_margin_sheet);
        // There is no top margin; the side and bottom margins come from a dimen resource that
        // differs by style.
        params.setMargins(margin, 0, margin, margin);

        TextView titleTv = (TextView) rootView.findViewById(R.id.alert_title);
        TextView msgTv = (TextView) rootView.findViewById(R.id.alert_msg);
        TextView cancelTv = (TextView) rootView.findViewById(R.id.alert_cancel);
        LinearLayout buttons = (LinearLayout) rootView.findViewById(R.id.alert_buttons);
        if (title != null) {
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        if (msg != null) {
            msgTv.setText(msg);
        } else {
            msgTv.setVisibility(View.GONE);
        }
        // Buttons are added in list order; i < mDestructive.size() marks the leading destructive
        // entries for the warning color.
        for (int i = 0; i < mDatas.size(); i++) {
            addButton(inflater, buttons, mDatas.get(i), i, i < mDestructive.size());
        }
        // The action sheet shows cancel as a block of its own; the alert lists it last.
        cancelTv.setVisibility(View.GONE);
        if (cancel != null) {
            if (style == Style.ActionSheet) {
                cancelTv.setVisibility(View.VISIBLE);
                cancelTv.setText(cancel);
                cancelTv.setOnClickListener(new ItemClick(CANCELPOSITION));
            } else {
                // Given CANCELPOSITION, so it reports -1 like the sheet's cancel block, and it
                // keeps the normal text color.
                addButton(inflater, buttons, cancel, CANCELPOSITION, false);
            }
        }
    }

    private void addButton(LayoutInflater inflater, LinearLayout buttons, String text, int position,
                           boolean destructive) {
        TextView item = (TextView) inflater.inflate(R.layout.item_alertbutton, buttons, false);
        item.setText(text);
        if (destructive) {
            item.setTextColor(context.getResources().getColor(R.color.alert_text_destructive));
        }
        item.setOnClickListener(new ItemClick(position));
        buttons.addView(item);
    }

    private class ItemClick implements View.OnClickListener {
        private final int position;

        ItemClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The listener is optional and runs before the close starts, so it still sees the view
            // attached.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(AlertView.this, position);
            }
            dismiss();
        }
    }

    public void show() {
        if (isShowing) {
            return;
        }
        // Set before the view is added, so a second call returns at once.
        isShowing = true;
        decorView.addView(rootView);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(context,
                AlertAnimateUtil.getAnimationResource(gravity, true)));
    }

    private void dismiss() {
        if (!isShowing || isDismissing) {
            return;
        }
        // Stops a second tap during the out animation from posting another removal; ItemClick
        // still calls the listener for that tap.
        isDismissing = true;
        Animation outAnim = AnimationUtils.loadAnimation(context,
                AlertAnimateUtil.getAnimationResource(gravity, false));
        contentContainer.startAnimation(outAnim);
        // Removed after the animation's time rather than on its end callback, so the view goes
        // even when nothing draws the animation.
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootView);
                // Both flags clear only after removal, so show() can be called again on the same
                // instance once the old view is gone.
                isShowing = false;
                isDismissing = false;
            }
        }, outAnim.getDuration());
    }
}
