/*
 * Shows the outcome of a finished theory exam from the ExamResult passed in the intent extra
 * "ExamResult". It picks a pass or fail background and fills in the time and score. Close and the
 * back key both remove the stage-one and stage-four simulation pages and then this page. Viewing
 * wrong questions opens the stage-one or stage-four list depending on the result's stage. Re-exam
 * posts a ReExamEvent on the shared bus and closes only this page.
 */
package com.norlano.updriving.activity.student.theroycommon;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourExamWrongActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourTrulySimulationActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourUnCheckSimulationActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneExamWrongActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneTrulySimulationActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneUnCheckSimulationActivity;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.student.ExamResult;
import com.norlano.updriving.event.student.theroystage.ReExamEvent;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.AppStackManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TheroyCheckResultActivity extends BaseActivity {

    @ViewInject(R.id.exam_result_time)
    private TextView time;                  //时长
    @ViewInject(R.id.exam_result_bg)
    private ImageView bg;                   //背景
    @ViewInject(R.id.exam_result_point)
    private TextView point;                 //总分

    private ExamResult result;              //考试结果

    @Override
    public void doSomeFeature() {
        super.doSomeFeature();
        // Android requires requestWindowFeature to run before the content view is set, so the
        // title bar is removed here rather than after layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_theroy_check_result;
    }

    @Override
    public void initAfter(Bundle savedInstanceState) {
        ViewUtils.inject(this);
        // Views are injected first, so the fields are bound before initViews writes to them.
        result = (ExamResult) getIntent().getExtras().getSerializable("ExamResult");
        initViews();
    }

    public void initViews() {
        if (result != null) {
            // 90 is the pass mark: a score of 89 shows exam_score_out, while 90 or more shows
            // exam_score_pass.
            if (result.getPoint() < 90) {
                bg.setImageResource(R.drawable.exam_score_out);
            }else {
                bg.setImageResource(R.drawable.exam_score_pass);
            }
            // Concatenating with "" passes a String, so setText takes the text overload rather
            // than the resource-id overload an int argument would pick.
            time.setText("" + result.getTime());
            point.setText("" + result.getPoint());
        }
    }

    @OnClick({R.id.exam_result_close, R.id.exam_result_wrong, R.id.exam_result_reexam})
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.exam_result_close:
                //退出
                back();
                break;
            case R.id.exam_result_wrong:
                //查看错题
                if (result.getStageTheroy() == 1) {
                    openActivity(TheroyOneExamWrongActivity.class);
                }else {
                    openActivity(TheroyFourExamWrongActivity.class);
                }
                break;
            case R.id.exam_result_reexam:
                //再次考试
                BusProvider.getInstance().post(new ReExamEvent());
                AppStackManager.getInstance().killActivity(this);
                break;
            default:break;
        }
    }

    /**
     * 退出主页面，删除所有考试页面
     */
    public void back() {
        // Each simulation page is removed by class, whether or not it is open, so the user returns
        // past every exam page of either stage.
        AppStackManager.getInstance().killActivity(TheroyOneTrulySimulationActivity.class);
        AppStackManager.getInstance().killActivity(TheroyOneUnCheckSimulationActivity.class);
        AppStackManager.getInstance().killActivity(TheroyFourTrulySimulationActivity.class);
        AppStackManager.getInstance().killActivity(TheroyFourUnCheckSimulationActivity.class);
        AppStackManager.getInstance().killActivity(this);

    }

    @Override
    public void onBackPressed() {
        back();
    }
}
