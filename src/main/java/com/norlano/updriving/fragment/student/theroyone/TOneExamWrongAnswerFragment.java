/*
 * Shows one stored practice question from the wrong-answer review, accepts a single answer to it
 * and records the result. initAfter injects the views, reads the QuestionID argument and calls
 * initViews. initViews loads the question record, copies its options and saved answer state into
 * an AnswerItemEntity and binds that entity to TheroyOneAnswerAdapter. A list click turns the row
 * position into a one-based answer string and compares it with the real answer. It then stores the
 * outcome through TempTheroyOneDB and either advances the host activity after a short delay or
 * reveals the analysis. The fragment must be hosted by a TheroyOneExamWrongActivity, because both
 * outcomes cast getActivity() to it.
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
import com.norlano.updriving.activity.student.theroyone.TheroyOneExamWrongActivity;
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
 * 模拟考试错题回顾
 */
public class TOneExamWrongAnswerFragment extends BaseFragment {
    /**
     * Id of the question to load, read from the fragment arguments in initAfter; newInstance sets
     * no arguments, so whoever creates the fragment must put an int under "QuestionID".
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
     * Answer state behind the list; the click handler changes it and then calls
     * notifyDataSetChanged so the rows redraw.
     */
    private AnswerItemEntity aItem;
    /**
     * Stored question record; it receives the chosen answer and the result code before
     * insertUserAnswer writes it back.
     */
    private TempTheroyOne sOne;
    private TheroyOneAnswerAdapter aAdapter;
    private String answerId = "";

    public static TOneExamWrongAnswerFragment newInstance() {
        TOneExamWrongAnswerFragment fragment = new TOneExamWrongAnswerFragment();
        return fragment;
    }
       @Override
    public int getLayoutResource() {
        return R.layout.fragment_theroyone_answer;
    }

    /**
     * Views are injected before anything touches the fields; if loading from the database throws,
     * the error is only logged and the views stay unfilled.
     */
    @Override
    public void initAfter() {
        ViewUtils.inject(this, getContentView());
        QuestionID = getArguments().getInt("QuestionID");
        try {
            initViews();
        } catch (DbException e) {
            LogUtils.e("初始化失败", e);
        }
    }

    public void initViews() throws DbException {
        // The record is looked up by QuestionID; when none is found, nothing is shown and no click
        // listener is attached.
        sOne = TempTheroyOneDB.getInstance().getQuestionByQID(getActivity(), QuestionID);
        if (sOne != null) {
            aItem = new AnswerItemEntity();
            subject.setText("遮挡" + sOne.getSubject());
            if (StringFnUtils.isNotEmpty(sOne.getImage())) {
                img.setVisibility(View.VISIBLE);
                try {
                    // The asset path is the fixed folder prefix joined to the stored image name
                    // with no separator added.
                    InputStream in = getActivity().getAssets().open("theroyone" + sOne.getImage());
                    Bitmap bmp = BitmapFactory.decodeStream(in);
                    in.close();
                    img.setImageBitmap(bmp);
                } catch (Exception e) {
                    ImageLoader.getInstance().displayImage("assets://theroyone" + sOne.getImage(), img, BSApplication.getInstance().getImageOptions(null));
                }
            }
            // The third option sets the kind of question: with answer3 present it is single choice
            // (aType 0), otherwise it is a judgement question with only two options (aType 1).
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
            // The earlier choice and result are carried over from the record, so a question
            // revisited here keeps its saved state.
            aItem.setNowAnswer(sOne.getNowAnswer());
            aItem.setAnswerCorrect(sOne.getNowCorrect());
            // Result codes are 0 for unanswered, 1 for right and 2 for wrong (written below), so
            // any positive value marks the question as done and blocks clicks.
            if (sOne.getNowCorrect() > 0) {
                aItem.setAnswerComplete(true);
            }
            aAdapter = new TheroyOneAnswerAdapter(getApplicationContext(), aItem);
            aLV.setAdapter(aAdapter);
            aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only an unanswered question takes a click. aItem's answerCorrect is never
                    // changed here, so the answerComplete flag set next is what stops a second
                    // answer. The answer id is the one-based row, e.g. position 2 gives "3", and
                    // it must equal realAnswer exactly.
                    if (aItem.getAnswerCorrect() == 0 && !aItem.isAnswerComplete()) {
                        //防止重复回答
                        answerId = "" + (position + 1);
                        aItem.setAnswerComplete(true);
                        aItem.setNowAnswer(answerId);
                        aAdapter.notifyDataSetChanged();
                        // The choice goes into both onceAnswer and nowAnswer before the record is
                        // saved.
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

                            // The 500 ms delay leaves the marked row visible before moving on; the
                            // null check skips the move if the fragment has been detached by then.
                            type.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        ((TheroyOneExamWrongActivity) getActivity()).moveToNext();
                                    }
                                }
                            }, 500);
                        } else {
                            // A wrong choice opens the analysis panel and asks the host to show
                            // its detail check, then stores result 2.
                            showAnalysis();
                            ((TheroyOneExamWrongActivity) getActivity()).showDetialCheck();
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
            // The analysis text is filled in at once, but the panel opens on load only for a
            // question already answered wrongly (code 2).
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
        // Only GONE and VISIBLE are flipped; a panel that is INVISIBLE is left unchanged.
        if (asLayout.getVisibility() == View.GONE) {
            asLayout.setVisibility(View.VISIBLE);
        } else if (asLayout.getVisibility() == View.VISIBLE) {
            asLayout.setVisibility(View.GONE);
        }
    }

}
