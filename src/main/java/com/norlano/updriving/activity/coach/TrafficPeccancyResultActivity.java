/*
 * Shows the violations passed in by TrafficPeccancyActivity. initAfter reads the plate under carN
 * and the TraPeccancy list under LPC from the intent extras before doInitViews, because setContent
 * needs both. setContent adds a header above the list that summarises the count, total points and
 * total fine, and TraPeccancyAdapter renders the entries.
 */
package com.norlano.updriving.activity.coach;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.adapter.coach.TraPeccancyAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.coach.TraPeccancy;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.view.TitleBarView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class TrafficPeccancyResultActivity extends BaseActivity {
    private TitleBarView titleBarView;
    private List<TraPeccancy> lpc;
    private TraPeccancyAdapter tpAdapter;

    @ViewInject(R.id.trapec_lv)
    private ListView tpLv;
    private String carN;

    private TextView carNo,total,point,money;
    /**
     * Running totals filled once in setContent; as int fields they start at 0.
     */
    private int tPoint,tCount;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_traffic_peccancy_result;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        carN=getIntent().getExtras().getString("carN");
        // Unchecked cast of the serialized list that TrafficPeccancyActivity stored under LPC.
        lpc= (List<TraPeccancy>) getIntent().getExtras().getSerializable("LPC");
        doInitViews();
    }

    public void doInitViews(){
        initTitleBar();
        setContent();
    }

    public void setContent(){
        View v=getLayoutInflater().inflate(R.layout.header_trafficpc_result,null);
        carNo=(TextView) v.findViewById(R.id.trapec_carno);
        total=(TextView) v.findViewById(R.id.trapec_total);
        point=(TextView) v.findViewById(R.id.trapec_point);
        money=(TextView) v.findViewById(R.id.trapec_money);

        carNo.setText(""+carN);

        // Degree is summed as points and count as the fine in yuan. For example, two entries with
        // degree 3 and 6 and count 200 and 100 show 2 violations, 9 points and 300 yuan. A null or
        // empty list shows zeros instead.
        if(lpc!=null&&lpc.size()>0){
            for(TraPeccancy tpc:lpc){
                tPoint+=tpc.getDegree();tCount+=tpc.getCount();
            }
            total.setText("共计违章："+lpc.size()+"起");
            point.setText("扣分："+tPoint+"分");
            money.setText("罚款："+tCount+"元");
        }else {
            total.setText("共计违章：0"+"起");
            point.setText("扣分：0"+"分");
            money.setText("罚款：0"+"元");
        }

        // The header is added before setAdapter, which older Android versions require for header
        // views; the adapter gets lpc as it arrived, so it may be null.
        tpLv.addHeaderView(v);
        tpAdapter=new TraPeccancyAdapter(getApplicationContext(),lpc);
        tpLv.setAdapter(tpAdapter);
    }

    public void initTitleBar(){
        titleBarView=getHeadbar();
        if (titleBarView!=null){
            titleBarView.setLeftTvText("查询结果");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }


    public void back(){
        AppStackManager.getInstance().killActivity(TrafficPeccancyResultActivity.this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
