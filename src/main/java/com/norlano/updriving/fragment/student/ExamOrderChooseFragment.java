/*
 * Lists the numbers that can be booked for an exam, built from choices already held in the static
 * ExamCarAppointmentActivity.cacheMap (exam id, driving type, subject type, date, vehicle id) plus
 * the stored account id. Setup injects the views, wires the retry buttons and the pull-to-refresh
 * list, then starts a pull-down refresh whose listener calls getExamFieldList(true). Retry buttons
 * call the same method with false. Every response refills orderList in place, the list given to
 * OrderSelectAdapter, and moves multiStateView between its numbered states.
 */
package com.norlano.updriving.fragment.student;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.ExamCarAppointmentActivity;
import com.norlano.updriving.adapter.student.OrderSelectAdapter;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.ExamOrderEntity;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.refresh.PullToRefreshBase;
import com.norlano.updriving.view.refresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamOrderChooseFragment extends BaseFragment {
    /**
     * Turns the stored millisecond date into year-month-day text, using the device's default time
     * zone, before it is sent.
     */
    private SimpleDateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd");

    private HttpHandler<String> httpHandle;
    private RequestUriBody uriBody;

    @ViewInject(R.id.frgorder_lv)
    private PullToRefreshListView olv;
    private ListView lview;

    /**
     * Shared with oAdapter by reference. Loads clear and refill it instead of replacing it, so the
     * adapter sees new rows after notifyDataSetChanged.
     */
    private List<ExamOrderEntity> orderList;
    private OrderSelectAdapter oAdapter;

    @ViewInject(R.id.frgorder_multiStateView)
    private MultiStateView multiStateView;

    public static ExamOrderChooseFragment newInstance() {
        ExamOrderChooseFragment fragment = new ExamOrderChooseFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_examorder;
    }

    @Override
    public void initAfter() {
        ViewUtils.inject(this, getContentView());
        initViews();
    }

    public void initViews() {
        // Both retry buttons pass false, which sets state 3 before the request is sent.
        multiStateView.getView(2).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getExamFieldList(false);
            }
        });
        multiStateView.getView(1).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getExamFieldList(false);
            }
        });
        initListView();
    }

    public void initListView() {
        // Only pull-down refresh is enabled; pull-up and scroll loading stay off, so
        // onPullUpToRefresh is never needed.
        olv.setPullLoadEnabled(false);
        olv.setScrollLoadEnabled(false);
        olv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getExamFieldList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        lview = olv.getRefreshableView();
        lview.setVerticalScrollBarEnabled(false);
        lview.setDivider(null);
        orderList = new ArrayList<>();
        oAdapter = new OrderSelectAdapter(orderList);
        lview.setAdapter(oAdapter);
        olv.doPullRefreshing(true, 500);
    }

    /**
     * refresh also controls the success path. A non-empty result moves the view to state 0 only
     * when refresh is false (a retry). A pull-down that succeeds keeps whatever state is already
     * shown.
     */
    public void getExamFieldList(final Boolean refresh) {
        if (!refresh) {
            multiStateView.setViewState(3);
        }
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("id", (String) PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        // Every one of these cacheMap keys must already be set, because toString() is called on
        // the looked-up value and a missing key yields null.
        uriBody.addBodyParameter("examId", ExamCarAppointmentActivity.cacheMap.get("ExamID").toString());
        uriBody.addBodyParameter("drivingType", ExamCarAppointmentActivity.cacheMap.get("drivingType").toString());
        uriBody.addBodyParameter("subjectType", ExamCarAppointmentActivity.cacheMap.get("subjectType").toString());
        // The date entry holds epoch milliseconds as text. For example, "86400000" becomes
        // 1970-01-02 when the default zone is UTC. A non-numeric value makes Long.parseLong throw
        // before any request is made.
        uriBody.addBodyParameter("date", datef1.format(new Date(Long.parseLong(ExamCarAppointmentActivity.cacheMap.get("date").toString()))));
        uriBody.addBodyParameter("vehicleId", ExamCarAppointmentActivity.cacheMap.get("vehicleId").toString());
        HttpDataGetUtil.getFragmentPostData(ExamOrderChooseFragment.this, uriBody, R.string.url_chooseNumber, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // An empty body or an empty parsed array shows state 2; its retry button reloads
                // with refresh=false.
                if (StringFnUtils.isNotEmpty(msg.toString())) {
                    List<ExamOrderEntity> oList = JSON.parseArray(msg.toString(), ExamOrderEntity.class);
                    if (oList != null && oList.size() > 0) {
                        if (!refresh) {
                            multiStateView.setViewState(0);
                        }
                        orderList.clear();
                        orderList.addAll(oList);
                        oAdapter.notifyDataSetChanged();
                    } else {
                        multiStateView.setViewState(2);
                    }
                } else {
                    multiStateView.setViewState(2);
                }
                // Called on every success branch, so the pull-down header is closed whether or not
                // rows arrived.
                olv.onPullDownRefreshComplete();
            }

            @Override
            public void requestFailed(Object msg) {
                // Both failure callbacks toast the message, close the refresh header and show
                // state 1, whose retry button reloads.
                super.requestFailed(msg);
                showToast(msg + "");
                olv.onPullDownRefreshComplete();
                multiStateView.setViewState(1);
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                showToast(msg + "");
                olv.onPullDownRefreshComplete();
                multiStateView.setViewState(1);
            }
        });
    }
}
