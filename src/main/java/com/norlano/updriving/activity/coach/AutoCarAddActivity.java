/*
 * Builds a form of three tappable fields: the city field opens CitySelectActivity, and the other
 * two each open a popup over the root layout. Otto @Subscribe handlers write a picked value into
 * the matching TextView when the corresponding event is posted. The launch bundle tells the city
 * picker which event class to use. Both title bar buttons and the system back key close the screen
 * through AppStackManager.
 */
package com.norlano.updriving.activity.coach;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.CitySelectActivity;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.event.caoch.CarAddCitySelectEvent;
import com.norlano.updriving.event.caoch.CarTitleLocationEvent;
import com.norlano.updriving.event.caoch.CarTypeSelectEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.viewpop.CarTitleLocationPop;
import com.norlano.updriving.view.viewpop.CarTypeSelectPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

public class AutoCarAddActivity extends BaseActivity {
    private TitleBarView titleBarView;
    @ViewInject(R.id.auto_add_cartype)
    private TextView auto_add_cartype;
    @ViewInject(R.id.auto_add_city)
    private TextView auto_add_city;
    @ViewInject(R.id.auto_add_mian)
    private LinearLayout autoa_main;
    @ViewInject(R.id.auto_add_ltitle)
    private TextView auto_add_ltitle;



    /**
     * Holds the most recently inflated popup content view; each popup tap replaces it with a fresh
     * one.
     */
    private View cView;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_autocar_add;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        initTitleBar();
    }

    public void initTitleBar(){
        titleBarView=getHeadbar();
        if(titleBarView!=null){
            titleBarView.setLeftTvText("添加车辆");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
            titleBarView.setRightTvText("完成");
            // The right button calls the same back() as the left one, so it closes the screen with
            // no other step.
            titleBarView.doRightTvClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    @OnClick(R.id.auto_add_city)
    public void selectCity(View v){
        Bundle bundle=new Bundle();
        // Puts CarAddCitySelectEvent's fully qualified class name under the CityEventClazz key;
        // doCitySelect below subscribes to that same event type.
        bundle.putString(BSConstants.getInstance().CityEventClazz, CarAddCitySelectEvent.class.getName());
        openActivity(CitySelectActivity.class,bundle);
    }

    /**
     * 接收选择的城市
     */
    @Subscribe
    public void doCitySelect(CarAddCitySelectEvent cEvent){
        // Otto delivers this only to objects registered on the bus that posts the event; the city
        // text comes straight from the event.
        auto_add_city.setText(cEvent.getCity());
    }

    /**
     * 教练车牌
     */
    @OnClick(R.id.auto_add_ltitle)
    public void selectCarTitleLocation(View v){
        // Inflates a new view on every tap and hands it, with this activity and the autoa_main
        // layout, to the popup constructor.
        cView=View.inflate(this, R.layout.pop_car_title_location,null);
        new CarTitleLocationPop(this,autoa_main,cView);
    }

    @Subscribe
    public void doCarTitleLocation(CarTitleLocationEvent cEvent){
        // Replaces the field text with the event's car title each time a CarTitleLocationEvent
        // arrives.
        auto_add_ltitle.setText(cEvent.getCarTitle());
    }

    /**
     * 选择车型
     */
    @OnClick(R.id.auto_add_cartype)
    public void selectCarType(View v){
        cView= View.inflate(this, R.layout.pop_car_type_select,null);
        // Same pattern as the other popup: a fresh view per tap, anchored on autoa_main.
        new CarTypeSelectPop(this,autoa_main,cView);
    }

    @Subscribe
    public void doCarType(CarTypeSelectEvent cEvent){
        auto_add_cartype.setText(cEvent.getCarType());
    }

    public void back(){
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
