/*
 * Menu screen for subject-four theory practice, where each tile opens a practice, record or
 * reference activity. initAfter injects the view so the xUtils @OnClick annotation binds all
 * twelve tile ids to the single onClick method. onClick switches on the clicked id. Chapter
 * practice, answer records and the ranking list open activities shared with subject one and
 * receive "StageTheroy" set to 4 in a Bundle. Exam points and answer skills open shared activities
 * with no extras, and the remaining tiles open subject-four activities directly.
 */
package com.norlano.updriving.fragment.student;

import android.os.Bundle;
import android.view.View;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.theroycommon.AnswerSkillActivity;
import com.norlano.updriving.activity.student.theroycommon.CheckRankActivity;
import com.norlano.updriving.activity.student.theroycommon.ExamPointActivity;
import com.norlano.updriving.activity.student.theroycommon.TheroyChapterSelectActivity;
import com.norlano.updriving.activity.student.theroycommon.TheroyCheckRecordActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourConundrumActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourEasyWrongActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourMyCollectionActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourMyWrongProblemActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourOrderActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourRandomActivity;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourSimulationSelectActivity;
import com.norlano.updriving.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 科四 界面
 */
public class TheroyFourFragment extends BaseFragment {
    /**
     * Holds the extras for the most recent shared-activity launch; each such case builds a new
     * Bundle, so no earlier values are carried over.
     */
    private Bundle bundle;

    public static TheroyFourFragment newInstance() {
        TheroyFourFragment fragment = new TheroyFourFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_theroy_four;
    }

    @Override
    public void initAfter() {
        // Without this injection the @OnClick binding is never set up and no tile reacts to taps.
        ViewUtils.inject(this, getContentView());
    }

    /**
     * A tile id must appear both in this list and in the switch below; one missing from the list
     * is never routed here.
     */
    @OnClick({R.id.lay_theroyf_random, R.id.lay_theroyf_drum, R.id.lay_theroyf_chapter, R.id.lay_theroyf_wrong,
            R.id.lay_theroyf_order, R.id.lay_theroyf_record, R.id.lay_theroyf_rank, R.id.lay_theroyf_mywrong,
            R.id.lay_theroyf_mycollect, R.id.lay_theroyf_exampoint, R.id.lay_theroyf_answerskill,
            R.id.lay_theroyf_simulation})
    public void onClick(View v) {
        // An id with no matching case falls through the switch and nothing opens.
        switch (v.getId()) {
            case R.id.lay_theroyf_random://随机模拟
                openActivity(TheroyFourRandomActivity.class);
                break;
            case R.id.lay_theroyf_drum: //疑难解答
                openActivity(TheroyFourConundrumActivity.class);
                break;
            case R.id.lay_theroyf_chapter: //章节练习
                bundle = new Bundle();
                // The value 4 tells the shared chapter screen which subject to load;
                // TheroyOneFragment passes 1 to the same activity.
                bundle.putInt("StageTheroy", 4);
                openActivity(TheroyChapterSelectActivity.class, bundle);
                break;
            case R.id.lay_theroyf_wrong: //易错题
                openActivity(TheroyFourEasyWrongActivity.class);
                break;
            case R.id.lay_theroyf_order: //顺序做题
                openActivity(TheroyFourOrderActivity.class);
                break;
            case R.id.lay_theroyf_record: //做题记录
                bundle = new Bundle();
                bundle.putInt("StageTheroy", 4);
                // The record screen is shared too, so it gets the same stage value as chapter
                // practice.
                openActivity(TheroyCheckRecordActivity.class, bundle);
                break;
            case R.id.lay_theroyf_rank: //排行榜
                bundle = new Bundle();
                bundle.putInt("StageTheroy", 4);
                // Ranking likewise reads "StageTheroy" to select the subject-four list.
                openActivity(CheckRankActivity.class, bundle);
                break;
            case R.id.lay_theroyf_exampoint: //考试要点
                // Opened without a Bundle, so the shared exam-points screen receives no stage
                // value from this tile.
                openActivity(ExamPointActivity.class);
                break;
            case R.id.lay_theroyf_answerskill: //答题技巧
                openActivity(AnswerSkillActivity.class);
                break;
            case R.id.lay_theroyf_simulation: //模拟考场
                // The subject-four simulation select screen is launched without extras.
                openActivity(TheroyFourSimulationSelectActivity.class);
                break;
            case R.id.lay_theroyf_mywrong: //我的错题
                openActivity(TheroyFourMyWrongProblemActivity.class);
                break;
            case R.id.lay_theroyf_mycollect: //我的收藏
                openActivity(TheroyFourMyCollectionActivity.class);
                break;
        }
    }

}
