/*
 * Shows the outcome of a field booking. It reads the CoachAppointment and the list of booked
 * students from the launching intent's extras (keys "CoachAppoint" and "StuList"), shows the row
 * number, and builds a sentence with the date and hall name highlighted. The students are listed
 * through HallResultAdapter. A HallResultCallEvent for a row opens a confirm dialog that dials
 * that student. Leaving this screen also asks AppStackManager to close
 * CoachFieldAppointmentActivity.
 */
package com.norlano.updriving.activity.coach;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.adapter.coach.HallResultAdapter;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.coach.CoachAppointment;
import com.norlano.updriving.entity.coach.MyStudent;
import com.norlano.updriving.event.caoch.HallResultCallEvent;
import com.norlano.updriving.utils.AppStackManager;
import com.norlano.updriving.utils.DisplayUtil;
import com.norlano.updriving.view.TitleBarView;
import com.norlano.updriving.view.dialog.CustomTipsDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.otto.Subscribe;

import java.util.List;

public class FieldResultActivity extends BaseActivity {


    private TitleBarView titleBarView;
    @ViewInject(R.id.hall_result_no)
    private TextView resultNo;
    @ViewInject(R.id.hall_result_content)
    private TextView resultContent;

    @ViewInject(R.id.hall_result_lv)
    private ListView resultlv;
    private HallResultAdapter hallResultAdapter;

    private CoachAppointment appointment;

    private List<MyStudent> lstu;

    private CustomTipsDialog cusdialog;
    private CustomTipsDialog.Builder iBuilder;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_fieldresult;
    }

    @Override
    public void initAfter(Bundle arg0) {
        ViewUtils.inject(this);
        initViews();
    }

    public void initViews(){
        initTitleBar();
        // Both extras must be present under these exact keys, as put by
        // CoachFieldAppointmentActivity. Without extras, getExtras() returns null and these lines
        // throw.
        appointment=(CoachAppointment)getIntent().getExtras().getSerializable("CoachAppoint");
        lstu=(List<MyStudent>)getIntent().getExtras().getSerializable("StuList");
        // Runs after lstu is read, because the adapter is created from it, and setAppoints needs
        // appointment.
        initListView();
        setAppoints();
    }

    public void initTitleBar() {
        titleBarView=getHeadbar();
        if(titleBarView!=null){
            titleBarView.setLeftTvText("预约结果");
            titleBarView.doLeftImgClick(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    back();
                }
            });
        }
    }

    public void setAppoints(){
        resultNo.setText(""+appointment.getRowNumber());

        // Opaque ARGB color used for both highlighted parts.
        int textColor=0xffe29d55;
        ColorStateList redColors= ColorStateList.valueOf(textColor);

        // Span offsets come from the fixed text around the values: "请于" is 2 characters and "前到达"
        // is 3. For a 10-character date and a 4-character hall name, the date span covers 2 to 12
        // and the hall span covers 15 to 19.
        int firstLength=appointment.getAppointmentDate().length();
        int secondLength=appointment.getHallName().length();

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder("请于"+appointment.getAppointmentDate()+"前到达"+appointment.getHallName()+"进行模拟考试训练");
        // Highlight size is 22sp converted to pixels. A null family and style 0 keep the view's
        // own typeface.
        TextAppearanceSpan span1 = new TextAppearanceSpan(null, 0, DisplayUtil.sp2px(getApplicationContext(), 22), redColors, null);
        // EXCLUSIVE_INCLUSIVE lets text inserted at the span's end take on the highlight, while
        // text inserted at its start does not.
        spanBuilder.setSpan(span1, 2, 2+firstLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        TextAppearanceSpan span2 = new TextAppearanceSpan(null, 0, DisplayUtil.sp2px(getApplicationContext(), 22), redColors, null);
        spanBuilder.setSpan(span2, 2+firstLength+3, 2+firstLength+3+secondLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        resultContent.setText(spanBuilder);

    }

    public void initListView(){

        hallResultAdapter=new HallResultAdapter(lstu);
        resultlv.setAdapter(hallResultAdapter);
    }

    @Subscribe
    public void doCallStudent(HallResultCallEvent event){
        // The position indexes lstu. Appending "" turns a null name or phone into the text "null"
        // instead of failing.
        doCallTipsDialog(lstu.get(event.getPosition()).getStudentName()+"",lstu.get(event.getPosition()).getPhone()+"");
    }

    public void doCallTipsDialog(String name, final String phoneNum) {
        iBuilder = new CustomTipsDialog.Builder(this);
        iBuilder.setTitle("提示");
        iBuilder.setMessage("确认要拨打" + name + "学员的电话" + phoneNum);
        iBuilder.setCancelable(false);
        iBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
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
        // The listeners above read cusdialog, which is assigned here before show, so it is set
        // whenever a button can be pressed.
        cusdialog = iBuilder.create();
        cusdialog.setCanceledOnTouchOutside(false);
        cusdialog.show();
    }


    public void back() {
        // The booking form is closed along with this screen, so going back skips the
        // already-submitted form.
        AppStackManager.getInstance().killActivity(CoachFieldAppointmentActivity.class);
        AppStackManager.getInstance().killActivity(this);
    }

    public void onBackPressed() {
        back();
    }
}
