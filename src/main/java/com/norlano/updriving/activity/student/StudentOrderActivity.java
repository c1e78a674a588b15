/*
 * Shows the logged-in student's exam-car orders in a pull-to-refresh list. initView sets up the
 * title bar, the retry buttons and the list, then starts a pull-down refresh. getListData posts
 * the stored account id, parses the reply as a JSON array of StuExamCarOrder and refills lOrder,
 * the list the adapter was built on. A MultiStateView moves between content, empty, error and
 * loading screens around each request. Back, from the title bar or the device key, asks
 * AppStackManager to close the appointment, preview and payment screens along with this one.
 */
package com.norlano.updriving.activity.student;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.adapter.student.OrderExamCarAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.StuExamCarOrder;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.refresh.PullToRefreshBase;
import com.norlano.updriving.view.refresh.PullToRefreshListView;
import com.norlano.updriving.wxapi.WXPayEntryActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class StudentOrderActivity extends BaseActivity {

    @ViewInject(R.id.stu_order_examlv)
    private PullToRefreshListView pullLv;
    @ViewInject(R.id.examOrder_multiStateView)
    private MultiStateView multiStateView;

    /**
     * This list is shared with oeAdapter and is only cleared and refilled, never replaced, so the
     * adapter always shows the current orders.
     */
    private List<StuExamCarOrder> lOrder;
    private OrderExamCarAdapter oeAdapter;
    private HttpHandler<String> httpHandle;
    private RequestUriBody uriBody;
    private TitleBarView titleBarView;
    private ListView lview;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_student_order;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        initView();
    }

    public void initTitleBar(){
        titleBarView = getHeadbar();
        if (titleBarView!=null){
            titleBarView.setLeftTvText("学员订单");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    public void initView(){
        initTitleBar();

        // state 2: empty, state 1: error
        multiStateView.getView(2).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListData(false);
            }
        });
        // The empty and error screens both retry with refresh=false, so the loading screen shows
        // while the request runs.
        multiStateView.getView(1).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListData(false);
            }
        });

        // Only pull-down is used, since loading more on pull-up or scroll is turned off, which is
        // why onPullUpToRefresh is empty.
        pullLv.setPullLoadEnabled(false);
        pullLv.setScrollLoadEnabled(false);
        pullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        lview = pullLv.getRefreshableView();
        lview.setVerticalScrollBarEnabled(false);
        lview.setDivider(null);

        lOrder = new ArrayList<>();
        oeAdapter = new OrderExamCarAdapter(getApplicationContext(),lOrder);
        lview.setAdapter(oeAdapter);

        // Starts the first load as a pull-down refresh, which the listener above turns into
        // getListData(true).
        pullLv.doPullRefreshing(true, 500);
    }

    /**
     * Pass refresh=true for pull-down loads and false for first-screen and retry loads. Only
     * non-refresh loads drive the loading and content states, but every load can end in the empty
     * or error state.
     */
    public void getListData(final Boolean refresh){
        if (!refresh){
            // state 3: loading
            multiStateView.setViewState(3);
        }
        // A new body is built for each request and carries only the stored account id, under the
        // key id.
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId,""));
        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_testCarOrderList, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                // An empty reply and an empty or null parsed array both lead to the empty state
                // (2); for example, a reply of [] parses to a zero-size list and takes the else
                // branch.
                if (StringFnUtils.isNotEmpty(msg.toString())){
                    List<StuExamCarOrder> lo= JSON.parseArray(msg.toString(), StuExamCarOrder.class);
                    if (lo!=null && lo.size()>0){
                        // On a pull-down refresh the state view is left unchanged, and the new
                        // orders are still loaded into the list.
                        if (!refresh){
                            multiStateView.setViewState(0);
                        }
                        lOrder.clear();
                        lOrder.addAll(lo);
                        oeAdapter.notifyDataSetChanged();
                    }else{
                        multiStateView.setViewState(2);
                    }
                }else{
                    multiStateView.setViewState(2);
                }
                // Every success branch reaches this line, so the pull-down indicator stops whether
                // or not orders came back.
                pullLv.onPullDownRefreshComplete();
            }

            @Override
            public void requestFailed(Object msg) {
                // Both failure handlers run the base behaviour first, then stop the indicator,
                // show the error state (1) and toast the message, whatever the refresh flag.
                super.requestFailed(msg);
                pullLv.onPullDownRefreshComplete();
                multiStateView.setViewState(1);
                showToast(msg.toString());
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                pullLv.onPullDownRefreshComplete();
                multiStateView.setViewState(1);
                showToast(msg.toString());
            }
        });
    }

    /**
     * Asks AppStackManager to remove the appointment, preview and payment-result activities as
     * well as this one, so leaving the order list does not return into those screens.
     */
    public void back(){
        AppStackManager.getInstance().killNoPendActivity(ExamCarAppointmentActivity.class);
        AppStackManager.getInstance().killActivity(ExamCarPreviewActivity.class);
        AppStackManager.getInstance().killActivity(WXPayEntryActivity.class);
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
