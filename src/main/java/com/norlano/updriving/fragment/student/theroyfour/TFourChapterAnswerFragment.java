/*
 * Shows one theory-four practice question, grades the user's answer and stores it. initAfter reads
 * the "QuestionID" argument, and initViews loads the question row into sFour. That row is copied
 * into the AnswerItemEntity aItem that drives TheroyFourAnswerAdapter, and its image or video is
 * shown. Single-choice and true/false questions are graded on the first tap. Multi-choice taps
 * build a digit string that the confirm button grades. Both paths set nowCorrect to 1 for right or
 * 2 for wrong and write the row back: a right answer moves the host TheroyFourChapterActivity on
 * after 500 ms, and a wrong one reveals the analysis.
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
import com.norlano.updriving.activity.student.theroyfour.TheroyFourChapterActivity;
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

public class TFourChapterAnswerFragment extends BaseFragment{

    @ViewInject(R.id.th_theroy_type)
    private TextView type;//题目类型标识

    @ViewInject(R.id.th_theroy_subject)
    private TextView subject;//题目

    @ViewInject(R.id.th_theroy_img)
    private ImageView img;//图片

    @ViewInject(R.id.th_theroy_video)
    private VideoView video;//视频

    @ViewInject(R.id.th_theroy_lv)
    private ListView aLV;//判断单选多选答案列表

    @ViewInject(R.id.th_theroy_analysis)
    private TextView analysis;//解析内容

    @ViewInject(R.id.th_theroy_mulbtn)
    private Button mutbtn;//多选确定按钮

    @ViewInject(R.id.th_theroy_aslaout)
    private LinearLayout asLayout;

    private TheroyFourAnswerAdapter aAdapter;

    /**
     * The question row. Its nowAnswer, onceAnswer and correctness fields are changed in place and
     * saved through insertUserAnswer.
     */
    private TempTheroyFour sFour;

    private int QuestionID;

    /**
     * The state the answer list draws from. It is changed in place, and notifyDataSetChanged is
     * then called so the list redraws.
     */
    private AnswerItemEntity aItem;

    /**
     * The 1-based option number as a string, taken from the tapped list position.
     */
    private String answerId = "";


    public static TFourChapterAnswerFragment newInstance() {
        TFourChapterAnswerFragment fragment = new TFourChapterAnswerFragment();
        return fragment;
    }


    @Override
    public int getLayoutResource() {
        return R.layout.fragment_theroyfour_answer;
    }

    @Override
    public void initAfter() {
        ViewUtils.inject(this, getContentView());
        // The fragment has to be created with an arguments Bundle. If the key is absent,
        // Bundle.getInt returns 0.
        QuestionID = getArguments().getInt("QuestionID");
        try {
            initViews();
        } catch (DbException e) {
            LogUtils.e("初始化失败", e);
        }
    }

    public void initViews() throws DbException {
        sFour = TempTheroyFourDB.getInstance().getQuestion(getActivity(), QuestionID);
        // If no row matches QuestionID, nothing is filled in and no tap handling is attached.
        if (sFour != null) {
            aItem = new AnswerItemEntity();
            subject.setText("遮挡" + sFour.getSubject());
            // answerType 3 is the video kind. Every other type can only show an image.
            if (sFour.getAnswerType() != 3) {
                if (StringFnUtils.isNotEmpty(sFour.getImage())) {
                    img.setVisibility(View.VISIBLE);
                    try {
                        // The stored image name is appended directly to the "theroyfour" asset
                        // prefix, so any path separator must be part of the stored name.
                        InputStream in = getActivity().getAssets().open("theroyfour" + sFour.getImage());
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        in.close();
                        img.setImageBitmap(bmp);
                    } catch (Exception e) {
                        // If opening or reading the asset throws, ImageLoader loads the same asset
                        // path instead.
                        ImageLoader.getInstance().displayImage("assets://theroyfour" + sFour.getImage(), img, BSApplication.getInstance().getImageOptions(null));
                    }

                }
            } else {
                // Among video questions, only QuestionID 1 starts playback here.
                if (QuestionID == 1) {
                    showVideoView();
                }
            }
            if (sFour.getAnswerType() == 2) {
                aItem.setaType(2);
                type.setText("多选");
                // The confirm button only appears while the question is unanswered, so a reopened
                // graded question cannot be submitted again.
                if (sFour.getNowCorrect()==0){
                    mutbtn.setVisibility(View.VISIBLE);
                    mutbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (multiCheckQuestion()) {
                                boolean answerTrue = true;
                                // An answer is right only if every comma-separated correct option
                                // appears in nowAnswer and the lengths match. For example, with
                                // "1,3" the answer "31" passes, while "123" contains both options
                                // but fails on length 3 ≠ 2.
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
                                mutbtn.setVisibility(View.GONE);
                                // Marking aItem complete before redrawing makes the adapter show
                                // the graded state and stops further taps.
                                aItem.setAnswerComplete(true);
                                aAdapter.notifyDataSetChanged();
                                // onceAnswer keeps the submitted choice alongside the result.
                                sFour.setOnceAnswer(sFour.getNowAnswer());
                                if (answerTrue) {
                                    sFour.setAnswerCorrect(1);
                                    sFour.setNowCorrect(1);
                                    try {
                                        TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
                                    } catch (DbException e) {
                                        LogUtils.e("插入用户问题回答异常", e);
                                    }

                                    // The 500 ms delay keeps the graded answer on screen before
                                    // moving on. The null check skips the move if the fragment has
                                    // left its activity by then.
                                    type.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) return;
                                            ((TheroyFourChapterActivity)getActivity()).moveToNext();
                                        }
                                    }, 500);
                                } else {
                                    // A wrong multi-choice answer reveals the analysis and saves
                                    // the row with nowCorrect 2.
                                    showAnalysis();
                                    sFour.setAnswerCorrect(2);
                                    sFour.setNowCorrect(2);
                                    try {
                                        TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
                                    } catch (DbException e) {
                                        LogUtils.e("插入用户问题回答异常", e);
                                    }

                                }
                            }
                        }
                    });
                }
            } else {
                // A question with a third option is treated as single-choice. With only two
                // options it is shown as true/false.
                if (StringFnUtils.isNotEmpty(sFour.getAnswer3())) {
                    aItem.setaType(0);
                    type.setText("单选");
                } else {
                    aItem.setaType(1);
                    type.setText("判断");
                }
            }
            aItem.setAnswer1(sFour.getAnswer1());
            aItem.setAnswer2(sFour.getAnswer2());
            aItem.setAnswer3(sFour.getAnswer3());
            aItem.setAnswer4(sFour.getAnswer4());
            aItem.setRealAnswer(sFour.getRealAnswer());
            aItem.setNowAnswer(sFour.getNowAnswer());
            aItem.setAnswerCorrect(sFour.getNowCorrect());
            // A question answered earlier reopens as complete, so the tap handler below ignores
            // it.
            if (sFour.getNowCorrect() > 0) {
                aItem.setAnswerComplete(true);
            }
            aAdapter = new TheroyFourAnswerAdapter(getApplicationContext(), aItem);
            aLV.setAdapter(aAdapter);
            aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps count only while the question is ungraded and not yet complete.
                    if (aItem.getAnswerCorrect() == 0 && !aItem.isAnswerComplete()) {
                        // Position 0 becomes "1", position 1 becomes "2", and so on.
                        answerId = (position + 1) + "";
                        if (sFour.getAnswerType() != 2) {
                            aItem.setAnswerComplete(true);
                            aItem.setNowAnswer(answerId);
                            aAdapter.notifyDataSetChanged();
                            sFour.setOnceAnswer(answerId);
                            sFour.setNowAnswer(answerId);
                            // A single answer is judged by whether the tapped digit appears in the
                            // real answer string.
                            if (aItem.getRealAnswer().contains(answerId)){
                                sFour.setAnswerCorrect(1);
                                sFour.setNowCorrect(1);
                                try {
                                    TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(),sFour);
                                } catch (DbException e) {
                                    LogUtils.e("插入用户问题回答异常",e);
                                }
                                type.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) return;
                                        ((TheroyFourChapterActivity)getActivity()).moveToNext();
                                    }
                                },500);
                            }else {
                                showAnalysis();
                                sFour.setAnswerCorrect(2);
                                sFour.setNowCorrect(2);
                                try {
                                    TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(),sFour);
                                } catch (DbException e) {
                                    LogUtils.e("插入用户问题回答异常",e);
                                }

                            }

                        } else {
                            // Tapping a chosen option again deselects it. For example, "13" with
                            // position 0 tapped becomes "3".
                            if (StringFnUtils.isNotEmpty(aItem.getNowAnswer()) && aItem.getNowAnswer().contains(answerId)) {
                                aItem.setNowAnswer(aItem.getNowAnswer().replaceAll(answerId, ""));
                                sFour.setNowAnswer(sFour.getNowAnswer().replaceAll(answerId, ""));
                            } else {
                                // When nowAnswer is null, concatenation gives "null1". Stripping
                                // "null" leaves "1".
                                aItem.setNowAnswer((aItem.getNowAnswer() + answerId).replaceAll("null", ""));
                                sFour.setNowAnswer((sFour.getNowAnswer() + answerId).replaceAll("null", ""));
                            }
                            aAdapter.notifyDataSetChanged();

                        }

                    }
                }
            });

            analysis.setText(sFour.getAnalysis() + "");
            // A question answered wrongly before shows its analysis as soon as it opens.
            if (sFour.getNowCorrect()==2){
                showAnalysis();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible video that is playing is paused, which leaves image questions untouched.
        if (video.getVisibility() == View.VISIBLE) {
            if (video.isPlaying()) {
                video.pause();
            }
        }
    }

    /**
     * Reveals the analysis panel. It does not change answer state.
     */
    public void showAnalysis(){
        asLayout.setVisibility(View.VISIBLE);
    }

    public void toggleAnalysis(){
        // Only GONE and VISIBLE switch. An INVISIBLE panel is left as it is.
        if (asLayout.getVisibility()==View.GONE){
            asLayout.setVisibility(View.VISIBLE);
        }else if (asLayout.getVisibility()==View.VISIBLE){
            asLayout.setVisibility(View.GONE);
        }
    }

    /**
     * @Description: 多选检查
     */
    public boolean multiCheckQuestion() {
        // The selection counts as valid only when its digits read as a number above 10. "13" gives
        // 13 and passes; a single "3" fails and asks for two answers. A non-numeric string throws,
        // is logged, and returns false.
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
            return result;
        }
    }


    public void showVideoView(){
        // The android.resource URI points at the raw resource id that RUitls.getRaw finds for the
        // question's image name.
        video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/"+ RUitls.getRaw(getActivity(),sFour.getImage())));
        // Playback waits 1 s after setup before the view is shown and started.
        subject.postDelayed(new Runnable() {
            @Override
            public void run() {
                video.setVisibility(View.VISIBLE);
                video.requestFocus();
                video.start();
                video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Each time playback finishes, the same clip is loaded again and restarted
                        // 3 s later, so the video loops for as long as the fragment is attached.
                        System.gc();
                        subject.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) return;
                                video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/"+ RUitls.getRaw(getActivity(),sFour.getImage())));
                                video.start();
                            }
                        },3000);
                    }
                });

                video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtils.e(what+"  错误码  "+extra);
                        // Returning false leaves the error to VideoView's own default handling
                        // after it is logged.
                        return false;
                    }
                });
            }
        },1000);

    }

    /**
     * Resumes the video only if it is shown and not already playing.
     */
    public void playVideo(){
        if (video.getVisibility() == View.VISIBLE) {
            if (!video.isPlaying()) {
                video.start();
            }
        }
    }

    /**
     * Pauses without releasing, so playVideo can resume later.
     */
    public void stopVideo(){
        if (video.getVisibility()==View.VISIBLE){
            if (video.isPlaying()){
                video.pause();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The player is paused and released, and the view hidden, before the view hierarchy is
        // destroyed.
        if (video.getVisibility()==View.VISIBLE){
            if (video.isPlaying()){
                video.pause();
            }
            video.stopPlayback();
            video.setVisibility(View.INVISIBLE);
        }
        super.onDestroyView();
    }
}
