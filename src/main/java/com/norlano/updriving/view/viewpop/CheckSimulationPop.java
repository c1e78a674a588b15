/*
 * Shows a full-screen sheet with a grid of numbered question badges, one per entry in sList, and
 * reports which badge was tapped. The caller supplies a QuestionSelectBase event. Tapping a cell
 * stores its position and starts the close. Once the slide-out animation ends, dismiss writes that
 * position into the event and posts it on the bus. The confirm button and the backdrop close the
 * sheet without a selection, so nothing is posted for them. StageOnePopAdapter reads sList from
 * the enclosing instance.
 */
package com.norlano.updriving.view.viewpop;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.db.entity.TheroyOne;
import com.norlano.updriving.event.student.theroystage.QuestionSelectBase;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 模拟考试  题号选择弹窗
 *
 */
public class CheckSimulationPop extends PopupWindow {

    @ViewInject(R.id.pop_stageone_layout)
    private LinearLayout layout;
    @ViewInject(R.id.pop_stageone_grid)
    private GridView grid;
    @ViewInject(R.id.pop_stageone_sure)
    private TextView sure;

    private List<TheroyOne> sList;
    private TheroyOne sOne;
    private StageOnePopAdapter adapter;

    private int lastAnimation = 0;
    /**
     * -1 means no selection. Grid clicks set it to the 0-based cell position; for example, the
     * badge reading 5 gives 4.
     */
    private int selectPos = -1;

    private Context context;
    private Animation animation;
    /**
     * The same instance is changed with the position and then posted, so the caller's reference
     * holds the last position set.
     */
    private QuestionSelectBase event;

    public CheckSimulationPop(Context mContext, View parent, View child,
                              List<TheroyOne> sList,QuestionSelectBase event) {
        super(child);
        this.context = mContext;
        this.sList = sList;
        this.event = event;

        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        // The height comes from the display metrics so the sheet covers the screen. mContext must
        // be an Activity for this cast.
        this.setHeight(metric.heightPixels);
        this.setAnimationStyle(R.style.PopupAnimationAplah);
        this.setFocusable(true);
        this.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.half_transparent_drawable));
        this.setOutsideTouchable(true);
        showAtLocation(parent, Gravity.TOP, 0, 0);
        // Must precede the use of layout and the adapter setup on grid, because both fields are
        // null until inject binds them from child.
        ViewUtils.inject(this, child);
        animation = AnimationUtils.loadAnimation(context,
                R.anim.slide_in_from_bottom);
        layout.startAnimation(animation);
        lastAnimation = 0;

        adapter = new StageOnePopAdapter();
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                selectPos = position;
                dismiss();
                // The sheet stays on screen during the slide-out, so the grid is made unclickable
                // to keep another tap from changing selectPos or restarting dismiss.
                grid.setClickable(false);
            }
        });
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                    child.setClickable(false);
                }
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                sure.setClickable(false);
            }
        });
    }

    @Override
    public void dismiss() {
        // The first pass starts the slide-out and returns. The animation's end bumps lastAnimation
        // and re-enters here to post and really close.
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
            // Posting needs both a picked cell and a caller-supplied event. A null event makes the
            // sheet close silently.
            if (selectPos > -1&&event!=null) {
                event.setPosition(selectPos);
                BusProvider.getInstance().post(event);
            }
            super.dismiss();
        }
    }


    /*****************适配器*******************/
    class StageOnePopAdapter extends BaseAdapter {

        private StageOnePopHolder holder;

        @Override
        public int getCount() {
            // A null list shows an empty grid instead of failing.
            return sList == null ? 0 : sList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New cells get a holder stored in their tag, and recycled cells reuse theirs, so
            // holder always matches the view being bound.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_question_badge, null);
                holder = new StageOnePopHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (StageOnePopHolder) convertView.getTag();
            }
            sOne = sList.get(position);
            // Badges are numbered from 1 while positions start at 0, so position 0 shows 1.
            holder.tbadge.setText(position + 1+"");
            return convertView;
        }

        class StageOnePopHolder {
            @ViewInject(R.id.ique_tv)
            private TextView tbadge;//题号
            public StageOnePopHolder(View v) {
                ViewUtils.inject(this, v);
            }
        }
    }
}
