/*
 * Shows the logged-in student's exam-car orders in a pull-to-refresh list wrapped in a
 * MultiStateView that switches between loading, content, empty and error screens. initAfter
 * injects the annotated views before initView uses them. initView wires the retry buttons,
 * pull-down refresh and an adapter over a shared list, then starts a pull refresh. getListData
 * posts the stored account id and parses the reply as a JSON array of orders. It refills the
 * shared list in place and notifies the adapter, or shows the empty or error screen, ending the
 * pull-down header in each callback.
 */
package com.norlano.updriving.fragment.student;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.adapter.student.OrderExamCarAdapter;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.StuExamCarOrder;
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

/**
 * 约考车 订单列表页面
 */
public class StuExamCarOrderFragment extends BaseFragment {

    /**
     * Replaced with a fresh body on every getListData call, so parameters never pile up across
     * requests.
     */
    private RequestUriBody uriBody;
    /**
     * Passed to the request helper on each load.
     */
    private HttpHandler<String> httpHandle;

    @ViewInject(R.id.stu_order_examlv)
    private PullToRefreshListView pullLv;
    private ListView lview;
    /**
     * Same list instance the adapter holds; it is only cleared and refilled, never reassigned, so
     * the adapter keeps seeing the current rows.
     */
    private List<StuExamCarOrder> lOrder;
    private OrderExamCarAdapter oeAdapter;

    @ViewInject(R.id.examOrder_multiStateView)
    private MultiStateView multiStateView;


    public static StuExamCarOrderFragment newInstance() {
        StuExamCarOrderFragment fragment = new StuExamCarOrderFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_stu_examcar;
    }

    @Override
    public void initAfter() {
        // Must run before initView, which dereferences the injected pullLv and multiStateView.
        ViewUtils.inject(this, getContentView());
        initView();
    }

    public void initView() {
        //异常界面的 点击事件 ，重新去加载数据
        multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY)
                .findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries pass false so the full-screen loading state is shown while the request
                // runs.
                getListData(false);
            }
        });

        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR)
                .findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListData(false);
            }
        });


        //设置刷新模式 ，只有头 没有尾
        pullLv.setPullLoadEnabled(false);
        // Only pull-down refresh is enabled, which is why the pull-up callback below does nothing.
        pullLv.setScrollLoadEnabled(false);

        //刷新事件的处理（下）
        pullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<android.widget.ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                getListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
                ;
            }
        });


        // The inner ListView of the pull widget is what actually receives the adapter.
        lview = pullLv.getRefreshableView();
        lview.setVerticalScrollBarEnabled(false);
        lview.setDivider(null);


        lOrder = new ArrayList<>();
        oeAdapter = new OrderExamCarAdapter(getApplicationContext(), lOrder);
        // The adapter is attached before the pull refresh started next, so the first results have
        // a list to land in.
        lview.setAdapter(oeAdapter);

        //最初让刷新控件主动刷新
        pullLv.doPullRefreshing(true, 500);
    }

    //加载listview 下方的数据  refresh 是否是刷新操作
    public void getListData(Boolean refresh) {

        //刷新的时候没有进度条效果，直接刷新
        if (!refresh) {
            // A pull-down already shows its own header, so the loading screen is used only for
            // retry-driven loads.
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }

        uriBody = new RequestUriBody();
        // The account id comes from preferences and falls back to an empty string when nothing is
        // stored.
        uriBody.addBodyParameter("id",
                PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));

        HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_testCarOrderList, httpHandle, false, new ResultRecall() {

            @Override
            public void resultSuccess(Object msg) {

                // A blank reply goes straight to the empty screen without attempting to parse.
                if (StringFnUtils.isNotEmpty(msg.toString())) {

                    List<StuExamCarOrder> lo = JSON.parseArray(msg.toString(), StuExamCarOrder.class);
                    if (lo != null && lo.size() > 0) {
                        // Only loads started with refresh false switch the state view to content
                        // here.
                        if (!refresh) {
                            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        }
                        //填充数据的 方法
                        lOrder.clear();
                        // Clear then addAll replaces the rows while keeping the list shared with
                        // the adapter.
                        lOrder.addAll(lo);
                        oeAdapter.notifyDataSetChanged();

                    } else {
                        // A null or zero-length array shows the empty screen; lOrder keeps
                        // whatever rows it held before.
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }

                } else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }

                // Closes the pull-down header on both the content and the empty path.
                pullLv.onPullDownRefreshComplete();
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                pullLv.onPullDownRefreshComplete();
                // Both failure callbacks show the error screen, whose retry button reloads with
                // refresh false.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                showToast(msg.toString());
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                pullLv.onPullDownRefreshComplete();
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                showToast(msg.toString());
            }
        });
    }
}
