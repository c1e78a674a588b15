/*
 * Lists hospitals near the stored location in a pull-to-refresh list, and opens map navigation to
 * one of them when a HospitalNavigationEvent arrives. initAfter injects the views, and initView
 * wires the retry buttons and the list, then starts a refresh. getHospitalList posts the
 * coordinates, refills pList in place and chooses a MultiStateView state. doNavigation indexes
 * into the same pList, so event positions must match the adapter's rows.
 */
package com.norlano.updriving.fragment.student;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.AMapNavigationActivity;
import com.norlano.updriving.adapter.student.PhysicalExamAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.HosPital;
import com.norlano.updriving.event.student.HospitalNavigationEvent;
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
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检医院列表
 */
public class PhysicalExFragment extends BaseFragment{
	@ViewInject(R.id.fpe_lv)
	private PullToRefreshListView pullLv;
	private HttpHandler<String> httpHandle;
	private RequestUriBody uriBody;
	private List<HosPital> pList;
	private PhysicalExamAdapter peAdapter;
	private ListView lview;
	@ViewInject(R.id.fpe_multiStateView)
	private MultiStateView multiStateView;
	
	public static PhysicalExFragment newInstance(){
		PhysicalExFragment peFragment = new PhysicalExFragment();
		return peFragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_physicalex;
	}

	@Override
	public void initAfter() {
		// This must run before initView, which dereferences the injected multiStateView and
		// pullLv.
		ViewUtils.inject(this, getContentView());
		initView();
	}

	
	/**
	  *功能描述:初始化控件
	  */
	public void initView(){
		// Retry on state 2 (empty result) or state 1 (failed request) reloads with refresh=false,
		// which shows state 3 while waiting.
		multiStateView.getView(2).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHospitalList(false);
			}
		});
		
		multiStateView.getView(1).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHospitalList(false);
			}
		});
		// Pull-up and scroll loading are off: the whole list comes from one request with no paging
		// parameter.
		pullLv.setPullLoadEnabled(false);
		pullLv.setScrollLoadEnabled(false);
		pullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getHospitalList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		lview = pullLv.getRefreshableView();
		lview.setVerticalScrollBarEnabled(false);
		lview.setDivider(null);
		// pList is shared with the adapter and with doNavigation, so loads clear and refill it
		// instead of replacing it.
		pList = new ArrayList<HosPital>();
		peAdapter = new PhysicalExamAdapter(getApplicationContext(),pList);
		lview.setAdapter(peAdapter);
		pullLv.doPullRefreshing(true, 500);
	}
	
	/**
	  *功能描述:按当前经纬度获取医院列表
	  *@param refresh 是否为下拉刷新
	  */
	public void getHospitalList(final Boolean refresh){
		if(!refresh){
			multiStateView.setViewState(3);
		}
		uriBody = new RequestUriBody();
		// The stored value is "longitude,latitude". The default "," splits to an empty array
		// because trailing empty strings are dropped, so its length is 0 and zeros are sent.
		// "113.2,23.1" gives two non-empty parts and is sent as is. "113.2," gives one part and
		// ",23.1" gives an empty first part, so both fall back to "0","0".
		String[] lonlat = PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().lonlat, ",").split(",");
		if(lonlat.length == 2){
			if(StringFnUtils.isNotEmpty(lonlat[0]) && StringFnUtils.isNotEmpty(lonlat[1])){
				uriBody.addBodyParameter("longitude", lonlat[0]);
				uriBody.addBodyParameter("latitude", lonlat[1]);
			}else{
				uriBody.addBodyParameter("longitude", "0");
				uriBody.addBodyParameter("latitude", "0");
			}
		}else{
			uriBody.addBodyParameter("longitude", "0");
			uriBody.addBodyParameter("latitude", "0");
		}
		HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_hospital, httpHandle, false, new ResultRecall() {

			@Override
			public void resultSuccess(Object msg) {
				if(StringFnUtils.isNotEmpty(msg.toString())){
					List<HosPital> tempHos = JSON.parseArray(msg.toString(), HosPital.class);
					// A null or empty array shows state 2 and leaves the earlier rows in pList.
					if(tempHos != null && tempHos.size() > 0){
						if(!refresh){
							multiStateView.setViewState(0);
						}
						pList.clear();
						pList.addAll(tempHos);
						peAdapter.notifyDataSetChanged();
					}else{
						multiStateView.setViewState(2);
					}
				}else{
					multiStateView.setViewState(2);
				}
				pullLv.onPullDownRefreshComplete();
			}
			@Override
			public void requestFailed(Object msg) {
				// Failures here end the pull refresh and show state 1 without a toast.
				super.requestFailed(msg);
				pullLv.onPullDownRefreshComplete();
				multiStateView.setViewState(1);
			}

			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				pullLv.onPullDownRefreshComplete();
				multiStateView.setViewState(1);
			}
		});
	}
	
	/**
	  *功能描述:接收导航事件
	  */
	@Subscribe
	public void doNavigation(HospitalNavigationEvent event){
		HosPital hosPital = pList.get(event.getPosition());
		// Navigation needs a hospital with nonzero latitude and longitude, plus a non-empty stored
		// latlon preference; this is a different key from the lonlat one used for the request.
		// Otherwise a toast says navigation isn't possible.
		if(hosPital != null && hosPital.getLatitude() != 0.0 && hosPital.getLongitude() != 0.0 && StringFnUtils.isNotEmpty(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().latlon, ""))){
			Bundle bundle = new Bundle();
			// The destination goes under the latlon key as "latitude,longitude", the reverse of
			// the order sent in the hospital request.
			bundle.putString(BSConstants.getInstance().latlon, hosPital.getLatitude()+","+hosPital.getLongitude());
			openActivity(AMapNavigationActivity.class, bundle, BaseActivity.PendingType.NONE);
		}else{
			showToast("无法导航");
		}
	}
}
