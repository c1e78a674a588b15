/*
 * Shows one question from the learner's collection, accepts a single answer to it and saves the
 * outcome. initAfter injects the views, reads QuestionID from the arguments and calls initViews.
 * initViews fetches the record through getQuestion, fills an AnswerItemEntity with the options and
 * the saved answer state, and gives it to TheroyOneAnswerAdapter. Clicking a row compares its
 * one-based number with the real answer and writes the result back through TempTheroyOneDB. A
 * right answer advances the host after a delay, and a wrong one reveals the analysis. The host
 * activity must be a TheroyOneMyCollectionActivity, because both outcomes cast to it.
 */
package com.norlano.updriving.fragment.student.theroyone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.theroyone.TheroyOneMyCollectionActivity;
import com.norlano.updriving.adapter.student.TheroyOneAnswerAdapter;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.db.TempTheroyOneDB;
import com.norlano.updriving.db.entity.TempTheroyOne;
import com.norlano.updriving.entity.student.AnswerItemEntity;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;

/**
 * 我的收藏答案解析
 */
public class TOneMyCollecttionAnswerFragment extends BaseFragment {
    /**
     * Question id taken from the "QuestionID" int argument; newInstance attaches no bundle, so the
     * creator has to supply it.
     */
    private int QuestionID;

    @ViewInject(R.id.th_theroyone_subject)
    private TextView subject;
    @ViewInject(R.id.th_theroyone_type)
    private TextView type;
    @ViewInject(R.id.th_theroyone_img)
    private ImageView img;
    @ViewInject(R.id.th_theroyone_analysis)
    private TextView analysis;
    @ViewInject(R.id.th_theroyone_lv)
    private ListView aLV;
    @ViewInject(R.id.th_theroyone_aslaout)
    private LinearLayout asLayout;

    /**
     * Entity the adapter renders; clicks update it in place and refresh the list with
     * notifyDataSetChanged.
     */
    private AnswerItemEntity aItem;
    /**
     * Loaded question record, updated with the choice and the result code and then saved again.
     */
    private TempTheroyOne sOne;
    private TheroyOneAnswerAdapter aAdapter;
    private String answerId = "";

    public static TOneMyCollecttionAnswerFragment newInstance() {
        TOneMyCollecttionAnswerFragment fragment = new TOneMyCollecttionAnswerFragment();
        return fragment;
    }
        @Override
    public int getLayoutResource() {
        return R.layout.fragment_theroyone_answer;
    }

    /**
     * Injection has to run first so the annotated view fields are set; a DbException from loading
     * is logged by message only.
     */
    @Override
    public void initAfter() {
        ViewUtils.inject(this, getContentView());
        QuestionID = getArguments().getInt("QuestionID");
        try {
            initViews();
        } catch (DbException e) {
            LogUtils.e("初始化失败");
        }
    }

    public void initViews() throws DbException {
        // When no record matches the id, the rest is skipped, leaving empty views and no click
        // handling.
        sOne = TempTheroyOneDB.getInstance().getQuestion(getActivity(), QuestionID);
        if (sOne != null) {
            aItem = new AnswerItemEntity();
            subject.setText("遮挡" + sOne.getSubject());
            if (StringFnUtils.isNotEmpty(sOne.getImage())) {
                img.setVisibility(View.VISIBLE);
                try {
                    // The asset name is the fixed prefix followed directly by the stored image
                    // name.
                    InputStream in = getActivity().getAssets().open("theroyone" + sOne.getImage());
                    Bitmap bmp = BitmapFactory.decodeStream(in);
                    in.close();
                    img.setImageBitmap(bmp);
                } catch (Exception e) {
                    ImageLoader.getInstance().displayImage("assets://theroyone" + sOne.getImage(), img, BSApplication.getInstance().getImageOptions(null));
                }
            }
            // A non-empty answer3 marks a single-choice question (aType 0); without it, the
            // question is a two-option judgement (aType 1).
            if (StringFnUtils.isNotEmpty(sOne.getAnswer3())) {
                aItem.setaType(0);
                type.setText("单选");
            } else {
                aItem.setaType(1);
                type.setText("判断");
            }
            aItem.setAnswer1(sOne.getAnswer1());
            aItem.setAnswer2(sOne.getAnswer2());
            aItem.setAnswer3(sOne.getAnswer3());
            aItem.setAnswer4(sOne.getAnswer4());
            aItem.setRealAnswer(sOne.getRealAnswer());
            // Prefilling the saved answer and result lets a previously answered question reopen in
            // its answered state.
            aItem.setNowAnswer(sOne.getNowAnswer());
            aItem.setAnswerCorrect(sOne.getNowCorrect());
            // A result of 1 (right) or 2 (wrong), both set in the click handler, counts as
            // complete; 0 leaves the question open.
            if (sOne.getNowCorrect() > 0) {
                aItem.setAnswerComplete(true);
            }
            aAdapter = new TheroyOneAnswerAdapter(getApplicationContext(), aItem);
            aLV.setAdapter(aAdapter);
            aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks count only while the result is 0 and the question is incomplete;
                    // because answerCorrect on aItem stays unchanged, setting answerComplete is
                    // what locks the answer. Row position 0 becomes "1", position 3 becomes "4",
                    // and so on, compared as strings with realAnswer.
                    if (aItem.getAnswerCorrect() == 0 && !aItem.isAnswerComplete()) {
                        //防止重复回答
                        answerId = "" + (position + 1);
                        aItem.setAnswerComplete(true);
                        aItem.setNowAnswer(answerId);
                        aAdapter.notifyDataSetChanged();
                        // Both stored answer fields get the same choice.
                        sOne.setOnceAnswer(answerId);
                        sOne.setNowAnswer(answerId);
                        if (aItem.getRealAnswer().equals(answerId)) {
                            sOne.setAnswerCorrect(1);
                            sOne.setNowCorrect(1);
                            try {
                                TempTheroyOneDB.getInstance().insertUserAnswer(getApplicationContext(), sOne);
                            } catch (DbException e) {
                                LogUtils.e("插入用户问题回答异常", e);
                            }

                            // After 500 ms the host moves to the next question, unless the
                            // fragment has lost its activity, in which case the run returns early.
                            type.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() == null) return;
                                    ((TheroyOneMyCollectionActivity) getActivity()).moveToNext();
                                }
                            }, 500);
                        } else {
                            // On a wrong answer the analysis opens and the host shows its detail
                            // check before result 2 is saved.
                            showAnalysis();
                            ((TheroyOneMyCollectionActivity) getActivity()).showDetialCheck();
                            sOne.setAnswerCorrect(2);
                            sOne.setNowCorrect(2);
                            try {
                                TempTheroyOneDB.getInstance().insertUserAnswer(getApplicationContext(), sOne);
                            } catch (DbException e) {

                                LogUtils.e("插入用户问题回答异常", e);
                            }
                        }
                    }
                }
            });
            // The analysis is filled in now and opened on load only when the saved result is 2.
            analysis.setText("" + sOne.getAnalysis());
            if (sOne.getNowCorrect() == 2) {
                showAnalysis();
            }
        }
    }

    /**
     * 显示答案分析
     */
    public void showAnalysis() {
        asLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 切换答案分析的显示与隐藏
     */
    public void toggleAnalysis() {
        // Switches between GONE and VISIBLE only; any other visibility is left alone.
        if (asLayout.getVisibility() == View.GONE) {
            asLayout.setVisibility(View.VISIBLE);
        } else if (asLayout.getVisibility() == View.VISIBLE) {
            asLayout.setVisibility(View.GONE);
        }
    }

}
