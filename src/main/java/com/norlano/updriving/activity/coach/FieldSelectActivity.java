/*
 * Lets the user pick an exam field from a list returned by a POST for the chosen city and the
 * search text, shown in a pull-to-refresh list inside a MultiStateView. initAfter injects the
 * views. initView then fills the city label from preferences and wires the retry buttons, and
 * initListView binds the adapter to fieldList and starts the first refresh. Every load goes
 * through getFieldList, whose success callback refills fieldList in place, so the adapter keeps
 * the same list object and only needs notifyDataSetChanged. A city picked elsewhere comes back as
 * a HallCitySelectEvent that updates the label, and the next search reads that label.
 */
package com.norlano.updriving.activity.coach;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.CitySelectActivity;
import com.norlano.updriving.adapter.coach.FieldSelectAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.entity.student.ExamFieldEntity;
import com.norlano.updriving.event.caoch.HallCitySelectEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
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
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FieldSelectActivity extends BaseActivity {

	//view
	@ViewInject(R.id.select_hall_city)
	private TextView cityTv;
	@ViewInject(R.id.select_hall_edit)
	private EditText editSearch;
	@ViewInject(R.id.select_hall_lv)
	private PullToRefreshListView selectlv;
	private ListView lview;
	@ViewInject(R.id.selectfield_multiStateView)
	private MultiStateView multiStateView;

	//list
	private FieldSelectAdapter hsAdapter;
	/**
	 * Created once in initListView and shared with hsAdapter; getFieldList clears and refills it
	 * rather than replacing it, so the adapter's reference stays valid.
	 */
	private List<ExamFieldEntity> fieldList;

	//http
	private RequestUriBody uriBody;
	private HttpHandler<String> httpHandle;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_fieldselect;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		initView();
	}

	@OnClick(R.id.title_bar_left_iv)
	public void doBack(View view){
		back();
	}

	@OnClick(R.id.select_hall_city)
	public void docitySelect(View view){
		Bundle bundle = new Bundle();
		// Passes HallCitySelectEvent's class name under the CityEventClazz key; doneCitySelect
		// below handles that event type.
		bundle.putString(BSConstants.getInstance().CityEventClazz, HallCitySelectEvent.class.getName());
		openActivity(CitySelectActivity.class,bundle);
	}

	@OnClick(R.id.select_hall_search)
	public void doFieldSearch(View view){
		// Searching reuses the pull-down refresh, whose listener calls getFieldList(true) with the
		// current city and edit text.
		selectlv.doPullRefreshing(true, 500L);
	}

	@Subscribe
	public void doneCitySelect(HallCitySelectEvent event){
		// Only the label changes; the list reloads on the next search or pull-down, since
		// getFieldList reads the city from cityTv.
		cityTv.setText(event.getCity());
	}

	public void initView(){
		// Starts from the city stored under LocationCity, falling back to a fixed default city
		// when none is saved.
		cityTv.setText(PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().LocationCity,"北京"));
		// Views 2 and 1 are the states set for an empty result and for a failed request; both
		// retry through getFieldList(false), the non-pull path.
		multiStateView.getView(2).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFieldList(false);
			}
		});
		multiStateView.getView(1).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFieldList(false);
			}
		});
		initListView();
	}

	public void initListView(){
		selectlv.setPullLoadEnabled(false);
		selectlv.setScrollLoadEnabled(false);
		selectlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getFieldList(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		lview = selectlv.getRefreshableView();
		lview.setVerticalScrollBarEnabled(false);
		lview.setDivider(null);
		fieldList = new ArrayList<ExamFieldEntity>();
		hsAdapter = new FieldSelectAdapter(fieldList);
		lview.setAdapter(hsAdapter);
		// Starts the first load through the refresh listener set above, so it has to come after
		// setOnRefreshListener and setAdapter.
		selectlv.doPullRefreshing(true, 500L);
	}

	/**
	 * refresh is true when called from pull-down; then state 3 is not shown and only the refresh
	 * indicator shows progress. false shows state 3 first. Either way state 0 is shown once data
	 * arrives.
	 */
	public void getFieldList(Boolean refresh){
		if(refresh == false){
			multiStateView.setViewState(3);
		}
		uriBody = new RequestUriBody();
		// The request takes whatever text cityTv and editSearch show now; an empty search box
		// sends an empty examName.
		uriBody.addBodyParameter("areaName", ""+cityTv.getText().toString());
		uriBody.addBodyParameter("examName", ""+editSearch.getText().toString());
		uriBody.addBodyParameter("type","2");
		HttpDataGetUtil.getActivityPostData(FieldSelectActivity.this, uriBody, R.string.url_chooseExamSpace, httpHandle, false, new ResultRecall() {

			@Override
			public void resultSuccess(Object msg) {
				if(StringFnUtils.isNotEmpty(msg.toString())){
					List<ExamFieldEntity> fList = JSON.parseArray(msg.toString(), ExamFieldEntity.class);

					// A null or empty list switches to state 2 but leaves the earlier rows in
					// fieldList.
					if(fList == null || fList.size() <= 0){
						multiStateView.setViewState(2);
					}else{
						multiStateView.setViewState(0);
						fieldList.clear();
						fieldList.addAll(fList);
						hsAdapter.notifyDataSetChanged();
					}
				}else{
					multiStateView.setViewState(2);
				}
				// Reached on every success path, and both failure callbacks make the same call, so
				// the refresh indicator always stops.
				selectlv.onPullDownRefreshComplete();
			}

			@Override
			public void requestFailed(Object msg) {
				super.requestFailed(msg);
				// The empty-string prefix turns a null msg into the text "null" instead of
				// failing.
				showToast(""+msg);
				selectlv.onPullDownRefreshComplete();
				multiStateView.setViewState(1);
			}

			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				showToast(""+msg);
				selectlv.onPullDownRefreshComplete();
				multiStateView.setViewState(1);
			}

		});
	}

	public void back(){
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}

}
