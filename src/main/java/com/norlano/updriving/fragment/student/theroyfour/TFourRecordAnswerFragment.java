/*
 * Shows one recorded theory-four question, picked by user id and question id, and lets the user
 * answer or review it. The record is loaded from RecordTheroyFourDB, and its subject, image or
 * video and answer options are shown through a TheroyFourAnswerAdapter bound to an
 * AnswerItemEntity. Taps on the option list and on the multi-select confirm button change both the
 * AnswerItemEntity, which the adapter draws, and the record, which is saved, so the two must be
 * kept in step. A correct answer is saved and, after 500 ms, the host
 * TheroyFourCheckRecordDetialActivity moves to the next question. A wrong answer is saved and
 * opens the analysis panel.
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
import com.norlano.updriving.activity.student.theroyfour.TheroyFourCheckRecordDetialActivity;
import com.norlano.updriving.adapter.student.TheroyFourAnswerAdapter;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.db.RecordTheroyFourDB;
import com.norlano.updriving.db.entity.RecordTheroyFour;
import com.norlano.updriving.entity.student.AnswerItemEntity;
import com.norlano.updriving.utils.RUitls;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;

public class TFourRecordAnswerFragment extends BaseFragment {
    /**
     * Record loaded in initViews. If the lookup returns null, no adapter or listeners are set up
     * and the views stay empty.
     */
    private RecordTheroyFour sFour;
    @ViewInject(R.id.th_theroy_subject)
    private TextView subject;
    @ViewInject(R.id.th_theroy_analysis)
    private TextView analysis;
    @ViewInject(R.id.th_theroy_type)
    private TextView type;
    @ViewInject(R.id.th_theroy_mulbtn)
    private Button mutbtn;
    @ViewInject(R.id.th_theroy_img)
    private ImageView img;
    @ViewInject(R.id.th_theroy_lv)
    private ListView aLV;
    @ViewInject(R.id.th_theroy_aslaout)
    private LinearLayout asLayout;
    /**
     * Draws aItem, so every change to aItem must be followed by notifyDataSetChanged to show up.
     */
    private TheroyFourAnswerAdapter aAdapter;
    private AnswerItemEntity aItem;
    /**
     * One-based option number as a string, rebuilt on each list tap.
     */
    private String answerId = "";
    private String UID;
    private int QuestionID;

    @ViewInject(R.id.th_theroy_video)
    private VideoView video;

    public static TFourRecordAnswerFragment newInstance() {
        TFourRecordAnswerFragment fragment = new TFourRecordAnswerFragment();
        return fragment;
    }

    public TFourRecordAnswerFragment() {
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_theroyfour_answer;
    }

    @Override
    public void initAfter() {
        // Injection must come before anything touches the annotated views, which stay null until
        // then.
        ViewUtils.inject(this, getContentView());
        // The arguments must carry "UID" and "QuestionID". Together they pick the record that
        // initViews loads.
        UID = getArguments().getString("UID");
        QuestionID = getArguments().getInt("QuestionID");
        try {
            initViews();
        } catch (DbException e) {
            LogUtils.e("初始化失败", e);
        }
    }

    public void initViews() throws DbException {
        sFour = RecordTheroyFourDB.getInstance().getQuestion(getActivity(), UID, QuestionID);
        if (sFour != null) {
            aItem = new AnswerItemEntity();
            subject.setText("遮挡"+sFour.getSubject());
            // Answer type 3 goes down the video path, and only when QuestionID is 0. Every other
            // type shows the image named by getImage, if there is one.
            if (sFour.getAnswerType() != 3) {
                if (StringFnUtils.isNotEmpty(sFour.getImage())) {
                    img.setVisibility(View.VISIBLE);
                    InputStream in = null;
                    try {
                        in = getActivity().getAssets().open("theroyfour" + sFour.getImage());
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        img.setImageBitmap(bmp);
                    } catch (Exception e) {
                        ImageLoader.getInstance().displayImage("assets://theroyfour" + sFour.getImage(), img, BSApplication.getInstance().getImageOptions(null));
                    } finally {
                        // The stream is closed in finally whether decoding worked or not. Errors
                        // while closing are ignored.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }

                }
            } else if (QuestionID == 0) {
                showVideoView();
            }
            // Type 2 is multi-select. Any other type is single choice when a third answer exists,
            // otherwise true/false.
            if (sFour.getAnswerType() == 2) {
                aItem.setaType(2);
                type.setText("多选");
                // The confirm button appears only while nowCorrect is 0. A record that has already
                // been graded shows its result with no button.
                if (sFour.getNowCorrect() == 0) {
                    mutbtn.setVisibility(View.VISIBLE);
                    mutbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // multiCheckQuestion shows a toast and returns false when fewer than
                            // two options are picked, so nothing is graded.
                            if (multiCheckQuestion()) {
                                boolean answerTrue = true;
                                // Every comma-separated real answer must appear in nowAnswer, and
                                // nowAnswer's length must equal their count. Example: realAnswer
                                // "1,3" with nowAnswer "31" is correct. "123" contains both but
                                // has length 3, so it is wrong.
                                String[] rAnswerArray = sFour.getRealAnswer().split(",");
                                for (int i = 0; i < rAnswerArray.length; i++) {
                                    if (!sFour.getNowAnswer().contains(rAnswerArray[i])) {
                                        answerTrue = false;
                                        break;
                                    }
                                }
                                if (sFour.getNowAnswer().length() != rAnswerArray.length) {
                                    answerTrue = false;
                                }

                                // Marking aItem complete makes the adapter show the result and
                                // blocks further taps. onceAnswer keeps the submitted answer.
                                mutbtn.setVisibility(View.GONE);
                                aItem.setAnswerComplete(true);
                                aAdapter.notifyDataSetChanged();
                                sFour.setOnceAnswer(sFour.getNowAnswer());

                                if (answerTrue) {
                                    // Grading writes 1 for correct or 2 for wrong into both
                                    // answerCorrect and nowCorrect. The code treats 0 as not yet
                                    // graded.
                                    sFour.setAnswerCorrect(1);
                                    sFour.setNowCorrect(1);
                                    try {
                                        RecordTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
                                    } catch (DbException e) {
                                        LogUtils.e("插入用户问题回答异常", e);
                                    }
                                    // 答案正确，自动跳转到下一道题目
                                    type.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The fragment may be detached during the 500 ms
                                            // delay. In that case the move to the next question is
                                            // skipped.
                                            if (getActivity() == null) return;
                                            ((TheroyFourCheckRecordDetialActivity) getActivity()).moveToNext();
                                        }
                                    }, 500);
                                } else {
                                    // 答案错误,显示解析
                                    showAnalysis();
                                    sFour.setAnswerCorrect(2);
                                    sFour.setNowCorrect(2);
                                    try {
                                        RecordTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
                                    } catch (DbException e) {
                                        LogUtils.e("插入用户问题回答异常", e);
                                    }
                                }
                            }
                        }
                    });
                }
            } else {
                if (StringFnUtils.isNotEmpty(sFour.getAnswer3())) {
                    aItem.setaType(0);
                    type.setText("单选");
                } else {
                    aItem.setaType(1);
                    type.setText("判断");
                }
            }
            // Copies the record into aItem. A nowCorrect above 0 means the record is already
            // graded, so it is marked complete and taps are ignored.
            aItem.setAnswer1(sFour.getAnswer1());
            aItem.setAnswer2(sFour.getAnswer2());
            aItem.setAnswer3(sFour.getAnswer3());
            aItem.setAnswer4(sFour.getAnswer4());
            aItem.setRealAnswer(sFour.getRealAnswer());
            aItem.setNowAnswer(sFour.getNowAnswer());
            aItem.setAnswerCorrect(sFour.getNowCorrect());
            if (sFour.getNowCorrect() > 0) {
                aItem.setAnswerComplete(true);
            }
            aAdapter = new TheroyFourAnswerAdapter(getApplicationContext(), aItem);
            aLV.setAdapter(aAdapter);
            aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps count only while the item is ungraded and incomplete.
                    if (aItem.getAnswerCorrect() == 0 && !aItem.isAnswerComplete()) {
                        // List position 0 becomes "1", position 1 becomes "2", and so on.
                        answerId = position + 1 + "";
                        // Single-choice and true/false questions are graded on the first tap.
                        // Multi-select taps only toggle options.
                        if (sFour.getAnswerType() != 2) {
                            aItem.setAnswerComplete(true);
                            aItem.setNowAnswer(answerId);
                            aAdapter.notifyDataSetChanged();
                            sFour.setOnceAnswer(answerId);
                            sFour.setNowAnswer(answerId);
                            // A match is a substring test on realAnswer. Example: realAnswer "2"
                            // with a tap at position 1 gives "2", which is correct.
                            if (aItem.getRealAnswer().contains(answerId)) {
                                sFour.setAnswerCorrect(1);
                                sFour.setNowCorrect(1);
                                try {
                                    RecordTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
                                } catch (DbException e) {
                                    LogUtils.e("插入用户问题回答异常", e);
                                }
                                // 答案正确，自动跳转到下一道题目
                                type.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) return;
                                        ((TheroyFourCheckRecordDetialActivity) getActivity()).moveToNext();
                                    }
                                }, 500);
                            } else {
                                // 答案错误,显示解析
                                showAnalysis();
                                sFour.setAnswerCorrect(2);
                                sFour.setNowCorrect(2);
                                try {
                                    RecordTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
                                } catch (DbException e) {
                                    LogUtils.e("插入用户问题回答异常", e);
                                }
                            }
                        } else {
                            // Toggles the tapped option. Example: nowAnswer "13" with a tap at
                            // position 2 removes "3", leaving "1". A tap at position 1 appends
                            // "2", giving "12".
                            if (StringFnUtils.isNotEmpty(aItem.getNowAnswer()) && aItem.getNowAnswer().contains(answerId)) {
                                aItem.setNowAnswer(aItem.getNowAnswer().replaceAll(answerId, ""));
                                sFour.setNowAnswer(sFour.getNowAnswer().replaceAll(answerId, ""));
                            } else {
                                // Concatenating a null nowAnswer yields "null2". Stripping the
                                // literal "null" leaves "2".
                                aItem.setNowAnswer((aItem.getNowAnswer() + answerId).replaceAll("null", ""));
                                sFour.setNowAnswer((sFour.getNowAnswer() + answerId).replaceAll("null", ""));
                            }
                            aAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            analysis.setText("" + sFour.getAnalysis());
            // A record answered wrongly before opens with its analysis already shown.
            if (sFour.getNowCorrect() == 2) {
                showAnalysis();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here keeps playback from running while the fragment is not in the foreground.
        if (video.getVisibility() == View.VISIBLE && video.isPlaying()) {
            video.pause();
        }
    }

    public void showAnalysis() {
        asLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only VISIBLE and GONE are switched. An INVISIBLE panel is left unchanged.
     */
    public void toggleAnalysis() {
        if (asLayout.getVisibility() == View.GONE) {
            asLayout.setVisibility(View.VISIBLE);
        } else if (asLayout.getVisibility() == View.VISIBLE) {
            asLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Parses nowAnswer as an integer and requires it to exceed 10, which means at least two option
     * digits. Example: "13" passes, while "3" gives a toast and false. A parse failure is logged
     * and also returns false.
     */
    public boolean multiCheckQuestion() {
        boolean result = false;
        try {
            if (StringFnUtils.isNotEmpty(sFour.getNowAnswer())) {
                if (Integer.parseInt(sFour.getNowAnswer()) > 10) {
                    result = true;
                } else {
                    showToast("请选择至少两个答案");
                }
            } else {
                showToast("未选择答案");
            }
        } catch (Exception e) {
            LogUtils.e("转型转型多选失败", e);
        } finally {
            // Returning from finally means the caller always gets result and never sees an
            // exception.
            return result;
        }
    }

    public void showVideoView() {
        // Builds an android.resource URI from the package name and what RUitls.getRaw returns for
        // the record's image name.
        video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/" + RUitls.getRaw(getActivity(), sFour.getImage())));

        // The view is shown and started one second after setup rather than at once.
        subject.postDelayed(new Runnable() {
            @Override
            public void run() {
                video.setVisibility(View.VISIBLE);
                video.requestFocus();
                video.start();
                // After each play ends, it waits 3 s, then reloads the same URI and starts again,
                // so the clip loops with a pause between runs. The delayed restart is skipped if
                // the fragment has been detached.
                video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        System.gc();
                        subject.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) return;
                                video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/" + RUitls.getRaw(getActivity(), sFour.getImage())));
                                video.start();
                            }
                        }, 3000);
                    }
                });
                video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false leaves the error unhandled, so the platform's default
                        // error handling still runs.
                        LogUtils.e(what + "  错误码  " + extra);
                        return false;
                    }
                });

            }
        }, 1000);
    }

    /**
     * Lets a caller resume or pause playback. Both methods do nothing unless the video view is
     * visible.
     */
    public void playVideo() {
        if (video.getVisibility() == View.VISIBLE) {
            if (!video.isPlaying()) {
                video.start();
            }
        }
    }

    public void stopVideo() {
        if (video.getVisibility() == View.VISIBLE) {
            if (video.isPlaying()) {
                video.pause();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Playback is paused only if it is running; it is stopped and the view hidden either way.
        if (video.getVisibility() == View.VISIBLE) {
            if (video.isPlaying()) {
                video.pause();
            }
            // stopPlayback releases the media player before the view hierarchy is torn down in
            // super.onDestroyView.
            video.stopPlayback();
            video.setVisibility(View.INVISIBLE);
        }
        super.onDestroyView();
    }
}
