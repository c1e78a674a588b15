/*
 * Shows the mock-exam entry screen. After view injection it sets a title bar with a back action
 * and draws the user's avatar, and each of two buttons opens its own simulation activity.
 */
package com.norlano.updriving.activity.student.theroyfour;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 *
 * ClassName: TheroyFourSimulationSelectActivity
 * Function: 模拟考试选择页面
 */
public class TheroyFourSimulationSelectActivity extends BaseActivity {
    @ViewInject(R.id.simulation_head_avastar)
    private ImageView avastar;
    private TitleBarView titleBarView ;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_theroyfour_simulation_select;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Injection must run before initView, which uses the injected avatar view.
        ViewUtils.inject(this);
        initTitleBar();
        initView();
    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar(){
        // Checked for null before use, so a missing head bar only skips setting the title and the
        // back handler.
        titleBarView = getHeadbar();
        if (titleBarView !=null) {
            titleBarView.setLeftTvText("模拟考试");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    /**
     * 初始化view
     */
    public void initView() {
        if (StringFnUtils.isNotEmpty(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().PhotoUrl, ""))) {
            ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(getApplicationContext()) + (PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().PhotoUrl, "")), avastar, BSApplication.getInstance()
                    .getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130837738", avastar, BSApplication.getInstance()
                    .getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
        }
    }

    /**
     * 点击事件
     * @param view
     */
    @OnClick({R.id.theroy_simulation_truly,R.id.theroy_simulation_undonefirst})
    public void doClick(View view){
        // The clicked view's id chooses which simulation activity opens.
        switch (view.getId()){
            case R.id.theroy_simulation_truly:
                openActivity(TheroyFourTrulySimulationActivity.class);
                break;
            case R.id.theroy_simulation_undonefirst:
                openActivity(TheroyFourUnCheckSimulationActivity.class);
                break;
        }
    }

    /**************************功能函数****************************/
    public void back(){
        // The back key and the title bar's back image both end up here, removing the activity
        // through AppStackManager.
        AppStackManager.getInstance().killActivity(this);
    }

    /**************************继承函数**************************/
    @Override
    public void onBackPressed() {
        back();
    }
}
