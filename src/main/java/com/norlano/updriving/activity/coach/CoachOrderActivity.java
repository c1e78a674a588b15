/*
 * Shows the coach order screen, which here only sets up its title bar. The layout comes from
 * getLayoutResource, views are injected, and then the title text is set. The left image click and
 * the system back key both close the activity through AppStackManager.
 */
package com.norlano.updriving.activity.coach;

import android.os.Bundle;
import android.view.View;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;

public class CoachOrderActivity extends BaseActivity {


    private TitleBarView titleBarView;


    @Override
    public int getLayoutResource() {
        return R.layout.activity_coach_order;
    }

    @Override
    public void initAfter(Bundle arg0) {
        ViewUtils.inject(this);
        initTitleBar();
    }

    public void initTitleBar() {
        titleBarView=getHeadbar();
        if(titleBarView!=null){
            titleBarView.setLeftTvText("教练订单");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    back();
                }
            });
        }
    }


    /**
     * Shared by the title bar click and onBackPressed so both remove the activity the same way.
     */
    public void back() {
        AppStackManager.getInstance().killActivity(this);
    }

    public void onBackPressed() {
        back();
    }
}
