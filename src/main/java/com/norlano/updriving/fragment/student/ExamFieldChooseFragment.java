/*
 * Shows a pull-to-refresh list of exam fields for the city in ExamCarAppointmentActivity.cityName,
 * filtered by the search box text. initAfter injects the views, wires both retry buttons and the
 * list, then starts a pull-down refresh programmatically. Pull-down and the search button both
 * lead to getExamFieldList(true), while the retry buttons call it with false. Each response
 * refills fieldList, the same list instance the adapter was built on, and switches multiStateView
 * between its numbered states.
 */
package com.norlano.updriving.fragment.student;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.ExamCarAppointmentActivity;
import com.norlano.updriving.adapter.student.FieldSelectAdapter;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.ExamFieldEntity;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ExamFieldChooseFragment extends BaseFragment {
    private HttpHandler<String> httpHandle;
    private RequestUriBody uriBody;

    @ViewInject(R.id.frgfield_lv)
    private PullToRefreshListView slv;
    private ListView lview;
    @ViewInject(R.id.frgfield_search_edit)
    private EditText search_edit;

    /**
     * Created once in initListView and handed to the adapter. Later loads clear and refill it
     * instead of replacing it, so the adapter always reads the current data.
     */
    private List<ExamFieldEntity> fieldList;
    private FieldSelectAdapter fAdapter;

    @ViewInject(R.id.frgfield_multiStateView)
    private MultiStateView multiStateView;

    public static ExamFieldChooseFragment newInstance() {
        ExamFieldChooseFragment fragment = new ExamFieldChooseFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_examfield;
    }

    @Override
    public void initAfter() {
        // Injection must run before initViews, because every @ViewInject field is null until then.
        ViewUtils.inject(this, getContentView());
        initViews();
    }

    public void initViews() {
        // Both retry buttons reload with refresh=false, so state 3 is set before the request. The
        // pull-to-refresh paths pass true and skip that state change.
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
        // Only pull-down is used: pull-up and scroll loading are off, which matches the empty
        // onPullUpToRefresh below.
        slv.setPullLoadEnabled(false);
        slv.setScrollLoadEnabled(false);
        slv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getExamFieldList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        lview = slv.getRefreshableView();
        lview.setVerticalScrollBarEnabled(false);
        lview.setDivider(null);
        fieldList = new ArrayList<>();
        fAdapter = new FieldSelectAdapter(fieldList);
        lview.setAdapter(fAdapter);
        slv.doPullRefreshing(true, 500);
    }

    @OnClick({R.id.frgfield_btn_search})
    public void doSearch(View v) {
        // Searching just re-runs the pull-down refresh. The query is not passed here; it is read
        // from search_edit when the request body is built.
        slv.doPullRefreshing(true, 100);
    }

    public void getExamFieldList(final Boolean refresh) {
        if (!refresh) {
            multiStateView.setViewState(3);
        }
        uriBody = new RequestUriBody();
        // The account id falls back to an empty string when none is stored. The search text is
        // trimmed, so a box holding only spaces sends an empty examName.
        uriBody.addBodyParameter("areaName", ExamCarAppointmentActivity.cityName);
        uriBody.addBodyParameter("id", (String) PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        uriBody.addBodyParameter("examName", search_edit.getText().toString().trim());
        HttpDataGetUtil.getFragmentPostData(ExamFieldChooseFragment.this, uriBody, R.string.url_chooseExamSpace, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // A non-empty JSON array replaces the list and shows state 0. An empty string or
                // an empty array shows state 2, whose retry button reloads. The refresh is
                // completed on every success path.
                if (StringFnUtils.isNotEmpty(msg.toString())) {
                    List<ExamFieldEntity> eflist = JSON.parseArray(msg.toString(), ExamFieldEntity.class);
                    if (eflist != null && eflist.size() > 0) {
                        multiStateView.setViewState(0);
                        fieldList.clear();
                        fieldList.addAll(eflist);
                        fAdapter.notifyDataSetChanged();
                    } else {
                        multiStateView.setViewState(2);
                    }
                } else {
                    multiStateView.setViewState(2);
                }
                slv.onPullDownRefreshComplete();
            }

            @Override
            public void requestFailed(Object msg) {
                // Both failure callbacks act the same way: they toast the message, end the refresh
                // and show state 1, whose retry button reloads. A null message shows as "null"
                // because of the string concatenation.
                super.requestFailed(msg);
                showToast(msg + "");
                slv.onPullDownRefreshComplete();
                multiStateView.setViewState(1);
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                showToast(msg + "");
                slv.onPullDownRefreshComplete();
                multiStateView.setViewState(1);
            }
        });
    }
}
