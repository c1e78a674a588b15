/*
 * Lists the students booked on one practice schedule. scheduleId comes from the launching intent,
 * and each load POSTs it with the stored account id and refills lmystu in place for the
 * pull-to-refresh list. initAfter reads the extra before doInitViews, because initListView starts
 * the first refresh and the request needs scheduleId. A PCStuEvent carrying a row position picks a
 * student from lmystu and opens a confirm dialog that places a phone call.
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
import com.norlano.updriving.adapter.coach.PCAppAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.coach.StudentLPC;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.event.caoch.PCStuEvent;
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

public class MyPcAppStuActivity extends BaseActivity {

	//view
	@ViewInject(R.id.mystupc_lv)
	private PullToRefreshListView mystupc_lv;
	private ListView lview;
	@ViewInject(R.id.mystupc_multiStateView)
	private MultiStateView multiStateView;

	private TitleBarView titleBarView;
	private PCAppAdapter myStuAdapter;
	private List<StudentLPC> lmystu;
	/**
	 * Set once in initAfter and sent with every request.
	 */
	private String scheduleId;
	//http
	private RequestUriBody uriBody;
	private HttpHandler<String> httpHandle;
	//dialog
	private CustomTipsDialog.Builder iBuilder;
	private CustomTipsDialog cusdialog;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_my_pc_appointment;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		// The launching intent must carry extras; a missing scheduleId key yields an empty string.
		scheduleId = getIntent().getExtras().getString("scheduleId", "");
		doInitViews();
	}

	public void doInitViews(){
		initTitleBar();
		// Both retries pass false, so the loading state 3 shows while the request runs and state 0
		// is set on success.
		multiStateView.getView(2).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				getExamFieldList(false);
			}
		});
		multiStateView.getView(1).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				getExamFieldList(false);
			}
		});
		initListView();
	}

	public void initTitleBar(){
		titleBarView = getHeadbar();
		if(titleBarView != null){
			titleBarView.setLeftTvText("预约学员");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					back();
				}
			});
		}
	}

	public void initListView(){
		mystupc_lv.setPullLoadEnabled(false);
		mystupc_lv.setScrollLoadEnabled(false);
		mystupc_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getExamFieldList(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		lview = mystupc_lv.getRefreshableView();
		lview.setVerticalScrollBarEnabled(false);
		lview.setDivider(null);
		// Created once and shared with myStuAdapter; getExamFieldList clears and refills it, so
		// the adapter's reference stays valid and indexes into lmystu match the rows.
		lmystu = new ArrayList<StudentLPC>();
		myStuAdapter = new PCAppAdapter(lmystu);
		lview.setAdapter(myStuAdapter);
		// The first load goes through this refresh, whose listener calls getExamFieldList(true).
		mystupc_lv.doPullRefreshing(true, 500L);
	}

	/**
	 * Retries pass false: state 3 shows first and state 0 is set on success. Pull-down passes
	 * true, where only the refresh indicator shows progress and a successful load leaves the state
	 * view as it was.
	 */
	public void getExamFieldList(Boolean multiStage){
		if(multiStage == false){
			multiStateView.setViewState(3);
		}
		uriBody = new RequestUriBody();
		uriBody.addBodyParameter("id", PreferencesUtils.getString(
				getApplicationContext(), BSConstants.getInstance().AccountId, ""));
		uriBody.addBodyParameter("scheduleId",scheduleId);
		HttpDataGetUtil.getActivityPostData(MyPcAppStuActivity.this, uriBody, R.string.url_practicestudents, httpHandle, false, new ResultRecall() {
			@Override
			public void resultSuccess(Object msg) {
				if(StringFnUtils.isNotEmpty(msg.toString())){
					List<StudentLPC> tempList = JSON.parseArray(msg.toString(), StudentLPC.class);
					// Only a non-empty result replaces the rows; a null or empty one sets state 2
					// and keeps the previous rows in lmystu.
					if(tempList!= null && tempList.size()> 0){
						if(multiStage == false){
							multiStateView.setViewState(0);
						}
						lmystu.clear();
						lmystu.addAll(tempList);
						myStuAdapter.notifyDataSetChanged();
					}else{
						multiStateView.setViewState(2);
					}
				}else{
					multiStateView.setViewState(2);
				}
				// Reached on both success paths, and the failure callbacks also stop the
				// indicator, so a pull-down never keeps spinning.
				mystupc_lv.onPullDownRefreshComplete();
			}

			@Override
			public void requestFailed(Object msg) {
				super.requestFailed(msg);
				// The empty-string prefix turns a null msg into the text "null".
				showToast(""+msg);
				multiStateView.setViewState(1);
				mystupc_lv.onPullDownRefreshComplete();
			}

			@Override
			public void resultFailed(Object code, Object msg) {
				super.resultFailed(code, msg);
				showToast(""+msg);
				multiStateView.setViewState(1);
				mystupc_lv.onPullDownRefreshComplete();
			}
		});
	}

	@Subscribe
	public void doCallStudent(PCStuEvent event){
		// The position must refer to lmystu, the list the adapter shows.
		doCallTipsDialog(lmystu.get(event.getPosition()).getName(), lmystu.get(event.getPosition()).getPhone());
	}

	public void doCallTipsDialog(String name,final String phoneNum){
		iBuilder = new CustomTipsDialog.Builder(this);
		iBuilder.setTitle("提示");
		// The message is built from the student's name and phone number.
		iBuilder.setMessage("确认要拨打" + name + "学员的电话"+phoneNum);
		iBuilder.setCancelable(false);
		iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				cusdialog.dismiss();
			}
		});
		// Dismisses before starting the call; cusdialog is assigned by create below, before show,
		// so the field is set whenever a button fires.
		iBuilder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				cusdialog.dismiss();
				// ACTION_CALL places the call directly, which needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:"+phoneNum));
				startActivity(intent);
			}
		});
		cusdialog = iBuilder.create();
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}

	public void back(){
		AppStackManager.getInstance().killActivity(this);
	}

	/**
	 * System back takes the same AppStackManager path as the title-bar arrow.
	 */
	@Override
	public void onBackPressed() {
		back();
	}

}
