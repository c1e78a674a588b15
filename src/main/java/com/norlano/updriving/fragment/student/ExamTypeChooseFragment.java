/*
 * Loads the exam subjects for the exam id held in ExamCarAppointmentActivity.cacheMap and shows
 * them in a pull-to-refresh list. initAfter injects the views, then initViews wires the retry
 * buttons and initListView builds the list and starts a refresh. Every load runs through
 * getExamFieldList. It posts the exam id and stored account id, refills typeList in place for the
 * adapter, writes the server's need-pay flag back into cacheMap and picks a MultiStateView state
 * from the outcome.
 */
package com.norlano.updriving.fragment.student;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.ExamCarAppointmentActivity;
import com.norlano.updriving.adapter.student.TypeSelectAdapter;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.ExamNeedPay;
import com.norlano.updriving.entity.student.ExamTypeEntity;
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
 * 考试预约-考试项目选择
 */
public class ExamTypeChooseFragment extends BaseFragment{
	
	@ViewInject(R.id.frgtype_lv)
	private PullToRefreshListView tlv;
	private ListView lview;
	private TypeSelectAdapter tAdapter;
	private List<ExamTypeEntity> typeList;
	private HttpHandler<String> httpHandle;
	private RequestUriBody uriBody;
	@ViewInject(R.id.frgtype_multiStateView)
	private MultiStateView multiStateView;
	
	public static ExamTypeChooseFragment newInstance(){
		ExamTypeChooseFragment etcFragment = new ExamTypeChooseFragment();
		return etcFragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_examtype;
	}

	@Override
	public void initAfter() {
		// Injection has to come first, because tlv and multiStateView stay null until ViewUtils
		// fills the @ViewInject fields from the content view.
		ViewUtils.inject(this, getContentView());
		initViews();
	}
	

	/**
	  *功能描述:初始化界面
	  */
	public void initViews(){
		// The retry buttons on state 2 (empty data) and state 1 (failed request) both reload with
		// refresh=false, so state 3 is shown while the request runs.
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
	
	/**
	  *功能描述:初始化列表
	  */
	public void initListView(){
		tlv.setPullLoadEnabled(false);
		tlv.setScrollLoadEnabled(false);
		tlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getExamFieldList(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		lview =  tlv.getRefreshableView();
        lview.setVerticalScrollBarEnabled(false);
        lview.setDivider(null);
        // The adapter holds this same list instance, so later loads clear and refill it rather
        // than assigning a new list.
        typeList = new ArrayList<ExamTypeEntity>();
        tAdapter = new TypeSelectAdapter(typeList);
        lview.setAdapter(tAdapter);
		// Triggers a pull-down refresh from code, so the first load comes through the listener
		// above as getExamFieldList(true).
		tlv.doPullRefreshing(true, 500);
	}
	
	
	/**
	  *功能描述:获取考试项目列表数据
	  *@param refresh 是否为下拉刷新
	  */
	public void getExamFieldList(final Boolean refresh){
		// Only retry-button loads switch to state 3. A pull-down load leaves the current state
		// view alone until its result arrives.
		if(!refresh){
			multiStateView.setViewState(3);
		}
		uriBody = new RequestUriBody();
		// Precondition: cacheMap must already hold "ExamID", and its toString() value is sent as
		// examId.
		uriBody.addBodyParameter("examId", ExamCarAppointmentActivity.cacheMap.get("ExamID").toString());
		uriBody.addBodyParameter("id", PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
		HttpDataGetUtil.getFragmentPostData(this, uriBody, R.string.url_chooseSubject, httpHandle, false, new ResultRecall(){
			@Override
			public void resultSuccess(Object msg) {
				if(StringFnUtils.isNotEmpty(msg.toString())){
					ExamNeedPay npay = JSON.parseObject(msg.toString(), ExamNeedPay.class);
					// A body with a null or empty subject list counts as no data. State 2 is shown
					// and typeList keeps the rows it had before.
					if(npay != null && npay.getSubjects() != null && npay.getSubjects().size() > 0){
						if(!refresh){
							multiStateView.setViewState(0);
						}
						// The need-pay flag is shared with the rest of the appointment flow
						// through cacheMap, and it is only updated when at least one subject came
						// back.
						ExamCarAppointmentActivity.cacheMap.put("NeedPay", npay.isNeedPay());
						typeList.clear();
						typeList.addAll(npay.getSubjects());
						tAdapter.notifyDataSetChanged();
					}else{
						multiStateView.setViewState(2);
					}
				}else{
					multiStateView.setViewState(2);
				}
				tlv.onPullDownRefreshComplete();
			}
			@Override
			public void requestFailed(Object msg) {
				// Both failure callbacks show a toast, end the pull refresh and show state 1,
				// whose retry button reloads.
				super.requestFailed(msg);
				showToast(msg + "");
				tlv.onPullDownRefreshComplete();
				multiStateView.setViewState(1);
			}

			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				showToast(msg + "");
				tlv.onPullDownRefreshComplete();
				multiStateView.setViewState(1);
			}
		});
	}
	
	
	
}
