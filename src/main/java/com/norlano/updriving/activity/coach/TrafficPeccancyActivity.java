/*
 * A form for looking up a vehicle's traffic violations. The user picks a plate region through
 * CarPlaceSelectPop, then types the rest of the plate, the engine number and the frame number, and
 * taps query. doCheck validates the three inputs, and getTrafficPeccancyList posts them with the
 * account id to the url_vcheck endpoint through HttpDataGetUtil. A non-empty JSON array of results
 * is parsed into TraPeccancy objects and handed in a Bundle to TrafficPeccancyResultActivity.
 * Every failed or empty outcome ends in a toast and leaves the form unchanged.
 */
package com.norlano.updriving.activity.coach;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.coach.TraPeccancy;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.datepicker.CarProvinceCitySelectListener;
import com.norlano.updriving.view.viewpop.CarPlaceSelectPop;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.List;

public class TrafficPeccancyActivity extends BaseActivity {

    @ViewInject(R.id.trp_query_carno)
    private EditText trp_carno;
    /**
     * Shows the region prefix chosen in the popup; its text is placed in front of the typed plate
     * when querying.
     */
    @ViewInject(R.id.trp_query_place)
    private TextView trp_place;
    @ViewInject(R.id.trp_query_engineno)
    private EditText trp_engineno;
    @ViewInject(R.id.trp_query_frame)
    private EditText trp_frame;

    @ViewInject(R.id.trp_query_layout)
    private LinearLayout mainLayout;
    private View cView;

    /**
     * Rebuilt for each query, so parameters from an earlier request never carry over.
     */
    private RequestUriBody uriBody;
    private HttpHandler<String> httpHandle;
    private List<TraPeccancy> lPec;
    private TitleBarView titleBarView;
    @Override
    public int getLayoutResource() {
        return R.layout.activity_traffic_peccancy;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        initTitleBar();
    }

    public void initTitleBar(){
        titleBarView=getHeadbar();
        if (titleBarView!=null){
            titleBarView.setLeftTvText("查违章");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    @OnClick({R.id.trp_query_placeselect,R.id.trp_query_click})
    public void doClick(View view){
        switch (view.getId()){
            case R.id.trp_query_placeselect:
                showCarPlaceSelectPop();
                break;
            case R.id.trp_query_click:
                doCheck();
                break;
        }
    }

    /**
     * Runs the checks in the order plate, engine, frame, stopping with a toast at the first
     * problem. Each value is trimmed, must be non-empty and must have an exact length: 5
     * characters for the plate, 6 for the engine number and 6 for the frame number. Each else
     * binds to the nearest braceless if, so the empty-value toasts sit on the outer else of each
     * pair.
     */
    public void doCheck(){
        String carNo=trp_carno.getText().toString().trim();
        if(StringFnUtils.isNotEmpty(carNo))
            if(carNo.length()==5){
                String engine=trp_engineno.getText().toString().trim();
                if(StringFnUtils.isNotEmpty(engine))
                    if(engine.length()==6){
                        String frame=trp_frame.getText().toString().trim();
                        if(StringFnUtils.isNotEmpty(frame))
                            if(frame.length()==6){
                                // The full plate is the region text plus the typed part,
                                // upper-cased; typing ab123 sends the region text followed by
                                // AB123.
                                getTrafficPeccancyList((trp_place.getText().toString()+carNo).toUpperCase(),
                                        frame,engine);
                            }else {
                                showToast("输入车架号不符合规范");
                            }
                        else {
                            showToast("输入车架号为空");
                        }
                    }else {
                        showToast("输入发动机号不符合规范");
                    }
                else {
                    showToast("输入发动机号为空");
                }
            }else {
                showToast("输入车牌号码不符合规范");
            }
        else {
            showToast("输入车牌号码为空");
        }
    }

    public void getTrafficPeccancyList(final String carNo,String vin,String ein){
        uriBody=new RequestUriBody();
        // The account id comes from preferences and defaults to an empty string when none is
        // stored.
        uriBody.addBodyParameter("id",PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId,""));
        uriBody.addBodyParameter("carNo",""+carNo);
        uriBody.addBodyParameter("vin",""+vin);
        uriBody.addBodyParameter("ein",""+ein);
        // The progress message is passed along with the url resource, and the outcome arrives
        // through the ResultRecall callbacks below.
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_vcheck, httpHandle, "查询违章中", new ResultRecall() {
            @Override
            public void resultSuccess(Object result) {
                // An empty body and an empty list both end in the same empty-result toast; only a
                // list with at least one entry opens the result screen.
                if(StringFnUtils.isNotEmpty(result.toString())){
                    lPec= JSON.parseArray(result.toString(),TraPeccancy.class);
                    if(lPec!=null&&lPec.size()>0){
                        Bundle bundle=new Bundle();
                        // The list is stored as Serializable under LPC and the full plate under
                        // carN; TrafficPeccancyResultActivity reads both keys back.
                        bundle.putSerializable("LPC", (Serializable) lPec);
                        bundle.putString("carN",carNo);
                        openActivity(TrafficPeccancyResultActivity.class,bundle);
                    }
                    else {
                        showToast("查询结果为空");
                    }
                }else {
                    showToast("查询结果为空");
                }
            }

            @Override
            public void requestFailed(Object msg) {
                // Both failure callbacks keep the base handling and then toast the message they
                // received.
                super.requestFailed(msg);
                showToast(msg+"");
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                showToast(msg+"");
            }
        });
    }

    public void showCarPlaceSelectPop(){
        // Inflated with the application context and no parent; CarPlaceSelectPop gets it together
        // with mainLayout and reports the chosen region text through the listener, which writes it
        // into trp_place.
        cView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_carplace_select, null);
        new CarPlaceSelectPop(TrafficPeccancyActivity.this, mainLayout, cView,
                new CarProvinceCitySelectListener() {
                    @Override
                    public void OnCarProvinceCitySelect(String pcity) {
                        trp_place.setText(pcity+"");
                    }
                });
    }

    public void back(){
        // Removes this screen through AppStackManager; the back key also routes here.
        AppStackManager.getInstance().killActivity(TrafficPeccancyActivity.this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
