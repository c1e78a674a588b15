/*
 * Shows the coach's current reservation. One POST keyed by the stored account id returns a
 * MyAppointment, which fills a count, a styled sentence with the date and exam name, and a list of
 * students. initAfter injects views, and initViews sets the title bar, wires the retry buttons and
 * makes the first request; there is no pull-to-refresh. setListView keeps the student list in
 * lstu. A MyAppointCallEvent carrying a row position looks the student up there and opens a
 * confirm dialog that places a phone call.
 */
package com.norlano.updriving.activity.coach;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.adapter.coach.MyAppointMentAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.coach.MyAppointStu;
import com.norlano.updriving.entity.coach.MyAppointment;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.event.caoch.MyAppointCallEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyAppointmentActivity extends BaseActivity {
	
	//view 
	private TitleBarView titleBarView;
	@ViewInject(R.id.appmt_multiStateView)
	private MultiStateView multiStateView;
	@ViewInject(R.id.mappmt_no)
	private TextView resultNo;
	@ViewInject(R.id.mappmt_content)
	private TextView resultContent;
	@ViewInject(R.id.mappmt_lv)
	private ListView mappmt_lv;
	private MyAppointMentAdapter mAdapter;
	
	/**
	 * Same list the adapter was built with, so a row position from MyAppointCallEvent indexes the
	 * right student; it stays null until a successful load reaches setListView.
	 */
	private List<MyAppointStu> lstu;
	
	//http
	private RequestUriBody uriBody;
	private HttpHandler<String> httpHandle;
	
	//dialog
	private CustomTipsDialog.Builder iBuilder;
	/**
	 * Kept as a field because the button listeners dismiss the dialog through this reference when
	 * clicked.
	 */
	private CustomTipsDialog cusdialog;
	
	/**
	 * Formats the reservation date as yyyy-MM-dd in the default time zone; the span offsets in
	 * setAppoints depend on the length this pattern produces.
	 */
	private SimpleDateFormat datef1 = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public int getLayoutResource() {
		return R.layout.activity_my_appointment;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		initViews();
	}

	public void initTitleBar(){
		titleBarView = getHeadbar();
		if(titleBarView != null){
			titleBarView.setLeftTvText("我的预约");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					back();
				}
			});
		}
	}
	
	public void initViews(){
		initTitleBar();
		// Retry from the empty state (2) or the failure state (1) reissues the request; unlike the
		// list screens, no loading state is set first.
		multiStateView.getView(2).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				getAppointData();
			}
		});
		multiStateView.getView(1).findViewById(R.id.mult_retry).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				getAppointData();
			}
		});
		getAppointData();
	}
	
	public void getAppointData(){
		uriBody = new RequestUriBody();
		// An account id missing from preferences is sent as an empty string.
		uriBody.addBodyParameter("id", PreferencesUtils.getString(
				getApplicationContext(), BSConstants.getInstance().AccountId, ""));
		HttpDataGetUtil.getActivityPostData(MyAppointmentActivity.this, uriBody, R.string.url_coachReservationInfo, httpHandle,
				false, new ResultRecall() {
					@Override
					public void resultSuccess(Object msg) {
						if (StringFnUtils.isNotEmpty(msg.toString())) {
							MyAppointment mAppt = JSON.parseObject(msg.toString(), MyAppointment.class);
							// A parsed object without an exam name counts as no reservation, so
							// the empty state shows and setAppoints, which needs the name, is
							// skipped.
							if(mAppt == null || !StringFnUtils.isNotEmpty(mAppt.getExamName())){
								multiStateView.setViewState(2);
							}else{
								multiStateView.setViewState(0);
								setAppoints(mAppt);
							}
						}else{
							multiStateView.setViewState(2);
						}
					}
					@Override
					public void requestFailed(Object msg) {
						super.requestFailed(msg);
						showToast(""+msg);
						multiStateView.setViewState(1);
					}
					@Override
					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
						showToast(""+msg);
						multiStateView.setViewState(1);
					}
				});
	}
	
	public void setAppoints(MyAppointment mAppt){
		// The empty-string prefix makes this the CharSequence overload of setText, whatever type
		// getNumber returns.
		resultNo.setText(""+mAppt.getNumber());
		ColorStateList redColors = ColorStateList.valueOf(0xffe29d55);
		String trueDate = datef1.format(new Date(mAppt.getDate()));
		int firstLength = trueDate.length();
		int secondLength = mAppt.getExamName().length();
		// The sentence is a two-character prefix, the date, a two-character joiner, the exam name
		// and a fixed tail, so the date spans from 2 to firstLength+2. With a ten-character date
		// it covers 2 to 12.
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder("请于"+trueDate+"到达"+mAppt.getExamName()+"进行模拟考试训练");
		//第2位到11位 
		spanBuilder.setSpan(new TextAppearanceSpan(null, 
				Typeface.NORMAL, DisplayUtil.sp2px(getApplicationContext(), 22.0F), redColors, null), 2, firstLength+2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
		// The exam name starts after the prefix, the date and the joiner, at firstLength+4; with a
		// ten-character date and a five-character name it covers 14 to 19. Both spans use a 22 sp
		// size and the same color.
		spanBuilder.setSpan(new TextAppearanceSpan(null, 
				Typeface.NORMAL, DisplayUtil.sp2px(getApplicationContext(), 22.0F), redColors, null), firstLength+4, firstLength+4+secondLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE); 
		resultContent.setText(spanBuilder);
		setListView(mAppt.getDataList());
	}
	
	public void setListView(List<MyAppointStu> lstu){
		this.lstu = lstu;
		// A new adapter is set on each load, so the list view shows exactly the rows in lstu.
		mAdapter = new MyAppointMentAdapter(lstu);
		mappmt_lv.setAdapter(mAdapter);
	}
	
	@Subscribe
	public void doCallStudent(MyAppointCallEvent event){
		// Name and phone both come from the row at the event's position in lstu.
		doCallTipsDialog(lstu.get(event.getPosition()).getName(), lstu.get(event.getPosition()).getPhone());
	}
	
	public void doCallTipsDialog(String name,final String phoneNum){
		iBuilder = new CustomTipsDialog.Builder(this);
		iBuilder.setTitle("提示");
		iBuilder.setMessage("确认要拨打" + name + "学员的电话"+phoneNum);
		// With setCancelable(false) and no cancel on an outside touch, only the two buttons close
		// the dialog.
		iBuilder.setCancelable(false);
		iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				cusdialog.dismiss();
			}
		});
		iBuilder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				cusdialog.dismiss();
				// ACTION_CALL dials straight away instead of opening the dialer, and it needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:"+phoneNum));
				startActivity(intent);
			}
		});
		// cusdialog is assigned before show, so the listeners above find it set when a button is
		// pressed.
		cusdialog = iBuilder.create();
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}
	
	public void back(){
		AppStackManager.getInstance().killActivity(this);
	}

	/**
	 * System back goes through back(), so the activity is removed through AppStackManager, the
	 * same as with the title-bar arrow.
	 */
	@Override
	public void onBackPressed() {
		back();
	}

}
