/*
 * A screen with only a title bar: the left image, the right text labelled 完成 and the back key all
 * call back, which removes the activity through AppStackManager. Nothing else is read or written
 * here.
 */
package com.norlano.updriving.activity.coach;

import android.os.Bundle;
import android.view.View;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;


public class TrainNumSetActivity extends BaseActivity {

    private TitleBarView titleBarView;
    @Override
    public int getLayoutResource() {
        return R.layout.activity_trainnum_set;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        initTitleBar();
    }

    public void initTitleBar(){
        titleBarView=getHeadbar();
        if (titleBarView!=null){
            titleBarView.setLeftTvText("设置练车人数");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });

            // The right-side text closes the screen the same way the left image does; no result is
            // handed back to the caller.
            titleBarView.setRightTvText("完成");
            titleBarView.doRightTvClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }


    public void back(){
        AppStackManager.getInstance().killActivity(TrainNumSetActivity.this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
