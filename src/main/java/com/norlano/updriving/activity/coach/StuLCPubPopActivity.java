/*
 * A full-screen popup where the coach picks a practice type, a head count, and a start and end
 * time, then posts them as a StuLcPopEvent on the BusProvider bus and closes. doClick routes every
 * tapped view. The three state views set pickType and swap their backgrounds. The two count
 * buttons change pcount and echo it into ptv. The time views open a CustomTimePickerDialog whose
 * callback writes the chosen time into that view. The publish view runs doCheck, which reads the
 * times back from the view texts, so those texts are the only record of the chosen times.
 */
package com.norlano.updriving.activity.coach;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.coach.StuLcPopEvent;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.datepicker.WheelTime;
import com.norlano.updriving.view.dialog.CustomTimePickerDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;


public class StuLCPubPopActivity extends BaseActivity {

    @ViewInject(R.id.stulc_pop_state2)
    private TextView state2;
    @ViewInject(R.id.stulc_pop_state3)
    private TextView state3;
    @ViewInject(R.id.stulc_pop_state10)
    private TextView state10;

    @ViewInject(R.id.stulc_pop_ptv)
    private TextView ptv;

    @ViewInject(R.id.stulc_pop_starttime)
    private TextView startTime;
    @ViewInject(R.id.stulc_pop_endtime)
    private TextView endTime;

    private CustomTimePickerDialog dlgTime;

    /**
     * Practice type sent in the event: 1, 2 or 3 for state2, state3 and state10; it starts at 1,
     * the same value the state2 tap sets.
     */
    private int pickType=1;
    /**
     * Head count sent in the event; it starts at 1, the decrement path never takes it below 1, and
     * the increment path has no upper bound.
     */
    private int pcount=1;
    @Override
    public int getLayoutResource() {
        return R.layout.activity_stulc_pub;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        // Sizes the window to fill its parent in both dimensions before the views are injected.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Binds the @ViewInject fields and the @OnClick handler; before this call the TextView
        // fields are null.
        ViewUtils.inject(this);
        initView();
    }

    public void initView(){

    }

    /**
     * Closes through AppStackManager, then swaps the exit animation for a slide-out to the bottom;
     * the override follows the close call because Android applies it to the finish just requested.
     */
    public void back(){
        AppStackManager.getInstance().killNoPendActivity(StuLCPubPopActivity.this);
        overridePendingTransition(R.anim.none_move, R.anim.slide_out_to_bottom);
    }

    @OnClick({R.id.stulc_pop_main,R.id.stulc_pop_close,R.id.stulc_pop_state2,R.id.stulc_pop_state3,R.id.stulc_pop_state10,
            R.id.stulc_pop_padd,R.id.stulc_pop_plus,
            R.id.stulc_pop_starttime,R.id.stulc_pop_endtime,R.id.stulc_pop_pub
    })
    public void doClick(View view){
        switch (view.getId()){
            // Tapping the main area or the close view dismisses the popup without posting
            // anything.
            case R.id.stulc_pop_main:
            case R.id.stulc_pop_close:
                back();
                break;
            // Each type case sets pickType, gives the tapped view the selected background and
            // gives the other two the unselected ones; state10 uses the l-variant drawables, the
            // other two the s-variant.
            case R.id.stulc_pop_state2:
                pickType=1;
                state2.setBackgroundResource(R.drawable.stulc_type_sselect);
                state3.setBackgroundResource(R.drawable.stulc_type_sunselect);
                state10.setBackgroundResource(R.drawable.stulc_type_lunselect);
                break;
            case R.id.stulc_pop_state3:
                pickType=2;
                state2.setBackgroundResource(R.drawable.stulc_type_sunselect);
                state3.setBackgroundResource(R.drawable.stulc_type_sselect);
                state10.setBackgroundResource(R.drawable.stulc_type_lunselect);
                break;
            case R.id.stulc_pop_state10:
                pickType=3;
                state2.setBackgroundResource(R.drawable.stulc_type_sunselect);
                state3.setBackgroundResource(R.drawable.stulc_type_sunselect);
                state10.setBackgroundResource(R.drawable.stulc_type_lselect);
                break;
            // The plus view decrements: 3 becomes 2, but 1 stays 1 and a toast says at least one
            // person is needed; ptv is rewritten in both cases.
            case R.id.stulc_pop_plus:
                if(pcount>1) pcount--;
                else showToast("至少需要1人");
                ptv.setText(pcount + "");
                break;
            case R.id.stulc_pop_padd:
                pcount++;ptv.setText(pcount+"");
                break;
            case R.id.stulc_pop_starttime:
                // A new dialog is built on every tap and replaces dlgTime; its listener writes the
                // picked hours-and-minutes string into startTime and marks it with the selected
                // background.
                dlgTime=new CustomTimePickerDialog();
                dlgTime.setOnTimeSelectListener(new CustomTimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String date) {
                        startTime.setBackgroundResource(R.drawable.stulc_type_lselect);
                        startTime.setText(date+"");
                    }
                });
                dlgTime.create(StuLCPubPopActivity.this, WheelTime.Type.HOURS_MINS,"请选择开始时间").show();
                // Cyclic wheels are switched on after show(), on the dialog already on screen.
                dlgTime.setCyclic(true);
                break;
            case R.id.stulc_pop_endtime:
                    // Same flow as the start time, but the result lands in endTime.
                    dlgTime=new CustomTimePickerDialog();
                dlgTime.setOnTimeSelectListener(new CustomTimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(String date) {
                        endTime.setBackgroundResource(R.drawable.stulc_type_lselect);
                        endTime.setText(date+"");
                    }
                });
                dlgTime.create(StuLCPubPopActivity.this, WheelTime.Type.HOURS_MINS,"请选择结束时间").show();
                dlgTime.setCyclic(true);
                break;
            case R.id.stulc_pop_pub:
                doCheck();
                break;
        }
    }


    /**
     * The checks are nested without braces, so each else pairs with the nearest if. The innermost
     * else reports a missing end time, the middle one a missing start time, and the outer one the
     * type. A time view that still shows the placeholder text 点击选择 counts as not chosen. Only when
     * every check passes is the event posted and the popup closed.
     */
    public void doCheck(){
        if(pickType>0)
        if(!"点击选择".equals(startTime.getText().toString()))
            if(!"点击选择".equals(endTime.getText().toString())){
                // Subscribers receive the type, the count and both time strings exactly as
                // displayed.
                BusProvider.getInstance().post(new StuLcPopEvent(pickType,pcount,startTime.getText().toString(),endTime.getText().toString()));
                back();
            }else {
                showToast("请选择结束时间");
            }
        else {
            showToast("请选择开始时间");
        }
        else {
            showToast("请选择练习类型");
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
