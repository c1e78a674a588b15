/*
 * Shows the account's notifications in a pull-to-refresh list, paged 20 at a time. initView clears
 * the unread flag, sets up the retry buttons, pull-down, pull-up and item taps, and starts a pull
 * refresh; every load goes through getMessageList. currentPage is shared across calls: a refresh
 * resets it to 1, a pull-up advances it, and a failed pull-up steps it back. Each response either
 * fills lmsg and tells the list whether more pages exist, or switches multiStateView to its empty
 * or failure page. Tapping a message opens its target in WebReadActivity.
 */
package com.norlano.updriving.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.adapter.common.MessageAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.MessageEntity;
import com.norlano.updriving.entity.common.MessagePager;
import com.norlano.updriving.entity.common.RequestUriBody;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: MessageActivity.java
 * @Description: 消息中心
 */
public class MessageActivity extends BaseActivity {
    /**
     * The pages used here are 0 for content, 1 for failure, 2 for empty and 3 for loading.
     */
    @ViewInject(R.id.notif_multiStateView)
    private MultiStateView multiStateView;
    @ViewInject(R.id.notif_lv)
    private PullToRefreshListView pullLv;

    private List<MessageEntity> lmsg;
    private MessageAdapter mAdapter;
    private int currentPage;
    private ListView lview;
    private RequestUriBody uriBody;
    private HttpHandler<String> httpHandle;
    private TitleBarView titleBarView;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_message;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        initTitleBar();    //  初始化头部
        initView();        //  初始化界面
    }

    public void initTitleBar() {
        titleBarView = this.getHeadbar();
        if (titleBarView != null) {
            titleBarView.setLeftTvText("消息中心");
            titleBarView.doLeftImgClick(new View.OnClickListener() { //返回按钮点击触发事件
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    public void initView() {
        PreferencesUtils.putBoolean(getApplicationContext(),
                BSConstants.getInstance().TurnMsg, false);           //  获取消息时，关闭 “新消息未读” 提示
        // State 2 is the empty page and state 1 the failure page, matching the setViewState calls
        // below. Retry goes back to page 1, as a pull-down does.
        multiStateView.getView(2).findViewById(
                R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                                              //  点击重试按钮时
                getMessageList(true, true);
            }
        });
        multiStateView.getView(1).findViewById(
                R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {                                             //  点击重新加载时
                getMessageList(true, true);
            }
        });

        // Pull-up loading is on, but loading on scrolling to the end is off. The next page is
        // therefore fetched only on an explicit pull-up.
        pullLv.setPullLoadEnabled(true);
        pullLv.setScrollLoadEnabled(false);
        pullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getMessageList(true, false);                   //  下拉刷新消息列表
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMessageList(false, false);                  //   上拉加载消息列表
            }
        });
        lview = pullLv.getRefreshableView();
        lview.setVerticalScrollBarEnabled(false);
        lview.setDivider(null);
        // lmsg is only ever cleared or appended to in place, and each change is followed by
        // notifyDataSetChanged. The item click handler indexes into this same list.
        lmsg = new ArrayList<MessageEntity>();
        mAdapter = new MessageAdapter(getApplicationContext(), lmsg);
        lview.setAdapter(mAdapter);

        pullLv.doPullRefreshing(true, 500);
        lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                                    long arg3) {                                                  // 单击消息项时，跳转到消息详情
                Bundle bundle = new Bundle();
                // The tapped row's index picks the message in lmsg. Its target becomes the link,
                // and the title is fixed text.
                bundle.putString(BSConstants.getInstance().WebLink, "" + lmsg.get(index).getTarget());
                bundle.putString(BSConstants.getInstance().WebTitle, "消息详情");
                openActivity(WebReadActivity.class, bundle);
            }
        });
    }

    /**
     * refresh true loads page 1 and replaces the list; false loads the next page and appends.
     * multiRefresh shows state 3 while loading and changes currentPage only to reset it to 1 on
     * refresh. currentPage starts at 0 until the first pull sets it.
     */
    public void getMessageList(final boolean refresh, final boolean multiRefresh) {                  //  获取消息列表

        // For example, a pull-up with currentPage 2 requests page 3, while a retry tap passes
        // (true, true), shows the loading page and requests page 1.
        if (multiRefresh) {
            multiStateView.setViewState(3);
            if (refresh) {
                currentPage = 1;
            }
        } else {
            if (refresh) {
                currentPage = 1;                                                                    //  如果是下拉刷新，加载第一页
            } else {
                currentPage += 1;                                                                   //  如果是上拉加载，加载下一页
            }
        }
        uriBody = new RequestUriBody();
        uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(),
                BSConstants.getInstance().AccountId, ""));
        // Page numbers start at 1, and each request asks for 20 messages.
        uriBody.addBodyParameter("pageNo", "" + currentPage);
        uriBody.addBodyParameter("pageSize", "20");

        HttpDataGetUtil.getActivityPostData(MessageActivity.this, uriBody,
                R.string.url_notification, httpHandle, false, new ResultRecall() {
                    @Override
                    public void resultSuccess(Object obj) {
                        if (StringFnUtils.isNotEmpty(obj.toString())) {
                            MessagePager mpager = JSON.parseObject(obj.toString(),                       //将obj转换成MessagePager类型
                                    MessagePager.class);
                            // A missing or empty page switches the whole view to state 2, except
                            // on load-more when messages are already shown.
                            if (mpager != null && mpager.getData() != null &&
                                    mpager.getData().size() > 0) {
                                // Only loads started from a retry button put up the loading page,
                                // so only those loads switch back to the content page here.
                                if (multiRefresh) {
                                    multiStateView.setViewState(0);      //设置页面为显示数据页面
                                }
                                if (refresh) {
                                    lmsg.clear();
                                }
                                // This check keeps a page past the end from being appended. With 3
                                // total pages, a reply for page 4 that still carries data is not
                                // added.
                                if (currentPage <= mpager.getTotalPages()) {
                                    lmsg.addAll(mpager.getData());                                      //刷新数据
                                }
                                // More data exists while totalPages exceeds the page just loaded.
                                // Page 2 of 3 leaves pull-up active, and page 3 of 3 turns it off.
                                if (refresh) {
                                    if (mpager.getTotalPages() > currentPage) {
                                        doRrfreshCompleteSet(true);                                  //刷新数据， 并且告诉页面是否有更多数据
                                    } else {
                                        doRrfreshCompleteSet(false);
                                    }
                                } else {
                                    if (mpager.getTotalPages() > currentPage) {
                                        doMoreCompleteSet(true);                                     //加载数据，并告诉页面是否有更多数据
                                    } else {
                                        doMoreCompleteSet(false);
                                    }
                                }
                            } else {
                                showEmpty(refresh);              //  数据为空时，显示空页面
                            }
                        } else {
                            showEmpty(refresh);                  //  数据为空时，显示空页面
                        }
                    }

                    @Override
                    public void requestFailed(Object msg) {
                        super.requestFailed(msg);
                        loadFailed(refresh, multiRefresh);
                    }

                    @Override
                    public void resultFailed(Object code, Object msg) {
                        super.resultFailed(code, msg);
                        loadFailed(refresh, multiRefresh);
                    }
                });
    }

    // Both failure paths end the pull indicators, step a load-more page back and switch to state 1.
    private void loadFailed(boolean refresh, boolean multiRefresh) {
        // Only a plain pull-up advanced currentPage, so only that case steps it back. A failed
        // request for page 3 returns currentPage to 2, and the next pull-up asks for page 3 again.
        if (!refresh && !multiRefresh) {
            currentPage -= 1;
            pullLv.onPullUpRefreshComplete();
        }
        // This runs for every failure, stopping a pull-down indicator whichever kind of load
        // failed.
        pullLv.onPullDownRefreshComplete();
        multiStateView
                .setViewState(1);
    }

    //刷新数据完成，并且告诉页面是否有更多数据
    public void doRrfreshCompleteSet(boolean more) {
        // Both completion helpers redraw from lmsg before stopping their indicator and setting
        // whether pull-up may fetch more.
        mAdapter.notifyDataSetChanged();
        pullLv.onPullDownRefreshComplete();
        pullLv.setHasMoreData(more);
    }


    //加载数据完成，并且告诉页面是否有更多
    public void doMoreCompleteSet(boolean more) {
        mAdapter.notifyDataSetChanged();
        pullLv.onPullUpRefreshComplete();
        pullLv.setHasMoreData(more);
    }

    private void showEmpty(boolean refresh) {
        // The test refresh || lmsg.isEmpty() decides whether the empty page shows. In every case
        // the matching indicator stops and pull-up is marked as having no more data.
        if (refresh || lmsg.isEmpty()) {
            multiStateView.setViewState(2);
        }
        if (refresh) {
            doRrfreshCompleteSet(false);
        } else {
            doMoreCompleteSet(false);
        }
    }

    public void back() {
        // Both the title bar arrow and the Back key close the screen through AppStackManager.
        AppStackManager.getInstance().killActivity(this);
    }

    @Override
    public void onBackPressed() {
        back();
    }

}
