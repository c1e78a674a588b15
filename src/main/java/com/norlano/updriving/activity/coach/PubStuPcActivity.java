/*
 * Lets a coach view, publish and delete practice-driving slots for one of seven days. Startup
 * fetches the server clock, builds a seven-day strip from it and loads the slots of the first day.
 * Selecting another day, publishing from the pop-up form and deleting through the swipe menu all
 * go through the server with the account id from preferences. The selected day lives in strdate
 * and the strip in listStuLC, both shared by the requests, and stuL backs the swipe list so
 * replies refresh it in place.
 */
package com.norlano.updriving.activity.coach;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.adapter.coach.StuLCAppointmentAdapter;
import com.norlano.updriving.adapter.coach.StuLCPubAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.coach.DateStuLCAppointment;
import com.norlano.updriving.entity.coach.StuLcPopEvent;
import com.norlano.updriving.entity.coach.StuLearnCar;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.event.caoch.StuLCAppointmentEvent;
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
import com.norlano.updriving.view.sidelistview.SwipeMenu;
import com.norlano.updriving.view.sidelistview.SwipeMenuCreator;
import com.norlano.updriving.view.sidelistview.SwipeMenuItem;
import com.norlano.updriving.view.sidelistview.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 教练发布练车时间页
 *
 */
public class PubStuPcActivity extends BaseActivity{
	
	/**
	 * Switched between states by number: 3 before each query, 0 when slots exist, 2 when the day
	 * has none, 1 when the query fails.
	 */
	@ViewInject(R.id.stulcap_multiStateView)
	private MultiStateView multiStateView;
	private TitleBarView titleBarView;
	/**
	 * Rows shown in the swipe list; replaced wholesale on a query or publish reply and shrunk by
	 * one on a delete, so list positions match indices here.
	 */
	private List<StuLearnCar>stuL;
	@ViewInject(R.id.stulcap_date)
	private TextView stulcap_date;
	@ViewInject(R.id.stulcap_hgv)
	private GridView stulcap_hgv;
	@ViewInject(R.id.stulcap_itemlv)
	private SwipeMenuListView itemLv;
	
	private DateStuLCAppointment dateStuLC;
	/**
	 * The seven day cells of the strip, in date order; exactly one has its click flag set.
	 */
	private List<DateStuLCAppointment>listStuLC;
	private StuLCAppointmentAdapter stulcAdapter;
	private StuLCPubAdapter stuAdapter;
	private RequestUriBody uriBody;
	private HttpHandler<String> httpHandle;
	
	/**
	 * Selected day as yyyy-MM-dd, sent as practiceDate when querying and publishing; set by
	 * initDate and by each day selection.
	 */
	private String strdate;
	private CustomTipsDialog.Builder iBuilder;
	private CustomTipsDialog cusdialog;
	@Override
	public int getLayoutResource() {
		return R.layout.activity_pubstu_pc;
	}

