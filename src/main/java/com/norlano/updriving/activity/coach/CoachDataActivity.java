/*
 * Shows the activity_register layout and closes through AppStackManager when back is pressed.
 */
package com.norlano.updriving.activity.coach;

import android.os.Bundle;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.utils.AppStackManager;

public class CoachDataActivity extends BaseActivity {


    @Override
    public int getLayoutResource() {
        return R.layout.activity_register;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {

    }

    public void back(){
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }

}
