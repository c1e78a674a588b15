/*
 * Shows the logged-in student's coach-car orders in a pull-to-refresh list. initAfter injects the
 * views, and initView wires the retry buttons and the list, then starts a refresh. Every load runs
 * through getListData, which posts the stored account id, refills lOrder in place for the adapter
 * and picks a MultiStateView state from the result.
 */
package com.norlano.updriving.fragment.student;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.adapter.student.OrderCoachCarAdapter;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.StuCoachCarOrder;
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
 * 教练车订单
 */
public class StuCoachCarOrderFragment extends BaseFragment{
	@ViewInject(R.id.stu_order_coachlv)
	private PullToRefreshListView pullLv;
	private HttpHandler<String> httpHandle;
	private RequestUriBody uriBody;
	private OrderCoachCarAdapter ocAdapter;
	private ListView lview;
	private List<StuCoachCarOrder> lOrder;
	@ViewInject(R.id.coachOrder_multiStateView)
	private MultiStateView multiStateView;
	
	public static StuCoachCarOrderFragment newInstance(){
		StuCoachCarOrderFragment scoFragment = new StuCoachCarOrderFragment();
		return scoFragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_stu_coachcar;
	}

	@Override
	public void initAfter() {
		// ViewUtils has to fill the @ViewInject fields before initView touches pullLv and
		// multiStateView.
		ViewUtils.inject(this, getContentView());
		initView();
	}
	
	

	/**
	  *功能描述:初始化界面
	  */
	public void initView(){
		// The retry buttons on state 2 and state 1 reload with refresh=false, so state 3 is shown
		// until the result arrives.
		multiStateView.getView(2).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListData(false);
			}
		});
		
		multiStateView.getView(1).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getListData(false);
			}
		});
		// Only pull-down is used, because all orders come back in one request with no paging
		// parameter.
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
        // The adapter keeps this list instance, so getListData must clear and refill it rather
        // than assign a new one.
        lOrder = new ArrayList<StuCoachCarOrder>();
        ocAdapter = new OrderCoachCarAdapter(getApplicationContext(), lOrder);
        lview.setAdapter(ocAdapter);
        // Starts the first load as a pull-down refresh, that is getListData(true), which leaves
        // the state view alone unless the result is empty or fails.
        pullLv.doPullRefreshing(true, 500);
	}
	
	/**
	  *功能描述:获取订单列表
	  *@param refresh 是否为下拉刷新
	  */
	public void getListData(final Boolean refresh){
		if(!refresh){
			multiStateView.setViewState(3);
		}
		uriBody = new RequestUriBody();
		// If no account id is stored, an empty string is sent as id.
		uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
		HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_coachCarOrderList, httpHandle, false, new ResultRecall(){
			@Override
			public void resultSuccess(Object msg) {
				if(StringFnUtils.isNotEmpty(msg.toString())){
					List<StuCoachCarOrder> lo = JSON.parseArray(msg.toString(), StuCoachCarOrder.class);
					// A null or empty array shows state 2 and keeps the orders already in lOrder.
					if(lo != null && lo.size() > 0){
						if(!refresh){
							multiStateView.setViewState(0);
						}
						lOrder.clear();
						lOrder.addAll(lo);
						ocAdapter.notifyDataSetChanged();
					}else{
						multiStateView.setViewState(2);
					}
				}else{
					multiStateView.setViewState(2);
				}
				// Each success branch reaches this line, so the pull header is released whatever
				// the data was.
				pullLv.onPullDownRefreshComplete();
			}
			@Override
			public void requestFailed(Object msg) {
				// Both failure callbacks end the pull refresh, show state 1 and show the returned
				// message as a toast.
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
}
