/*
 * Shows the training-center screen. The title bar has a back arrow and a right-hand text button
 * that opens TrainInfoPubActivity. At start the CircleBarInteger is given a full 360-degree sweep
 * and the text "4". Tapping the circle starts its custom animation. Each integer the circle
 * reports through its value listener is copied into the today_count text.
 */
package com.norlano.updriving.activity.coach;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.circlebar.CircleBarInteger;
import com.norlano.updriving.view.circlebar.IntegerValueListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MyTrainCenterActivity extends BaseActivity {

    @ViewInject(R.id.mytrain_circle)
    private CircleBarInteger my_circle;

    @ViewInject(R.id.mytrain_circle_today)
    private TextView today_count;

    private TitleBarView titleBarView;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_mytrain_center;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Injection must run before initDatas, which uses both my_circle and today_count.
        ViewUtils.inject(this);
        initTitleBar();
        initDatas();
    }

    public void initTitleBar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setLeftTvText("陪练");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
            titleBarView.setRightTvText("发布陪练");
            titleBarView.doRightTvClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(TrainInfoPubActivity.class);
                }
            });
        }
    }

    public void initDatas() {
        my_circle.setSweepAngle(360f);
        my_circle.setText("4");

        my_circle.setValueListener(new IntegerValueListener() {
            @Override
            public void setValueListener(int value) {
                // value + "" turns the int into a String, so setText gets text rather than the int
                // overload.
                today_count.setText(value + "");
            }
        });
    }

    @OnClick(R.id.mytrain_circle)
    public void circleClick(View v) {
        my_circle.startCustomAnimation();
    }

    /**
     * The title-bar arrow and onBackPressed both close the screen through AppStackManager.
     */
    public void back() {
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
