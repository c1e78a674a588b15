/*
 * Shows a pull-to-refresh list of exam dates the server offers for the exam, driving type and
 * subject stored in ExamCarAppointmentActivity.cacheMap. initAfter injects views, wires the retry
 * buttons and starts a pull-down refresh that triggers the first request. getExamFieldList posts
 * the account id with those cached values to the chooseDate URL, then refills dateList in place
 * and notifies dAdapter, or switches multiStateView to its empty or error state. dateList is the
 * adapter's own list, so it must be changed in place rather than reassigned.
 */
package com.norlano.updriving.fragment.student;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.ExamCarAppointmentActivity;
import com.norlano.updriving.adapter.student.DateSelectAdapter;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.ExamDateEntity;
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

import java.util.ArrayList;
import java.util.List;

public class ExamDateChooseFragment extends BaseFragment {
    @ViewInject(R.id.frgdate_lv)
    private PullToRefreshListView dlv;
    @ViewInject(R.id.frgdate_multiStateView)
    private MultiStateView multiStateView;
    private ListView lview;
    /**
     * Created once in initListView and shared with DateSelectAdapter; each successful load clears
     * and refills this same instance.
     */
    private List<ExamDateEntity> dateList;
    private DateSelectAdapter dAdapter;
    private RequestUriBody uriBody;
    private HttpHandler<String> httpHandle;

    public static ExamDateChooseFragment newInstance() {
        ExamDateChooseFragment fragment = new ExamDateChooseFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_examdate;
    }

    @Override
    public void initAfter() {
        // Must run before initViews, since multiStateView and dlv stay null until ViewUtils fills
        // the annotated fields.
        ViewUtils.inject(this, getContentView());
        initViews();
    }

    public void initViews() {
        // Retry in view 2 (set for an empty result) and view 1 (set on failure) both reload with
        // refresh false, which shows the loading state first.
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
        // Load-more is off and only pull-down refresh is used, so onPullUpToRefresh below is left
        // empty.
        dlv.setPullLoadEnabled(false);
        dlv.setScrollLoadEnabled(false);
        dlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down passes refresh true so the current view state stays instead of
                // switching to loading.
                getExamFieldList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        lview = dlv.getRefreshableView();
        lview.setVerticalScrollBarEnabled(false);
        lview.setDivider(null);

        dateList = new ArrayList<>();
        dAdapter = new DateSelectAdapter(dateList);

        lview.setAdapter(dAdapter);
        // The initial load comes from this pull-down refresh through its listener, so it runs with
        // refresh true.
        dlv.doPullRefreshing(true, 500L);
    }

    /**
     * refresh is a boxed Boolean unboxed by !refresh, so callers pass only true or false. Unlike
     * the car list, no date parameter is sent, since the dates themselves are being chosen.
     */
    public void getExamFieldList(Boolean refresh) {
        if (!refresh) {
            multiStateView.setViewState(3);
        }
        uriBody = new RequestUriBody();
        // Account id from preferences, or an empty string when none is stored.
        uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        // ExamID, drivingType and subjectType must already be in cacheMap, since each lookup is
        // dereferenced at once.
        uriBody.addBodyParameter("examId", ExamCarAppointmentActivity.cacheMap.get("ExamID").toString());
        uriBody.addBodyParameter("drivingType", ExamCarAppointmentActivity.cacheMap.get("drivingType").toString());
        uriBody.addBodyParameter("subjectType", ExamCarAppointmentActivity.cacheMap.get("subjectType").toString());
        HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_chooseDate, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // An empty body or empty parsed list both set state 2 and keep the previous
                // dateList items.
                if (StringFnUtils.isNotEmpty(msg.toString())) {
                    List<ExamDateEntity> dList = JSON.parseArray(msg.toString(), ExamDateEntity.class);
                    if (dList != null && dList.size() > 0) {
                        // Success switches to state 0 only for a non-refresh load; a pull-down
                        // refresh keeps the view state unchanged.
                        if (!refresh) {
                            multiStateView.setViewState(0);
                        }
                        // Refills the adapter's list in place, then notifyDataSetChanged redraws
                        // the rows.
                        dateList.clear();
                        dateList.addAll(dList);
                        dAdapter.notifyDataSetChanged();
                    } else multiStateView.setViewState(2);
                } else multiStateView.setViewState(2);
                // Reached on every success path so the refresh indicator always stops.
                dlv.onPullDownRefreshComplete();
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                showToast("" + msg);
                dlv.onPullDownRefreshComplete();
                // Both failure callbacks toast the message, stop refreshing and switch to state 1,
                // whose retry button reloads.
                multiStateView.setViewState(1);
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                showToast("" + msg);
                dlv.onPullDownRefreshComplete();
                multiStateView.setViewState(1);
            }
        });
    }
}
