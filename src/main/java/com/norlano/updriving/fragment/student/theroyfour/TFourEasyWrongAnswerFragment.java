/*
 * Shows one question from a wrong-answer practice set and grades the user's answer on the spot.
 * initAfter injects the views and then calls initViews, which loads the question by its QuestionID
 * argument from TempTheroyFourDB. It then fills in the subject, the picture or looping video, the
 * type label and an answer list backed by AnswerItemEntity. The question and answerItem objects
 * are kept in step: NowCorrect 0 means unanswered, 1 means right and 2 means wrong, and each
 * graded answer is saved through insertUserAnswer. A right answer asks the host activity to move
 * on after 500 ms, while a wrong one opens the analysis panel.
 */
package com.norlano.updriving.fragment.student.theroyfour;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.theroyfour.TheroyFourEasyWrongActivity;
import com.norlano.updriving.adapter.student.TheroyFourAnswerAdapter;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.db.TempTheroyFourDB;
import com.norlano.updriving.db.entity.TempTheroyFour;
import com.norlano.updriving.entity.student.AnswerItemEntity;
import com.norlano.updriving.utils.RUitls;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;

/**
 * Description：<br>
 * 该界面展示试题具体信息
 */
public class TFourEasyWrongAnswerFragment extends BaseFragment {

    /**
     * Submit button for multi-choice questions; it is made visible only while a multi-choice
     * question is still unanswered.
     */
    @ViewInject(R.id.th_theroy_mulbtn)
    private Button multiButton;

    //当前点击的答案序号
    private String answerId = "";

    //答案布局
    @ViewInject(R.id.th_theroy_lv)
    private ListView answerListView;
    /**
     * Built in initViews around answerItem, so it stays null until a question has loaded.
     */
    private TheroyFourAnswerAdapter answerAdapter;
    @ViewInject(R.id.th_theroy_img)
    private ImageView img; //试题图片
    @ViewInject(R.id.th_theroy_analysis)
    private TextView analysis;

    @ViewInject(R.id.th_theroy_video)
    private VideoView video;

    @ViewInject(R.id.th_theroy_aslaout)
    private LinearLayout analysisLayout;

    /**
     * Row loaded from TempTheroyFourDB. Its NowAnswer, NowCorrect and OnceAnswer are changed here
     * and then saved back.
     */
    private TempTheroyFour question;

    @ViewInject(R.id.th_theroy_subject)
    private TextView subject; //显示试题
    @ViewInject(R.id.th_theroy_type)
    private TextView type; //类型

    private int QuestionID; //试题ID
    /**
     * View-side copy of the question's options and answer state, read by answerAdapter; it is
     * changed together with question so the list redraws correctly.
     */
    private AnswerItemEntity answerItem; //答案实体类


    /**
     * Sets no arguments, so the caller must supply a bundle with "QuestionID" before the fragment
     * is shown, because initAfter reads it.
     */
    public static TFourEasyWrongAnswerFragment newInstance() {
        TFourEasyWrongAnswerFragment theroyFourExamFragment = new TFourEasyWrongAnswerFragment();
        return theroyFourExamFragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_theroyfour_answer;
    }

    @Override
    public void initAfter() {
        // Must run first: the @ViewInject fields stay null until this binds them to the inflated
        // layout.
        ViewUtils.inject(this, getContentView());

        // Bundle.getInt gives 0 when the key is absent.
        QuestionID = getArguments().getInt("QuestionID");

        // A database failure is only logged, which leaves the views empty.
        try {
            initViews();
        } catch (DbException e) {
            LogUtils.e("初始化失败",e);
        }
    }