	@Override
	public void initAfter(Bundle savedInstanceState) {
		// Binds the annotated views; it must run before initRefreshLoad, which touches
		// multiStateView.
		ViewUtils.inject(this);
		initTitleBar();
		// Everything list-related waits for the server time: the strip and the first query are
		// built inside this request's success callback.
		getSystemTime();
		initRefreshLoad();
	}
	public void initTitleBar(){
		titleBarView =getHeadbar();
		if(titleBarView!=null){
			titleBarView.setLeftTvText("练车预约");
			titleBarView.doLeftImgClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
			
		}
	}
	/**
	 * 初始化重新加载数据
	 */
	public void initRefreshLoad() {
		// Both the empty view (state 2) and the failure view (state 1) carry a retry button that
		// repeats the query for the currently selected day.
		multiStateView.getView(2)
				.findViewById(R.id.mult_retry)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getLClist();
					}
				});
		multiStateView.getView(1)
				.findViewById(R.id.mult_retry)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getLClist();
					}
				});
	}
	/**
	 * 初始化日期
	 * @param time
	 */
	public void initDate(String time) {
		// The time text must be a decimal millisecond count; other text makes parseLong throw.
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		cal.setTimeInMillis(Long.parseLong(time));
		SimpleDateFormat format = new SimpleDateFormat("yyyy年M月",
				Locale.CHINA);
		SimpleDateFormat tempForm = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		stulcap_date.setText(format.format(cal.getTime()));
		strdate = tempForm.format(cal.getTime());
		listStuLC = new ArrayList<DateStuLCAppointment>();
		// Builds seven consecutive days starting at the given one; only the first starts selected,
		// matching the strdate set just above.
		for (int i = 0; i < 7; i++) {
			dateStuLC = new DateStuLCAppointment();
			if (i == 0) {
				dateStuLC.setClick(true);
			} else {
				dateStuLC.setClick(false);
			}
			dateStuLC.setDateStr("" + cal.get(Calendar.DATE));
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one maps Sunday
			// to case 0 and Saturday to case 6.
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
			default:
				break;
			}
			dateStuLC.setYearMStr(format.format(cal.getTime()));
			dateStuLC.setTempMStr(tempForm.format(cal.getTime()));
			listStuLC.add(dateStuLC);

			// Calendar is lenient by default, so stepping past the month's end rolls over:
			// starting on day 30 of a 31-day month gives 30, 31, 1, 2, 3, 4, 5, with the month
			// label and yyyy-MM-dd string advancing with it.
			cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
		}
	}
	/**
	 * 初始化ListView列表
	 */
	public void initListView(String time) {
		// initDate has to run first: the strip adapter needs listStuLC and the query needs
		// strdate.
		initDate(time);
		// A transparent selector removes the grid's pressed highlight; the selected day is shown
		// through the click flags instead.
		stulcap_hgv.setSelector(new ColorDrawable(0));
		stulcAdapter = new StuLCAppointmentAdapter(listStuLC);
		stulcap_hgv.setAdapter(stulcAdapter);
		getLClist();
		stuL =new ArrayList<StuLearnCar>();
		stuAdapter =new StuLCPubAdapter(PubStuPcActivity.this,stuL);
		itemLv.setAdapter(stuAdapter);
		
		// Every row gets the same single red delete button, 90 dp converted to pixels, so index 0
		// is the only menu index handled below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create delete item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0x06,
						0x01)));
				// set item width
				openItem.setWidth(DisplayUtil.dip2px(getApplicationContext(),
						90));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		itemLv.setMenuCreator(creator);
		// listener item click event
		itemLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:// 删除
					// Deletion is not immediate; a confirmation dialog comes first.
					doRemoveTips(position);
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * 查询当前时间
	 */
	public void getSystemTime() {
		uriBody = new RequestUriBody();
		HttpDataGetUtil.getActivityPostData(PubStuPcActivity.this, uriBody,
				R.string.url_currentTime, httpHandle, "获取系统日期",
				new ResultRecall() {
					@Override
					public void resultSuccess(Object msg) {
						// An empty reply falls back to the device clock so the strip can still be
						// built; on either failure only the base handling runs and initListView is
						// not reached.
						if (StringFnUtils.isNotEmpty(msg.toString())) {
							initListView(msg.toString());
						} else {
							initListView(System.currentTimeMillis()+"");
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
	 * 查询练车列表
	 */
	public void getLClist() {
		multiStateView.setViewState(3);
		uriBody = new RequestUriBody();
		uriBody.addBodyParameter(
				"id",PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId,""));
		uriBody.addBodyParameter("practiceDate", strdate);
		// Each query takes a new sequence number and the callbacks drop any reply whose number is
		// no longer the latest. Example: tapping day 2 (sequence 2) then day 3 (sequence 3) before
		// the first reply arrives means the reply for 2 is ignored and only day 3's slots are
		// shown.
		final int reqSeq = ++lcRequestSeq;
		HttpDataGetUtil.getActivityPostData(PubStuPcActivity.this, uriBody,
				R.string.url_practicequery, httpHandle,false,
				new ResultRecall() {
					@Override
					public void resultSuccess(Object msg) {
						if (reqSeq != lcRequestSeq) {
							return;
						}
						if (StringFnUtils.isNotEmpty(msg.toString())) {
							List<StuLearnCar>tempL =JSON.parseArray(msg.toString(),StuLearnCar.class);
							// A parsed but empty array is treated like an empty body: the empty
							// state is shown and stuL is left as it was.
							if (tempL != null && tempL.size() > 0) {
								multiStateView.setViewState(0);
								stuL.clear();
								stuL.addAll(tempL);
								stuAdapter.notifyDataSetChanged();
							}else{
								multiStateView.setViewState(2);
							}
						} else {
							multiStateView.setViewState(2);
						}
					}

					@Override
					public void requestFailed(Object msg) {
						if (reqSeq != lcRequestSeq) {
							return;
						}
						super.requestFailed(msg);
						multiStateView.setViewState(1);
					}

					@Override
					public void resultFailed(Object code, Object msg) {
						if (reqSeq != lcRequestSeq) {
							return;
						}
						super.resultFailed(code, msg);
						multiStateView.setViewState(1);
					}
				});
	}
	/**
	 * 发布练车预约信息
	 * 
	 * @param v
	 */
	@OnClick(R.id.stulcap_affairs)
	public void doAddClick(View v) {
		Intent intent = new Intent(getApplicationContext(),
				StuLCPubPopActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.none_move);
	}
	private int posSelect=0;
	private int lcRequestSeq = 0;
	/**
	 * Runs on the bus when a day cell is tapped: clears every flag, marks the chosen position,
	 * updates the month header and strdate, then reloads. The position is used directly as an
	 * index, so it must be within 0..6.
	 */
	@Subscribe
	public void doneDateSelect(StuLCAppointmentEvent event) {
		for (int i = 0; i < listStuLC.size(); i++) {
			listStuLC.get(i).setClick(false);
		}
		posSelect =event.getPosition();
		listStuLC.get(posSelect).setClick(true);
		stulcAdapter.notifyDataSetChanged();
		stulcap_date.setText(""+listStuLC.get(posSelect).getYearMStr());
		strdate= listStuLC.get(posSelect).getTempMStr();
		getLClist();
	}
	@Subscribe
	public void donePubEvent(StuLcPopEvent event){
		uriBody = new RequestUriBody();
		uriBody.addBodyParameter(
				"id",PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId,""));
		uriBody.addBodyParameter("practiceDate", strdate);
		uriBody.addBodyParameter("subjectType", event.getPickType());
		uriBody.addBodyParameter("capacity", event.getpCount());
		uriBody.addBodyParameter("beginTime",event.getStartTime());
		uriBody.addBodyParameter("endTime", event.getEndTime());
		HttpDataGetUtil.getActivityPostData(PubStuPcActivity.this, uriBody,
				R.string.url_practiceadd, httpHandle,"发布练车信息中",
				new ResultRecall() {
					@Override
					public void resultSuccess(Object msg) {
						// The success toast shows even when the returned list is empty.
						showToast("发布成功");
						if (StringFnUtils.isNotEmpty(msg.toString())) {
							List<StuLearnCar>tempL =JSON.parseArray(msg.toString(),StuLearnCar.class);
							if (tempL != null && tempL.size() > 0) {
								multiStateView.setViewState(0);
								stuL.clear();
								stuL.addAll(tempL);
								stuAdapter.notifyDataSetChanged();
							}else{
								multiStateView.setViewState(2);
							}
						} else {
							multiStateView.setViewState(2);
						}
					}

					@Override
					public void requestFailed(Object msg) {
						super.requestFailed(msg);
						showToast(""+msg.toString());
					}

					@Override
					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
						showToast(""+msg.toString());
					}
				});
	
	}
	/**
	 * 删除操作
	 * @param position
	 */
	public void doRemoveTips(final int position) {
		iBuilder = new CustomTipsDialog.Builder(PubStuPcActivity.this);
		iBuilder.setTitle("删除说明");
		iBuilder.setMessage("确定删除当前发布的练车信息？");
		iBuilder.setCancelable(false);
		// The positive slot carries the cancel label and the negative slot the delete label, so
		// deletion runs from the negative button; the dialog closes only through one of the two
		// buttons.
		iBuilder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						cusdialog.dismiss();
					}
				});
		iBuilder.setNegativeButton("删除",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						cusdialog.dismiss();
						doRemoveLCarTips(position);
					}

				});
		cusdialog = iBuilder.create();
		cusdialog.setCanceledOnTouchOutside(false);
		cusdialog.show();
	}
	/**
	 * 执行删除逻辑
	 * @param position
	 */
	public void doRemoveLCarTips(final int position) {
		uriBody = new RequestUriBody();
		uriBody.addBodyParameter(
				"id",PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId,""));
		// The schedule id is read from the row at the tapped position before the request is sent.
		uriBody.addBodyParameter("scheduleId", stuL.get(position).getId());
		HttpDataGetUtil.getActivityPostData(PubStuPcActivity.this, uriBody,
				R.string.url_practicedelete, httpHandle,"删除练车信息中",
				new ResultRecall() {
					@Override
					public void resultSuccess(Object msg) {
						showToast("删除成功");
						// On success the row is removed locally instead of reloading the day; the
						// empty state appears once the last row goes.
						stuL.remove(position);
						stuAdapter.notifyDataSetChanged();
						if(stuL.size()==0){
							multiStateView.setViewState(2);
						}
					}

					@Override
					public void requestFailed(Object msg) {
						super.requestFailed(msg);
						showToast(""+msg.toString());
					}

					@Override
					public void resultFailed(Object code, Object msg) {
						super.resultFailed(code, msg);
						showToast(""+msg.toString());
					}
				});
	}
	
	/**
	 * 返回
	 */
	public void back() {
		// Closing goes through the stack manager, and onBackPressed below routes the back key here
		// too.
		AppStackManager.getInstance().killActivity(this);
	}
	@Override
	public void onBackPressed() {
		back();
	}
}
