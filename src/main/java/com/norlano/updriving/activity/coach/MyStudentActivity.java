/*
 * Lists the coach's students with paged pull-to-refresh. A pull-down reloads page 1 and a pull-up
 * appends the next page; each request posts the account id, pageNo and a page size of 1000 to the
 * url_myStudentList address. Replies are parsed into MyStudentPager, and their rows go into
 * lmystu, the same list instance that backs MyStuAdapter. pageNo is shared across requests: it is
 * incremented before each call and rolled back on failure. Whether more pages exist comes from
 * comparing pageNo with totalPages. An Otto @Subscribe method takes a MyStudentCallEvent row
 * position and shows a confirm dialog that calls that student's phone.
 */
package com.norlano.updriving.activity.coach;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.adapter.coach.MyStuAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.coach.MyStudent;
import com.norlano.updriving.entity.coach.MyStudentPager;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.event.caoch.MyStudentCallEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.norlano.updriving.view.refresh.PullToRefreshBase;
import com.norlano.updriving.view.refresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MyStudentActivity extends BaseActivity {

    @ViewInject(R.id.mystu_multiStateView)
    private MultiStateView multiStateView;
    @ViewInject(R.id.mystu_lv)
    private PullToRefreshListView mystu_lv;
    private ListView lview;

    /**
     * Reassigned every time a call dialog is built. The button listeners dismiss whichever dialog
     * is current.
     */
    private CustomTipsDialog cusdialog;
    private CustomTipsDialog.Builder iBuilder;

    private TitleBarView titleBarView;
    /**
     * The adapter holds this exact list, so it is changed in place with clear and addAll followed
     * by notifyDataSetChanged, never replaced.
     */
    private List<MyStudent> lmystu;
    private MyStuAdapter myStuAdapter;
    /**
     * The last page number requested. It starts at 1, but a refresh resets it before use.
     */
    private int pageNo = 1;
    private HttpHandler<String> httpHandle;
    private RequestUriBody uriBody;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_mystudent;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        initViews();
    }

    /**
     * 设置标题
     */
    public void initTitleBar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setLeftTvText("我的学员");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    public void initViews() {
        initTitleBar();

        // Both retry buttons pass multiStage false and refresh true. The view moves to state 3
        // and the request takes the refresh path: pageNo is reset and the list is replaced
        // starting again from page 1.
        multiStateView.getView(2).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getExamFieldList(false, true);
            }
        });
        multiStateView.getView(1).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getExamFieldList(false, true);
            }
        });

        initListView();
    }

    public void initListView() {
        // 允许上拉加载
        mystu_lv.setPullLoadEnabled(true);
        // 关闭滑动到底自动加载
        mystu_lv.setScrollLoadEnabled(false);
        // Both pull gestures pass multiStage true, so pulling does not switch the state view to
        // state 3.
        mystu_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getExamFieldList(true, true);
            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getExamFieldList(true, false);
            }
        });

        lview = mystu_lv.getRefreshableView();
        // 滚动条不显示
        lview.setVerticalScrollBarEnabled(false);
        // 取消分割线
        lview.setDivider(null);
        // The list and adapter have to exist before doPullRefreshing below, since every response
        // writes into lmystu. initListView itself sends no request directly.
        lmystu = new ArrayList<>();
        myStuAdapter = new MyStuAdapter(lmystu);
        lview.setAdapter(myStuAdapter);
        mystu_lv.doPullRefreshing(true, 500);
    }

    public void getExamFieldList(Boolean multiStage, boolean refresh) {
        if (!multiStage)
            multiStateView.setViewState(3);
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        // A refresh sets pageNo to 0 and then increments it, so it always asks for page 1. A
        // load-more asks for pageNo + 1. For example, once pages 1 and 2 are loaded, pageNo is 2
        // and the next pull-up sends 3.
        if (refresh)
            pageNo = 0;
        pageNo++;
        uriBody.addBodyParameter("pageNo", "" + pageNo);
        uriBody.addBodyParameter("pageSize", "" + 1000);

        HttpDataGetUtil.getActivityPostData(this, uriBody, R.string.url_myStudentList, httpHandle, false, new ResultRecall() {
            @Override
            public void resultSuccess(Object msg) {
                if (StringFnUtils.isNotEmpty(msg.toString())) {
                    MyStudentPager spager = JSON.parseObject(msg.toString(), MyStudentPager.class);
                    // A missing pager, missing data or an empty page sets state 2, except on
                    // load-more when rows are already shown.
                    if (spager != null && spager.getPager() != null && spager.getPager().getData() != null && spager.getPager().getData().size() > 0) {
                        // Only the retry path (multiStage false) switches to state 0 here. Pull
                        // requests leave the state view as it is.
                        if (!multiStage)
                            multiStateView.setViewState(0);

                        // A refresh replaces all rows with the returned page, while a load-more
                        // appends the page to the rows already shown.
                        if (refresh) {
                            lmystu.clear();
                            lmystu.addAll(spager.getPager().getData());
                            myStuAdapter.notifyDataSetChanged();
                            // hasmore is true while pages remain: pageNo 1 of totalPages 3 gives
                            // true, and pageNo 3 of 3 gives false.
                            if (pageNo < spager.getPager().getTotalPages()) {
                                doRrfreshCompleteSet(true);
                            } else {
                                doRrfreshCompleteSet(false);
                            }
                        } else {
                            lmystu.addAll(spager.getPager().getData());
                            myStuAdapter.notifyDataSetChanged();
                            if (pageNo < spager.getPager().getTotalPages()) {
                                doMoreCompleteSet(true);
                            } else {
                                doMoreCompleteSet(false);
                            }
                        }
                    } else {
                        showEmpty(refresh);
                    }
                } else {
                    showEmpty(refresh);
                }
            }

            @Override
            public void requestFailed(Object msg) {
                super.requestFailed(msg);
                showToast("" + msg);
                // Undoing the increment means the next pull-up asks for the same failed page
                // again. After a failed refresh, pageNo drops from 1 to 0, which the next refresh
                // resets anyway.
                pageNo--;
                multiStateView.setViewState(1);
                // The refresh flag decides whether the pull-down or the pull-up is completed,
                // matching the gesture that started the request.
                if (refresh)
                    mystu_lv.onPullDownRefreshComplete();
                else
                    mystu_lv.onPullUpRefreshComplete();
            }

            @Override
            public void resultFailed(Object code, Object msg) {
                super.resultFailed(code, msg);
                showToast("" + msg);
                pageNo--;
                multiStateView.setViewState(1);
                if (refresh)
                    mystu_lv.onPullDownRefreshComplete();
                else
                    mystu_lv.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * Finishes the pull-down and passes hasmore to setHasMoreData. doMoreCompleteSet below does
     * the same for a pull-up.
     */
    public void doRrfreshCompleteSet(boolean hasmore) {
        mystu_lv.onPullDownRefreshComplete();
        mystu_lv.setHasMoreData(hasmore);
    }

    public void doMoreCompleteSet(boolean hasmore) {
        mystu_lv.onPullUpRefreshComplete();
        mystu_lv.setHasMoreData(hasmore);
    }

    private void showEmpty(boolean refresh) {
        // Either way the pull is completed with hasmore false, so an empty page stops further
        // load-more until the next refresh.
        if (refresh || lmystu.isEmpty())
            multiStateView.setViewState(2);
        if (refresh)
            doRrfreshCompleteSet(false);
        else
            doMoreCompleteSet(false);
    }

    @Subscribe
    public void doCallStudent(MyStudentCallEvent event) {
        // The event position indexes lmystu directly, so it has to refer to the rows in the list
        // as it is now. The name and phone both come from that row.
        doCallTipsDialog(lmystu.get(event.getPosition()).getStudentName(), lmystu.get(event.getPosition()).getPhone());
    }

    /**
     * 拨打电话dialog
     */
    public void doCallTipsDialog(String name, final String phoneNum) {
        iBuilder = new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("确认要拨打" + name + "学员的电话" + phoneNum);

        // Together with setCanceledOnTouchOutside(false) below, this means the dialog can be
        // closed only through its two buttons.
        iBuilder.setCancelable(false);

        iBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cusdialog.dismiss();
                    }
                });
        iBuilder.setPositiveButton("拨打",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cusdialog.dismiss();
                        // ACTION_CALL starts the call straight away without the system dialer
                        // asking first, so this dialog is the only confirmation step. Android
                        // requires the CALL_PHONE permission for this action.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }
                });
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }

    public void back() {
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
