/*
 * Shows a student a strip of seven days starting from the server's current date, and lets them
 * book or cancel practice slots for the selected day. initAfter injects the views and reads the
 * coach name, then doInitView asks the server for the time. When it arrives, initListView builds
 * the day strip and runs getLClist for that day. Day taps and row actions arrive through Otto
 * @Subscribe methods: a day tap updates the selection and reloads, and a row action opens a
 * confirmation dialog before posting a booking or cancellation whose response replaces the slot
 * list. The fields strdate, posSelect, stuL and lcRequestSeq carry state between these steps.
 */
package com.norlano.updriving.activity.student;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.adapter.coach.StuLCAppointmentAdapter;
import com.norlano.updriving.adapter.student.StuPCAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.coach.DateStuLCAppointment;
import com.norlano.updriving.entity.coach.StuLearnCar;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.event.caoch.StuLCAppointmentEvent;
import com.norlano.updriving.event.student.StuPcEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StuPcActivity extends BaseActivity {
	// 布局式样
	@ViewInject(R.id.stupc_multiStateView)
	private MultiStateView multiStateView;

	// 教练名称
	@ViewInject(R.id.stupc_coach)
	private TextView stupc_coach;

	// 当前时间
	@ViewInject(R.id.stupc_date)
	private TextView stupc_date;

	// 日期选择
	@ViewInject(R.id.stupc_hgv)
	private GridView stupc_hgv;

	// 学车预约列表
	@ViewInject(R.id.stupc_itemlv)
	private ListView itemLv;

	private TitleBarView titleBarView;

	private RequestUriBody uriBody;

	private HttpHandler<String> httpHandle;

	private List<DateStuLCAppointment> listStuLC;
	private DateStuLCAppointment dateStuLC;
	private StuLCAppointmentAdapter stulcAdapter;

	/**
	 * Date in yyyy-MM-dd form sent as practiceDate; initDate sets it to the first day and
	 * doneDateSelect replaces it with the tapped day.
	 */
	private String strdate;

	/**
	 * Backs stuAdapter; successful responses clear and refill this same list so the adapter keeps
	 * its reference.
	 */
	private List<StuLearnCar> stuL;
	private StuPCAdapter stuAdapter;
	private String StuCoach;
   /**
    * Index into listStuLC of the highlighted day, 0 to 6, also used for the date shown in the
    * confirmation dialog.
    */
   private  int posSelect=0;
	/**
	 * Bumped on each getLClist call; each callback compares its captured value so only the newest
	 * query touches the view. Example: tapping two days quickly issues 1 and then 2, and a late
	 * reply to 1 is dropped.
	 */
	private int lcRequestSeq = 0;
	// 提示框
	private CustomTipsDialog cusdialog;
	private CustomTipsDialog.Builder iBuilder;

	@Override
	public int getLayoutResource() {
		return R.layout.activity_stu_pc;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		ViewUtils.inject(this);
		// 接受传递的教练名称
		StuCoach = getIntent().getExtras().getString("StuCoach", "");
		doInitView();

	}

	public void doInitView() {
		initTitleBar();
		// The day strip and slot list are built only after this reply arrives, not here.
		getSystemTime();
		initRefreshLoad();
		if (StringFnUtils.isNotEmpty(StuCoach)) {
			stupc_coach.setText("教练员-" + StuCoach);
		}

	}

	public void initTitleBar() {
		titleBarView = getHeadbar();
		if (titleBarView != null) {
			titleBarView.setLeftTvText("预约练车");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	/**
	 * Both retry buttons rerun the query for the current strdate; view state 2 is the empty view
	 * and 1 the failed view, matching how getLClist sets them.
	 */
	public void initRefreshLoad() {

		// 空数据状态
		multiStateView.getView(2).findViewById(
				R.id.mult_retry).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getLClist();
			}
		});

		// 加载失败状态
		multiStateView.getView(1).findViewById(
				R.id.mult_retry).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getLClist();
			}
		});

	}

	/**
	 * The server clock, not the device clock, decides which days are offered. Device time is used
	 * only when the reply text is empty. The failure callbacks only call super, so nothing is
	 * built on failure.
	 */
	public void getSystemTime() {
		uriBody = new RequestUriBody();
		HttpDataGetUtil.getActivityPostData(this, uriBody,
				R.string.url_currentTime, httpHandle, "获取系统日期",
				new ResultRecall() {

					public void resultSuccess(Object msg) {
						if (StringFnUtils.isNotEmpty(msg.toString())) {
							initListView(msg.toString());
						} else {
							initListView("" + System.currentTimeMillis());
						}

					}

					@Override
					public void requestFailed(Object msg) {
						super.requestFailed(msg);
					}

					@Override
					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
					}

				});
	}

	/**
	 * Fills listStuLC with seven consecutive days from the given epoch-millisecond time, with only
	 * the first marked clicked.
	 */
	public void initDate(String time) {
		int i;
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		// A non-numeric time string throws NumberFormatException here.
		cal.setTimeInMillis(Long.parseLong(time));

		// 当前日期
		SimpleDateFormat format = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
		SimpleDateFormat tempForm = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);

		// The header starts on the first day's year and month; doneDateSelect later switches it to
		// the tapped day's.
		stupc_date.setText(format.format(cal.getTime()));
		strdate = tempForm.format(cal.getTime());

		listStuLC = new ArrayList<DateStuLCAppointment>();
		for (i = 0; i < 7; i++) {
			dateStuLC = new DateStuLCAppointment();
			if (i == 0) {
				dateStuLC.setClick(true);
			} else {
				dateStuLC.setClick(false);
			}

			dateStuLC.setDateStr(cal.get(Calendar.DATE) + "");
			// 星期
			switch (cal.get(Calendar.DAY_OF_WEEK) - 1) {
			case 0:
				dateStuLC.setWeekStr("周日");
				break;
			case 1:
				dateStuLC.setWeekStr("周一");
				break;
			case 2:
				dateStuLC.setWeekStr("周二");
				break;
			case 3:
				dateStuLC.setWeekStr("周三");
				break;
			case 4:
				dateStuLC.setWeekStr("周四");
				break;
			case 5:
				dateStuLC.setWeekStr("周五");
				break;
			case 6:
				dateStuLC.setWeekStr("周六");
				break;
			}
			// Each day keeps its own year-month text so the header stays correct when the seven
			// days cross a month boundary.
			dateStuLC.setYearMStr(format.format(cal.getTime()));
			dateStuLC.setTempMStr(tempForm.format(cal.getTime()));
			listStuLC.add(dateStuLC);

			// Calendar is lenient by default, so an out-of-range day rolls over: Jan 31 set to
			// DATE 32 becomes Feb 1.
			cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
		}
	}

	public void initListView(String time) {
		initDate(time);

		stupc_hgv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		stulcAdapter = new StuLCAppointmentAdapter(listStuLC);
		stupc_hgv.setAdapter(stulcAdapter);


		// Queries slots for strdate, which initDate has just set to the first day.
		getLClist();

		stuL = new ArrayList<StuLearnCar>();
		stuAdapter = new StuPCAdapter(this, stuL);
		itemLv.setAdapter(stuAdapter);

	}

	public void getLClist() {
		// State 3 is shown while the query is in flight.
		multiStateView.setViewState(3);
		uriBody = new RequestUriBody();
		uriBody.addBodyParameter("id", PreferencesUtils.getString(
				getApplicationContext(),
				BSConstants.getInstance().AccountId, ""));
		uriBody.addBodyParameter("practiceDate", strdate);
		// Captured by the callbacks below so they can tell whether a newer query has started
		// since.
		final int reqSeq = ++lcRequestSeq;
		HttpDataGetUtil.getActivityPostData(this, uriBody,
				R.string.url_practicequery, httpHandle, false,
				new ResultRecall() {

					public void resultSuccess(Object msg) {
						if (reqSeq != lcRequestSeq) {
							return;
						}
						if (StringFnUtils.isNotEmpty(msg.toString())) {
							// The body is parsed as a JSON array of slots. A non-empty result
							// replaces the list and shows content; null or empty shows the empty
							// view.
							List<StuLearnCar> tempL = JSON.parseArray(msg
									.toString(), StuLearnCar.class);
							if (tempL != null && tempL.size() > 0) {
								multiStateView
										.setViewState(0);
								stuL.clear();
								stuL.addAll(tempL);
								stuAdapter.notifyDataSetChanged();
							} else {
								multiStateView
										.setViewState(2);
							}

						} else {
							multiStateView
									.setViewState(2);
						}
					}

					@Override
					public void requestFailed(Object msg) {
						if (reqSeq != lcRequestSeq) {
							return;
						}
						super.requestFailed(msg);
						multiStateView
								.setViewState(1);
					}

					@Override
					public void resultFailed(Object code, Object msg) {
						if (reqSeq != lcRequestSeq) {
							return;
						}
						super.resultFailed(code, msg);
						multiStateView
								.setViewState(1);
					}

				});

	}

	// 选择日期后刷新列表
	@Subscribe()
	public void doneDateSelect(StuLCAppointmentEvent event) {

		// Clears every flag first so exactly one day is highlighted.
		for (int i = 0; i < listStuLC.size(); i++) {
			listStuLC.get(i).setClick(false);
		}
		// The event position must be a valid index into listStuLC, 0 to 6, or get throws.
		posSelect =event.getPosition();
		listStuLC.get(posSelect).setClick(true);
		stulcAdapter.notifyDataSetChanged();
		stupc_date.setText(listStuLC.get(posSelect).getYearMStr() + "");
		// strdate is updated before getLClist so the query uses the newly chosen day.
		strdate = listStuLC.get(posSelect).getTempMStr();
		getLClist();

	}

	// 执行预约操作
	@Subscribe()
	public void doAppointEvent(StuPcEvent event) {
		// State 2 means the slot is full and only shows a toast. State 0 opens the booking dialog,
		// and any other value opens the cancel dialog in doFunctionTips.
		if (event.getState() != 2) {
			doFunctionTips(event.getPosition(), event.getState());
		} else {
			showToast("预约已满，请换个时间再预约");
		}

	}

	/**
	 * position indexes stuL for the slot and posSelect gives the date. Both dialogs share the
	 * cusdialog field, which is assigned just before show, so the button handlers can dismiss it.
	 */
	public void doFunctionTips(final int position, final int state) {
		if (state == 0) {
			iBuilder = new CustomTipsDialog.Builder(this);
			iBuilder.setTitle("提示");
			iBuilder.setMessage("您将预约" + listStuLC.get(posSelect).getTempMStr() + " "
					+ stuL.get(position).getBeginTime() + "—"
					+ stuL.get(position).getEndTime() + "时间段的"
					+ getSubjectTitle(stuL.get(position).getSubjectType()) + "项目？");

			iBuilder.setCancelable(false);
			iBuilder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							cusdialog.dismiss();
						}
					});

			iBuilder.setPositiveButton("知道了",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							cusdialog.dismiss();
							// Sends the tapped slot's id; the reply replaces the slot list in
							// doSureAppoint.
							doSureAppoint(stuL.get(position).getId());
						}
					});
		} else {
			// 提示
			iBuilder = new CustomTipsDialog.Builder(this);

			iBuilder.setTitle("提示");
			iBuilder.setMessage("您将取消" + listStuLC.get(posSelect).getTempMStr()
					+ " " + stuL.get(position).getBeginTime() + "—"
					+ stuL.get(position).getEndTime() + "时间段的"
					+ getSubjectTitle(stuL.get(position).getSubjectType()) + "项目？");
			iBuilder.setCancelable(false);
			iBuilder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							cusdialog.dismiss();
						}
					});

			iBuilder.setPositiveButton("知道了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							cusdialog.dismiss();
							doCancleAppoint(stuL.get(position).getId());
						}
					});
		}

		cusdialog = iBuilder.create();
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}

	// 科目名称
	public String getSubjectTitle(String subId) {
		String returnStr = "";
		if ("1".equals(subId)) {
			returnStr = "科目二练习";
		} else if ("2".equals(subId)) {
			returnStr = "科目三练习";
		} else {
			returnStr = "考前训练";
		}
		return returnStr;
	}

	// 进行预约点击事件
	public void doSureAppoint(String scheduleId) {

		// Books the slot for the stored account id. A successful reply carries the refreshed slot
		// list, which is handled exactly as in getLClist.
		uriBody = new RequestUriBody();
		uriBody.addBodyParameter("id", PreferencesUtils.getString(
				getApplicationContext(),
				BSConstants.getInstance().AccountId, ""));
		uriBody.addBodyParameter("scheduleId", scheduleId);
		HttpDataGetUtil.getActivityPostData(this, uriBody,
				R.string.url_practiceapply, httpHandle, "提交预约信息",
				new ResultRecall() {

					public void resultSuccess(Object msg) {
						showToast("预约成功");
						if (StringFnUtils.isNotEmpty(msg.toString())) {
							List<StuLearnCar> tempL = JSON.parseArray(msg
									.toString(), StuLearnCar.class);
							if (tempL != null && tempL.size() > 0) {
								multiStateView
										.setViewState(0);
								stuL.clear();
								stuL.addAll(tempL);
								stuAdapter.notifyDataSetChanged();
							} else {
								multiStateView
										.setViewState(2);
							}

						} else {
							multiStateView
									.setViewState(2);
						}

					}

					@Override
					public void requestFailed(Object msg) {
						super.requestFailed(msg);
						// Shows the failure message text returned by the request helper.
						showToast("" + msg.toString());
					}

					@Override
					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
						showToast("" + msg.toString());
					}


				});

	}

	// 进行预约取消点击事件
	public void doCancleAppoint(String scheduleId) {
		// Mirrors doSureAppoint, but posts to the cancel endpoint with the same id and scheduleId
		// pair.
		uriBody = new RequestUriBody();
		uriBody.addBodyParameter("id", PreferencesUtils.getString(
				getApplicationContext(),
				BSConstants.getInstance().AccountId, ""));
		uriBody.addBodyParameter("scheduleId", scheduleId);
		HttpDataGetUtil.getActivityPostData(this, uriBody,
				R.string.url_practicecancel, httpHandle, "提交预约信息",
				new ResultRecall() {

					public void resultSuccess(Object msg) {
						showToast("取消成功");
						if (StringFnUtils.isNotEmpty(msg.toString())) {
							List<StuLearnCar> tempL = JSON.parseArray(msg
									.toString(), StuLearnCar.class);
							if (tempL != null && tempL.size() > 0) {
								multiStateView
										.setViewState(0);
								stuL.clear();
								stuL.addAll(tempL);
								stuAdapter.notifyDataSetChanged();
							} else {
								multiStateView
										.setViewState(2);
							}

						} else {
							multiStateView
									.setViewState(2);
						}

					}

					@Override
					public void requestFailed(Object msg) {
						super.requestFailed(msg);
						showToast("" + msg.toString());
					}

					@Override
					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
						showToast("" + msg.toString());
					}

				});

	}

	// 返回键
	public void back() {
		// Finishing goes through AppStackManager; onBackPressed routes the system back key here
		// too, so both exits take the same path.
		AppStackManager.getInstance().killActivity(this);
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
