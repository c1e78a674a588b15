/*
 * Shows a screen built from the activity_appointment_stu layout whose title bar back icon and
 * system back key both close it through AppStackManager.
 */
package com.norlano.updriving.activity.coach;

import android.os.Bundle;
import android.view.View;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;

public class AppointmentStuActivity extends BaseActivity {
    private TitleBarView titleBarView;
    @Override
    public int getLayoutResource() {
        return R.layout.activity_appointment_stu;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Runs xUtils annotation injection on this activity before the title bar is set up.
        ViewUtils.inject(this);
        initTitleBar();
    }

    public void initTitleBar(){
        titleBarView=getHeadbar();
        // getHeadbar can return null, in which case neither the title text nor the back click
        // handler is set.
        if(titleBarView!=null){
            titleBarView.setLeftTvText("预约的学员");
            titleBarView.doLeftImgClick( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    public void back(){
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }

}
