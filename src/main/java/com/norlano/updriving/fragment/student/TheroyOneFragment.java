/*
 * Menu screen for subject-one theory practice, laid out the same way as the subject-four menu but
 * with its own layout and tile ids. initAfter performs xUtils view injection, which attaches the
 * one @OnClick handler to all twelve tiles. onClick maps each tile id to an activity. Chapter
 * practice, records and ranking go to shared activities with "StageTheroy" 1 in a fresh Bundle.
 * Exam points and answer skills open shared screens without extras, and the other seven tiles open
 * subject-one activities.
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
import com.norlano.updriving.activity.student.theroyone.TheroyOneConundrumActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneEasyWrongActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneMyCollectionActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneMyWrongProblemActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneOrderActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneRandomActivity;
import com.norlano.updriving.activity.student.theroyone.TheroyOneSimulationSelectActivity;
import com.norlano.updriving.base.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 科1 界面
 */
public class TheroyOneFragment extends BaseFragment {
    /**
     * Reassigned to a new Bundle in each case that passes a stage, so extras never leak between
     * launches.
     */
    private Bundle bundle;

    public static TheroyOneFragment newInstance() {
        TheroyOneFragment fragment = new TheroyOneFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_theroy_one;
    }

    @Override
    public void initAfter() {
        // Injection is what registers the onClick handler for the listed tile ids; skipping it
        // leaves every tile inert.
        ViewUtils.inject(this, getContentView());
    }

    /**
     * Adding a tile requires its id here and a matching case in the switch; either alone does
     * nothing.
     */
    @OnClick({R.id.lay_dotheroy_random, R.id.lay_dotheroy_drum, R.id.lay_dotheroy_chapter, R.id.lay_dotheroy_wrong,
            R.id.lay_dotheroy_order, R.id.lay_dotheroy_record, R.id.lay_dotheroy_rank, R.id.lay_dotheroy_mywrong,
            R.id.lay_dotheroy_mycollect, R.id.lay_dotheroy_exampoint, R.id.lay_dotheroy_answerskill, R.id.lay_dotheroy_simulation})
    public void onClick(View v) {
        // Unmatched ids hit no case and the tap is ignored.
        switch (v.getId()) {
            case R.id.lay_dotheroy_random://随机模拟
                openActivity(TheroyOneRandomActivity.class);
                break;
            case R.id.lay_dotheroy_drum: //疑难解答
                openActivity(TheroyOneConundrumActivity.class);
                break;
            case R.id.lay_dotheroy_chapter: //章节练习
                bundle = new Bundle();
                // Stage 1 makes the shared chapter screen show subject-one chapters; the
                // subject-four menu sends 4 instead.
                bundle.putInt("StageTheroy", 1);
                openActivity(TheroyChapterSelectActivity.class, bundle);

                break;
            case R.id.lay_dotheroy_wrong: //易错题
                openActivity(TheroyOneEasyWrongActivity.class);
                break;
            case R.id.lay_dotheroy_order: //顺序做题
                openActivity(TheroyOneOrderActivity.class);
                break;
            case R.id.lay_dotheroy_record: //做题记录
                bundle = new Bundle();
                bundle.putInt("StageTheroy", 1);
                // The shared record screen reads the same key to show subject-one answer history.
                openActivity(TheroyCheckRecordActivity.class, bundle);
                break;
            case R.id.lay_dotheroy_rank: //排行榜
                bundle = new Bundle();
                bundle.putInt("StageTheroy", 1);
                // Ranking is shared as well and receives stage 1 the same way.
                openActivity(CheckRankActivity.class, bundle);
                break;
            case R.id.lay_dotheroy_exampoint: //考试要点
                // No Bundle is passed, so this shared screen gets no stage from the tile.
                openActivity(ExamPointActivity.class);
                break;
            case R.id.lay_dotheroy_answerskill: //答题技巧
                openActivity(AnswerSkillActivity.class);
                break;
            case R.id.lay_dotheroy_simulation: //模拟考场
                openActivity(TheroyOneSimulationSelectActivity.class);
                break;
            case R.id.lay_dotheroy_mywrong: //我的错题
                openActivity(TheroyOneMyWrongProblemActivity.class);
                break;
            case R.id.lay_dotheroy_mycollect: //我的收藏
                openActivity(TheroyOneMyCollectionActivity.class);
                break;
        }
    }

}
