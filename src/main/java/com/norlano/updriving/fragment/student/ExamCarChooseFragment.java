/*
 * Shows a pull-to-refresh list of exam cars that the server returns for the exam, driving type,
 * subject and date held in ExamCarAppointmentActivity.cacheMap. initAfter injects the views, wires
 * both retry buttons and starts a pull-down refresh, whose listener makes the first request.
 * getExamFieldList posts the account id and the cached values, then either refills carList in
 * place and notifies cAdapter, or moves multiStateView to its empty or error state. carList is
 * shared with the adapter, so it is only ever changed in place.
 */
package com.norlano.updriving.fragment.student;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.ExamCarAppointmentActivity;
import com.norlano.updriving.adapter.student.CarSelectAdapter;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.ExamCarEntity;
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

public class ExamCarChooseFragment extends BaseFragment {
    @ViewInject(R.id.frgcar_lv)
    private PullToRefreshListView clv;

    @ViewInject(R.id.frgcar_multiStateView)
    private MultiStateView multiStateView;

    private ListView lview;

    /**
     * Created once in initListView and handed to CarSelectAdapter; later loads clear and refill
     * this same list so the adapter keeps seeing it.
     */
    private List<ExamCarEntity> carList;

    private CarSelectAdapter cAdapter;

    private RequestUriBody uriBody;

    private HttpHandler<String> httpHandle;

    /**
     * Turns the cached millisecond date into the yyyy-MM-dd text sent as the date parameter, using
     * the device's default time zone.
     */
    private SimpleDateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd");

    public static ExamCarChooseFragment newInstance() {
        ExamCarChooseFragment fragment = new ExamCarChooseFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_examcar;
    }

    @Override
    public void initAfter() {
        // Injection must come first: initViews uses multiStateView and clv, which stay null until
        // ViewUtils fills the annotated fields.
        ViewUtils.inject(this, getContentView());
        initViews();
    }

    public void initViews() {
        // Both retry buttons, in view 2 and view 1, reload with refresh false so the loading state
        // shows during the request; 2 is the state set for an empty result and 1 the one set on
        // failure.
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
        // Only pull-down refresh is used; loading more is switched off, which is why
        // onPullUpToRefresh below stays empty.
        clv.setPullLoadEnabled(false);
        clv.setScrollLoadEnabled(false);
        clv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reload passes refresh true, which keeps the current view state
                // instead of switching to the loading state.
                getExamFieldList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        lview = clv.getRefreshableView();
        lview.setVerticalScrollBarEnabled(false);
        lview.setDivider(null);

        carList = new ArrayList<>();
        cAdapter = new CarSelectAdapter(carList);

        lview.setAdapter(cAdapter);
        // The first load goes through this pull-down refresh and its listener rather than a direct
        // call, so it runs with refresh true.
        clv.doPullRefreshing(true, 500L);
    }

    /**
     * refresh is a boxed Boolean unboxed by !refresh, so callers pass only literal true or false.
     * Each call builds a fresh RequestUriBody so parameters from an earlier call never carry over.
     */
    public void getExamFieldList(Boolean refresh) {
        if (!refresh) {
            multiStateView.setViewState(3);
        }
        uriBody = new RequestUriBody();
        // The account id comes from preferences and falls back to an empty string when none is
        // stored.
        uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        // ExamID, drivingType, subjectType and date must all be in cacheMap before this runs,
        // since each lookup is dereferenced at once.
        uriBody.addBodyParameter("examId", ExamCarAppointmentActivity.cacheMap.get("ExamID").toString());
        uriBody.addBodyParameter("drivingType", ExamCarAppointmentActivity.cacheMap.get("drivingType").toString());
        uriBody.addBodyParameter("subjectType", ExamCarAppointmentActivity.cacheMap.get("subjectType").toString());
        // date is held as a millisecond count in text form; Long.parseLong throws
        // NumberFormatException if the text is anything else.
        uriBody.addBodyParameter("date", datef1.format(new Date(Long.parseLong(ExamCarAppointmentActivity.cacheMap.get("date").toString()))));
        HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_chooseVehicle, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // An empty body and an empty parsed list both lead to state 2, and the old carList
                // items are then left in place.
                if (StringFnUtils.isNotEmpty(msg.toString())) {
                    List<ExamCarEntity> cList = JSON.parseArray(msg.toString(), ExamCarEntity.class);
                    if (cList != null && cList.size() > 0) {
                        // Only a non-refresh load switches to state 0 here; a pull-down refresh
                        // leaves the view state as it was.
                        if (!refresh) {
                            multiStateView.setViewState(0);
                        }
                        // clear and addAll refill the list the adapter holds, then
                        // notifyDataSetChanged redraws the rows.
                        carList.clear();
                        carList.addAll(cList);
                        cAdapter.notifyDataSetChanged();
                    } else multiStateView.setViewState(2);
                } else multiStateView.setViewState(2);
                // Runs on every success path, so the pull-down indicator stops even for empty
                // results.
                clv.onPullDownRefreshComplete();
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                // Concatenating with an empty string turns a null message into the text null
                // instead of throwing.
                showToast("" + msg);
                clv.onPullDownRefreshComplete();
                // Network failure and server-reported failure end the same way: toast, stop
                // refreshing and switch to state 1, whose retry button reloads.
                multiStateView.setViewState(1);
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                showToast("" + msg);
                clv.onPullDownRefreshComplete();
                multiStateView.setViewState(1);
            }
        });
    }
}
