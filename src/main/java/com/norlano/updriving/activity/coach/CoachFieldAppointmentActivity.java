/*
 * Lets a coach book an exam-field practice session for a chosen set of students. The coach's
 * students are fetched with one POST (account id, page 1, page size 1000) into a pull-to-refresh
 * list inside a multi-state view, and tapping a row flips that student's selection and moves the
 * appCount counter. The field is set by an Otto HallSelectEvent after pickHall opens
 * FieldSelectActivity, storing the name as hall_location text and the exam id as its tag. The date
 * is set from a year-month-day picker. Submitting needs both. It sends the selected ids
 * comma-joined and, on success, passes the parsed CoachAppointment plus the selected students to
 * FieldResultActivity.
 */
package com.norlano.updriving.activity.coach;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlano.updriving.R;
import com.norlano.updriving.adapter.coach.CoachHallAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.coach.CoachAppointment;
import com.norlano.updriving.entity.coach.MyStudent;
import com.norlano.updriving.entity.coach.MyStudentPager;
import com.norlano.updriving.entity.common.RequestUriBody;
import com.norlano.updriving.event.caoch.CoachHallCallEvent;
import com.norlano.updriving.event.caoch.HallSelectEvent;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.setting.ResultRecall;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.HttpDataGetUtil;
import com.norlano.updriving.utils.PreferencesUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.MultiStateView;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.datepicker.WheelTime;
import com.norlano.updriving.view.dialog.CustomDatePickerDialog;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.norlano.updriving.view.refresh.PullToRefreshBase;
import com.norlano.updriving.view.refresh.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 考场预约
 *
 */
public class CoachFieldAppointmentActivity extends BaseActivity {


    /**
     * Shows "预约人数：" followed by appCount, and is rewritten on every row tap and reset to 0 after
     * each successful load.
     */
    @ViewInject(R.id.coach_hall_stucount)
    private TextView stuCount;

    /**
     * Pull-to-refresh wrapper whose inner ListView (lview) holds the rows, and whose pull-down
     * completion must be signalled in every response branch of getStudentList.
     */
    @ViewInject(R.id.coach_hall_lv)
    private PullToRefreshListView coachlv;
    @ViewInject(R.id.coachfield_multiStateView)
    private MultiStateView multiStateView;

    private TitleBarView titleBarView;

    private CoachHallAdapter hallAdapter;

    private CustomTipsDialog cusdialog;
    private CustomTipsDialog.Builder iBuilder;

    private ListView lview;

    /**
     * Backing list shared with hallAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same instance, and each row's selection flag lives
     * on its MyStudent object.
     */
    private List<MyStudent> lstu;
    /**
     * Passed as-is to every HttpDataGetUtil call made by this screen.
     */
    private HttpHandler<String> httpHandle;

    /**
     * Holds the chosen field: the text is the display name and the tag is the exam id that
     * doAppointmentApply requires.
     */
    @ViewInject(R.id.coach_hall_location)
    private TextView hall_location;
    @ViewInject(R.id.coach_hall_date)
    private TextView hall_date;
    /**
     * Replaced with a fresh RequestUriBody before each request, so parameters from the
     * student-list call never leak into the order call.
     */
    private RequestUriBody uriBody;

    private StringBuilder sb;
    /**
     * Number of currently selected rows, kept in step with the selection flags by the item click
     * handler and set back to 0 when the list is reloaded.
     */
    private int appCount = 0;

    /**
     * Filled by getStudentIds with the selected students; it is the list handed to
     * FieldResultActivity, so it reflects the selection at the moment of submit.
     */
    private List<MyStudent> apmList = new ArrayList<MyStudent>();