    public void initViews() throws DbException {

        // A null result skips all setup, so the list keeps no adapter and no listeners.
        question = TempTheroyFourDB.getInstance().getQuestion(getActivity(),QuestionID);

        if (question != null) {
            answerItem = new AnswerItemEntity();
            subject.setText("遮挡" + question.getSubject());
            // Answer type 3 marks a video question, and the video is shown only when QuestionID is
            // also 1. Every other type shows a picture when the image path is not empty.
            if (question.getAnswerType() != 3) {//非视频题，显示图片
                if (StringFnUtils.isNotEmpty(question.getImage())) {
                    img.setVisibility(View.VISIBLE);
                    try {
                        // The image path is appended directly to the "theroyfour" asset folder
                        // name.
                        InputStream inputStream = getActivity().getAssets().open("theroyfour" + question.getImage());
                        Bitmap bmp = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        img.setImageBitmap(bmp);
                    } catch (Exception e) {
                        ImageLoader.getInstance().displayImage("assets://theroyfour" + question.getImage(), img, BSApplication.getInstance().getImageOptions(null));
                    }
                }


            } else if (QuestionID == 1) {//视频题
                showVideoView();
            }


            if (question.getAnswerType() == 2) {
                answerItem.setaType(2);
                type.setText("多选");
                // The submit button is wired only while the question is unanswered; a reloaded
                // answered question leaves it hidden.
                if (question.getNowCorrect() == 0) {
                    multiButton.setVisibility(View.VISIBLE);
                    multiButton.setOnClickListener(new View.OnClickListener() { //多选按钮提交答案
                        @Override
                        public void onClick(View v) {
                            // Grading proceeds only when multiCheckQuestion accepts at least two
                            // picked options.
                            if (multiCheckQuestion()) {//多选题检验通过
                                boolean answerTrue = true; //多选题是否正确
                                // RealAnswer is comma-separated while NowAnswer is a run of
                                // digits. For example, real "1,3" against now "31" passes because
                                // each part is contained and the order is ignored.
                                String[] rAnswerArray = question.getRealAnswer().split(",");
                                for (int i = 0; i < rAnswerArray.length; i++) {
                                    if (!question.getNowAnswer().contains(rAnswerArray[i])) {
                                        answerTrue = false;
                                        break;
                                    }
                                }

                                // The length check rejects extra picks. For example, real "1,3"
                                // against now "134" contains both parts but has length 3, not 2,
                                // so it is marked wrong.
                                if (question.getNowAnswer().length() != rAnswerArray.length) {
                                    answerTrue = false;
                                }
                                multiButton.setVisibility(View.GONE);
                                // Marking answerItem complete before the redraw makes the adapter
                                // stop treating the list as open.
                                answerItem.setAnswerComplete(true);
                                answerAdapter.notifyDataSetChanged();
                                question.setOnceAnswer(question.getNowAnswer());
                                if (answerTrue) {
                                    question.setAnswerCorrect(1);
                                    question.setNowCorrect(1);
                                    try {
                                        TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), question);
                                    } catch (DbException e) {
                                        LogUtils.e("插入用户问题回答异常",e);
                                    }
                                    // The short delay lets the redrawn result show before the host
                                    // moves on.
                                    type.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The fragment may be detached within the 500 ms, and
                                            // then getActivity returns null.
                                            if (getActivity() == null) return;
                                            ((TheroyFourEasyWrongActivity) getActivity()).moveToNext();
                                        }
                                    }, 500);
                                } else {
                                    // A wrong answer opens the analysis at once and does not
                                    // advance.
                                    showAnalysis();
                                    question.setAnswerCorrect(2);
                                    question.setNowCorrect(2);
                                    try {
                                        TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), question);
                                    } catch (DbException e) {
                                        LogUtils.e("插入用户问题回答异常",e);
                                    }
                                }

                            }
                        }
                    });
                }
            } else if (StringFnUtils.isNotEmpty(question.getAnswer3())) {
                answerItem.setaType(0);
                type.setText("单选");
            } else {
                answerItem.setaType(1);
                type.setText("判断");
            }
            answerItem.setAnswer1(question.getAnswer1());
            answerItem.setAnswer2(question.getAnswer2());
            answerItem.setAnswer3(question.getAnswer3());
            answerItem.setAnswer4(question.getAnswer4());
            answerItem.setRealAnswer(question.getRealAnswer());
            answerItem.setNowAnswer(question.getNowAnswer());
            answerItem.setAnswerCorrect(question.getNowCorrect());
            // A question already graded (1 or 2) starts locked, so taps are ignored.
            if (question.getNowCorrect() > 0) {
                answerItem.setAnswerComplete(true);
            }
            answerAdapter = new TheroyFourAnswerAdapter(getApplicationContext(), answerItem);
            answerListView.setAdapter(answerAdapter);
            answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Taps count only while the answer is still open. After grading, or after a
                    // reload of an answered question, they do nothing.
                    if (answerItem.getAnswerCorrect() == 0 && !answerItem.isAnswerComplete()) {
                        // Row position is turned into a 1-based option number, so position 0 gives
                        // "1".
                        answerId = "" + (position + 1);
                        // Single-choice and true/false questions are graded on the first tap. For
                        // example, a tap on row 2 gives "2", which is then checked against
                        // RealAnswer.
                        if (question.getAnswerType() != 2) { //选择题判断题 点击之后 直接判断对错
                            answerItem.setAnswerComplete(true);
                            answerItem.setNowAnswer(answerId);
                            answerAdapter.notifyDataSetChanged();
                            question.setOnceAnswer(answerId);
                            question.setNowAnswer(answerId);

                            // This uses containment, so for these types a RealAnswer holding the
                            // tapped digit counts as right.
                            if (answerItem.getRealAnswer().contains(answerId)) {
                                question.setAnswerCorrect(1);
                                question.setNowCorrect(1);
                                try {
                                    TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), question);
                                } catch (DbException e) {
                                    LogUtils.e("插入用户问题回答异常",e);
                                }
                                type.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) return;
                                        ((TheroyFourEasyWrongActivity) getActivity()).moveToNext();
                                    }
                                }, 500);
                            } else {
                                showAnalysis();
                                question.setAnswerCorrect(2);
                                question.setNowCorrect(2);
                                try {
                                    TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), question);
                                } catch (DbException e) {
                                    LogUtils.e("插入用户问题回答异常",e);
                                }
                            }
                        } else {
                            // Multi-choice taps toggle a digit. Tapping an option already in
                            // NowAnswer removes it, so "24" becomes "4" after the second row is
                            // tapped again.
                            if (StringFnUtils.isNotEmpty(answerItem.getNowAnswer()) && answerItem.getNowAnswer().contains(answerId)) {
                                answerItem.setNowAnswer(answerItem.getNowAnswer().replaceAll(answerId, ""));
                                question.setNowAnswer(question.getNowAnswer().replaceAll(answerId, ""));
                            } else {
                                // Appending to a null NowAnswer makes "null2", and stripping
                                // "null" leaves "2". Later taps append in tap order, such as "2"
                                // then "24".
                                answerItem.setNowAnswer((answerItem.getNowAnswer() + answerId).replaceAll("null", ""));
                                question.setNowAnswer((question.getNowAnswer() + answerId).replaceAll("null", ""));
                            }
                            answerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            analysis.setText(question.getAnalysis() + "");

            // A question that was already answered wrong reopens with its analysis shown.
            if (question.getNowCorrect() == 2) {
                showAnalysis();
            }
        }


    }


    /**
     * Pauses playback when the fragment leaves the foreground; it is only checked while the video
     * view is visible, which is the case only for video questions.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (video.getVisibility() == View.VISIBLE) {
            if (video.isPlaying()) {
                video.pause();
            }
        }

    }

    public void showAnalysis() {
        analysisLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the analysis panel between visible and gone; a panel in the INVISIBLE state is left
     * unchanged.
     */
    public void toggleAnalysis() {
        if (analysisLayout.getVisibility() == View.GONE) {
            analysisLayout.setVisibility(View.VISIBLE);
        } else if (analysisLayout.getVisibility() == View.VISIBLE) {
            analysisLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts a multi-choice answer only when NowAnswer parses as a number above 10, which means
     * at least two single-digit picks. For example, "3" fails with a prompt while "13" passes.
     */
    public boolean multiCheckQuestion() {
        boolean showAnalysis = false;
        try {
            // Empty input shows a prompt asking for a selection and returns false.
            if (StringFnUtils.isNotEmpty(question.getNowAnswer())) {
                if (Integer.parseInt(question.getNowAnswer()) > 10) {//至少选了两个答案
                    showAnalysis = true;
                } else {
                    showToast("请选择至少两个答案");

                }
            } else {
                showToast("未选择答案");
            }
        } catch (Exception e) {
            // A parse failure is logged and the method returns false, so the submit does nothing.
            LogUtils.e("转型转型多选失败",e);
        } finally {
            return showAnalysis;
        }
    }

    /**
     * Loads the raw video resource whose id RUitls.getRaw resolves from the question's image name.
     */
    public void showVideoView() {
        video.setVideoURI(Uri
                .parse("android.resource://com.norlano.updriving/"
                        + RUitls.getRaw(getActivity(), question.getImage())));
        // Shows and starts the video after a 1 s delay.
        subject.postDelayed(new Runnable() {
            @Override
            public void run() {
                video.setVisibility(View.VISIBLE);
                video.requestFocus();
                video.start();
                // When playback ends, the same resource is reloaded and restarted after 3 s, so
                // the clip loops for as long as the fragment is attached.
                video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        System.gc();
                        subject.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Stops the loop once the fragment has lost its activity.
                                if (getActivity() == null) return;
                                video
                                        .setVideoURI(Uri
                                                .parse("android.resource://com.norlano.updriving/"
                                                        + RUitls.getRaw(getActivity(), question.getImage())));
                                video.start();
                            }
                        }, 3000);
                    }
                });
                video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtils.e(what + "  错误码  " + extra);
                        // Returning false lets the platform go on to call the completion listener,
                        // which retries the clip after 3 seconds.
                        return false;
                    }
                });
            }
        }, 1000);

    }

    /**
     * Starts or resumes playback, but only for a visible video that is not already playing.
     */
    public void playVideo() {
        if (video.getVisibility() == View.VISIBLE) {
            if (!video.isPlaying()) {
                video.start();
            }
        }
    }

    /**
     * Pauses without releasing, so playVideo can resume from the same point.
     */
    public void stopVideo() {
        if (video.getVisibility() == View.VISIBLE) {
            if (video.isPlaying()) {
                video.pause();
            }

        }
    }

    /**
     * Playback is stopped and the view hidden before super.onDestroyView, so the player is
     * released while the view still exists.
     */
    @Override
    public void onDestroyView() {
        if (video.getVisibility() == View.VISIBLE) {
            if (video.isPlaying()) {
                video.pause();
            }
            video.stopPlayback();
            video.setVisibility(View.INVISIBLE);
        }
        super.onDestroyView();
    }
}