    private CustomDatePickerDialog dlgTime;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_coachfield_appointment;
    }

    @Override
    public void initAfter(Bundle arg0) {
        // Injection must run before initViews, because the @ViewInject fields are null until then.
        ViewUtils.inject(this);
        initViews();
    }

    public void initTitleBar() {
        titleBarView = getHeadbar();
        if (titleBarView != null) {
            titleBarView.setLeftTvText("考场预约");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    back();
                }
            });
        }
    }

    private void initViews() {
        initTitleBar();
        // view state 2: empty
        multiStateView.getView(2).findViewById(R.id.mult_retry)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Retry passes refresh=false, so the view switches to the loading state
                        // before the request.
                        getStudentList(false);
                    }
                });

        // view state 1: error
        multiStateView.getView(1).findViewById(R.id.mult_retry)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        getStudentList(false);
                    }
                });

        initListView();
    }

    public void initListView() {
        // Pull-up and scroll loading are off because the single request with page size 1000 is the
        // whole list, and no paging exists.
        coachlv.setPullLoadEnabled(false);
        coachlv.setScrollLoadEnabled(false);
        coachlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getStudentList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        lview = coachlv.getRefreshableView();
        lview.setVerticalScrollBarEnabled(false);
        lview.setDivider(null);

        // Created before the adapter so the adapter and this activity share the same list object.
        lstu = new ArrayList<MyStudent>();

        hallAdapter = new CoachHallAdapter(lstu);
        lview.setAdapter(hallAdapter);
        // Setup never calls getStudentList directly: its only callers are the refresh listener
        // above (refresh=true) and the two retry buttons (refresh=false).
        coachlv.doPullRefreshing(true, 500);

        lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int position, long arg3) {

                // Toggle first, then adjust the counter from the old state: tapping an unselected
                // row takes appCount from 0 to 1, and tapping it again takes it back to 0.
                boolean lastState = lstu.get(position).isSelect();
                lstu.get(position).setSelect(!lastState);
                hallAdapter.notifyDataSetChanged();

                if (lastState) {
                    appCount--;
                } else {
                    appCount++;
                }

                stuCount.setText("预约人数：" + appCount);

            }
        });
    }

    /**
     * The refresh flag is true for a pull-down and false for a retry. Only the non-refresh path
     * switches to loading and, on data, back to content. The empty and error states are set in
     * either case.
     */
    public void getStudentList(final Boolean refresh) {

        // view states: 0 content, 1 error, 2 empty, 3 loading
        if (!refresh) {
            multiStateView.setViewState(3);
        }

        uriBody = new RequestUriBody();
        // The account id comes from shared preferences, with "" sent when none is stored.
        uriBody.addBodyParameter("id",
                PreferencesUtils.getString(getApplicationContext(), BSConstants.getInstance().AccountId, ""));
        uriBody.addBodyParameter("pageNo", "1");
        uriBody.addBodyParameter("pageSize", "1000");
        HttpDataGetUtil.getActivityPostData(CoachFieldAppointmentActivity.this, uriBody, R.string.url_myStudentList,
                httpHandle, false, new ResultRecall() {
                    @Override
                    public void resultSuccess(Object msg) {
                        // An empty response body is treated like a list with no data: the empty
                        // state is shown.
                        if (StringFnUtils.isNotEmpty(msg.toString())) {
                            MyStudentPager spager = JSON.parseObject(msg.toString(), MyStudentPager.class);
                            // Each level of the pager is null-checked, and a present but
                            // zero-length data list also falls through to the empty state.
                            if (spager != null && spager.getPager() != null && spager.getPager().getData() != null
                                    && spager.getPager().getData().size() > 0) {

                                if (!refresh) {
                                    multiStateView.setViewState(0);
                                }
                                // Clear plus addAll keeps the adapter's list reference valid.
                                // Reassigning lstu would leave the adapter on the old list.
                                lstu.clear();
                                lstu.addAll(spager.getPager().getData());
                                hallAdapter.notifyDataSetChanged();
                                // The counter restarts for the freshly parsed list so it matches
                                // the new row objects.
                                appCount = 0;
                                stuCount.setText("预约人数：" + appCount);
                            } else {
                                multiStateView.setViewState(2);
                            }
                        } else {
                            multiStateView.setViewState(2);
                        }
                        // Called after both the data and the empty branches so the pull-down
                        // indicator stops either way.
                        coachlv.onPullDownRefreshComplete();
                    }

                    @Override
                    public void requestFailed(Object msg) {
                        // Both failure callbacks behave alike: they toast the message, end the
                        // pull-down and show the error view, whose retry button reloads with
                        // refresh=false.
                        super.requestFailed(msg);
                        showToast(msg + "");
                        coachlv.onPullDownRefreshComplete();
                        multiStateView.setViewState(1);
                    }

                    @Override
                    public void resultFailed(Object code, Object msg) {
                        super.resultFailed(code, msg);
                        showToast(msg + "");
                        coachlv.onPullDownRefreshComplete();
                        multiStateView.setViewState(1);
                    }
                });
    }

    @OnClick(R.id.coach_hall_commit)
    public void doUpdateAppoint(View view) {

        doAppointmentApply();

    }

    /**
     * Validation order is field first, then date, and each miss shows its own toast and sends
     * nothing. The exam id comes only from the tag set by doHallSelect, and the date is whatever
     * text hall_date shows, normally the yyyy-MM-dd string written by the picker.
     */
    public void doAppointmentApply() {

        String examId = "";
        if (hall_location.getTag() != null) {
            examId = hall_location.getTag().toString();
        }
        String date = hall_date.getText().toString();

        if (StringFnUtils.isNotEmpty(examId)) {

            if (StringFnUtils.isNotEmpty(date)) {

                uriBody = new RequestUriBody();
                uriBody.addBodyParameter("id",
                        PreferencesUtils.getString(
                                getApplicationContext(),
                                BSConstants.getInstance().AccountId,
                                ""));
                uriBody.addBodyParameter("examId", "" + examId);
                uriBody.addBodyParameter("date", "" + date);
                // getStudentIds also refills apmList as a side effect, which is why the success
                // callback below can pass apmList. With no rows selected it yields "", and the
                // request is still sent.
                uriBody.addBodyParameter("studentIds", "" + getStudentIds());
                HttpDataGetUtil.getActivityPostData(CoachFieldAppointmentActivity.this, uriBody,
                        R.string.url_buildReserveSpaceOrder, httpHandle, "提交预约数据中", new ResultRecall() {
                            @Override
                            public void resultSuccess(Object msg) {
                                // A null parse result skips navigation silently, with no toast.
                                CoachAppointment coachApp = JSON.parseObject(msg.toString(),
                                        CoachAppointment.class);
                                if (coachApp != null) {
                                    Bundle bundle = new Bundle();
                                    // The hall name is copied from the on-screen text (including
                                    // the trailing space added in doHallSelect), because
                                    // FieldResultActivity builds its message from it.
                                    coachApp.setHallName(hall_location.getText().toString());
                                    bundle.putSerializable("CoachAppoint", coachApp);
                                    // apmList is declared as an ArrayList, which implements
                                    // Serializable, so the cast succeeds.
                                    bundle.putSerializable("StuList", (Serializable)
                                            apmList);
                                    openActivity(FieldResultActivity.class, bundle);
                                }
                            }

                            @Override
                            public void requestFailed(Object msg) {
                                super.requestFailed(msg);
                                showToast(msg + "");
                            }

                            @Override
                            public void resultFailed(Object code, Object msg) {
                                super.resultFailed(code, msg);
                                showToast(msg + "");
                            }
                        });

            }else{
                showToast("未选择日期");
            }
        }else {
            showToast("为选择考场");
        }
    }

    /**
     * Walks lstu in list order, collecting each selected student into apmList and appending its id
     * plus a comma. For selected ids 3 and 7 the builder holds "3,7," and the trailing comma is
     * cut to give "3,7". With nothing selected the result is "".
     */
    public String getStudentIds() {
        apmList.clear();
        String result = "";
        sb = new StringBuilder();
        if (lstu != null && lstu.size() > 0) {

            for (MyStudent stu : lstu) {
                if (stu.isSelect()) {
                    apmList.add(stu);
                    sb.append(stu.getId() + ",");
                }
            }
        }

        // Only trims when something was appended, so substring never runs on an empty builder.
        if (StringFnUtils.isNotEmpty(sb.toString())) {
            result = sb.toString().substring(0, sb.toString().length() - 1);
        }
        return result;
    }


    @SuppressLint("SimpleDateFormat")
    public String getTime(Date date) {
        // Produces a four-digit year, two-digit month and two-digit day joined by dashes, the form
        // sent as the date parameter.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @OnClick(R.id.coach_hall_appoint_date)
    public void pickDate(View view) {
        dlgTime = new CustomDatePickerDialog();
        // Limits the picker's year range, and the chosen date replaces hall_date's text through
        // getTime.
        dlgTime.setRange(1960, 2050);
        dlgTime.setOnTimeSelectListener(new CustomDatePickerDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                hall_date.setText(getTime(date));
            }
        });

        dlgTime.create(this, WheelTime.Type.YEAR_MONTH_DAY, "请选择模拟考试时间").show();
    }

    @OnClick(R.id.coach_hall_appoint_field)
    public void pickHall(View view) {

        // No result is read back here. The chosen field arrives later through doHallSelect.
        openActivity(FieldSelectActivity.class);

    }

    /**
     * Otto delivers HallSelectEvent here. The name (plus a space) becomes the display text, and
     * the exam id goes into the tag that doAppointmentApply checks.
     */
    @Subscribe
    public void doHallSelect(HallSelectEvent event) {
        hall_location.setText(event.getHallField().getName() + " ");
        hall_location.setTag(event.getHallField().getExamId());
    }

    @Subscribe
    public void doCallPhone(CoachHallCallEvent event) {
        // The event's position indexes the current lstu, so it must come from a row of the list as
        // it is now.
        MyStudent student = lstu.get(event.getPosition());
        doCallTipsDialog(student.getStudentName(), student.getPhone());
    }

    /**
     * Builds a non-cancelable confirmation naming the student and number. Cancel only dismisses,
     * while dial dismisses and then starts ACTION_CALL with a tel: URI, which places the call
     * directly and needs the CALL_PHONE permission.
     */
    public void doCallTipsDialog(String name, final String phoneNum) {
        iBuilder = new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("确认要拨打" + name + "学员的电话" + phoneNum);
        iBuilder.setCancelable(false);
        iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // The listeners read cusdialog, which is assigned from iBuilder.create() before
                // the dialog is shown, so it is set by the time a button can be pressed.
                cusdialog.dismiss();
            }
        });
        iBuilder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                cusdialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + phoneNum));
                startActivity(intent);
            }
        });
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }

    /**
     * Back from both the title bar and the system key removes this activity through
     * AppStackManager instead of the default finish path.
     */
    public void back() {
        AppStackManager.getInstance().killActivity(this);
    }

    public void onBackPressed() {
        back();
    }
}
