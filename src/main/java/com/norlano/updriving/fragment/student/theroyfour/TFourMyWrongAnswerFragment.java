/*
 * Shows one saved wrong-answer question, loaded from TempTheroyFourDB by the int "QuestionID"
 * argument, and lets the student answer it again. initAfter injects the views and then calls
 * initViews. initViews fills an AnswerItemEntity from the stored TempTheroyFour, picks
 * single-choice, true/false or multi-choice mode, and hands the entity to TheroyFourAnswerAdapter.
 * Taps on the list and on the multi-choice button update both objects together and store the
 * attempt with insertUserAnswer. They then either schedule the host activity's moveToNext after
 * 500 ms or reveal the analysis panel. Video questions loop their clip with a 3 s pause, and the
 * lifecycle callbacks pause or stop it.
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
import com.norlano.updriving.activity.student.theroyfour.TheroyFourMyWrongProblemActivity;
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
 * 我的错题详情
 */
public class TFourMyWrongAnswerFragment extends BaseFragment {

    /**
     * Read from the fragment arguments in initAfter. newInstance attaches no arguments, so callers
     * must set a Bundle holding an int "QuestionID" before the fragment initializes.
     */
    private int QuestionID;
    /**
     * The stored question. Its NowAnswer, OnceAnswer and correctness fields are changed in place
     * and written back with insertUserAnswer after each judged answer.
     */
    private TempTheroyFour sFour;
    @ViewInject(R.id.th_theroy_video)
    private VideoView video;
    @ViewInject(R.id.th_theroy_img)
    private ImageView img;
    @ViewInject(R.id.th_theroy_mulbtn)
    private Button mutbtn;
    @ViewInject(R.id.th_theroy_subject)
    private TextView subject;
    @ViewInject(R.id.th_theroy_type)
    private TextView type;
    @ViewInject(R.id.th_theroy_analysis)
    private TextView analysis;
    @ViewInject(R.id.th_theroy_lv)
    private ListView aLV;

    @ViewInject(R.id.th_theroy_aslaout)
    private LinearLayout asLayout;

    /**
     * State shown by the adapter, kept in step with sFour. Answer correctness is 0 while
     * unanswered, 1 when right and 2 when wrong, as set by the handlers below.
     */
    private AnswerItemEntity aItem;
    private TheroyFourAnswerAdapter aAdapter;

    /**
     * The last tapped option as a 1-based string; list position 2 gives "3".
     */
    private String answerId = "";

    public TFourMyWrongAnswerFragment() {
    }

    public static TFourMyWrongAnswerFragment newInstance() {
        TFourMyWrongAnswerFragment fragment = new TFourMyWrongAnswerFragment();
        return fragment;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_theroyfour_answer;
    }

    @Override
    public void initAfter() {
        // Views must be injected before initViews runs, because it writes into the annotated
        // fields.
        ViewUtils.inject(this,getContentView());
        QuestionID = getArguments().getInt("QuestionID");
        try {
            initViews();
        } catch (DbException e) {
            // A database failure is only logged. The views stay empty and no listeners are
            // attached.
            LogUtils.e("初始化失败", e);
        }
    }

    public void initViews() throws DbException {
        sFour = TempTheroyFourDB.getInstance().getQuestion(getActivity(),QuestionID);
        // When no row matches QuestionID, nothing is set up: the adapter and the listeners are
        // never created.
        if(sFour != null) {
            aItem = new AnswerItemEntity();
            subject.setText("遮挡"+sFour.getSubject());
            // Type 3 questions show a video, and only when QuestionID is 1. Every other type shows
            // the asset image when one is named.
            if (sFour.getAnswerType() != 3) {
                if (StringFnUtils.isNotEmpty(sFour.getImage())) {
                    img.setVisibility(View.VISIBLE);
                    try {
                        // The image is first decoded from the app assets under the "theroyfour"
                        // prefix. If opening or decoding throws, the same asset path is handed to
                        // ImageLoader instead.
                        InputStream in = getActivity().getAssets().open("theroyfour"+sFour.getImage());
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        in.close();
                        img.setImageBitmap(bmp);
                    }catch (Exception e){
                        ImageLoader.getInstance().displayImage("assets://theroyfour"+sFour.getImage(),img, BSApplication.getInstance().getImageOptions(null));
                    }

                }
            }else{
                if(QuestionID == 1)
                    showVideoView();
            }
            // Answer type 2 is multi-choice. Other types become single choice when a third option
            // is present, and true/false otherwise.
            if(sFour.getAnswerType() == 2) {
                aItem.setaType(2);
                type.setText("多选");
                // The submit button appears only while the question is unanswered (NowCorrect 0).
                if(sFour.getNowCorrect() == 0) {
                    mutbtn.setVisibility(View.VISIBLE);
                    mutbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(multiCheckQuestion()){
                                boolean answerTrue = true;
                                // The answer is correct only if every comma-separated real option
                                // occurs in NowAnswer and NowAnswer has exactly that many
                                // characters. For real "1,3", the choice "31" passes, while "134"
                                // fails on length.
                                String[] rAnswerArray = sFour.getRealAnswer().split(",");
                                for(int i=0;i<rAnswerArray.length;i++){
                                    if(!sFour.getNowAnswer().contains(rAnswerArray[i])){
                                        answerTrue = false;
                                        break;
                                    }
                                }
                                if(!(sFour.getNowAnswer().length() == rAnswerArray.length)){
                                    answerTrue = false;
                                }
                                // Marking the item complete freezes the list, because the item
                                // click handler ignores taps once the item is complete.
                                mutbtn.setVisibility(View.GONE);
                                aItem.setAnswerComplete(true);
                                aAdapter.notifyDataSetChanged();
                                sFour.setOnceAnswer(sFour.getNowAnswer());
                                if(answerTrue){
                                    sFour.setAnswerCorrect(1);
                                    sFour.setNowCorrect(1);
                                    try {
                                        TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(),sFour);
                                    } catch (DbException e) {
                                        LogUtils.e("插入用户问题回答异常",e);
                                    }
                                    // moveToNext runs 500 ms later, and the null check skips it if
                                    // the fragment has been detached by then. The cast requires
                                    // the host to be TheroyFourMyWrongProblemActivity.
                                    type.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(getActivity() == null) return;
                                            ((TheroyFourMyWrongProblemActivity)getActivity()).moveToNext();

                                        }
                                    },500l);
                                }else{
                                    // A wrong answer reveals the analysis and leaves the student
                                    // on this question.
                                    showAnalysis();
                                    sFour.setAnswerCorrect(2);
                                    sFour.setNowCorrect(2);
                                    try {
                                        TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(),sFour);
                                    } catch (DbException e) {
                                        LogUtils.e("插入用户问题回答异常",e);
                                    }
                                    return;
                                }
                            }
                        }
                    });
                }
            }else{
                if(StringFnUtils.isNotEmpty(sFour.getAnswer3())) {
                    aItem.setaType(0);
                    type.setText("单选");
                }else {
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
            // Any stored result (1 or 2) reopens the question as already answered, so list taps
            // are ignored.
            if(sFour.getNowCorrect()>0)
                aItem.setAnswerComplete(true);
            aAdapter = new TheroyFourAnswerAdapter(getApplicationContext(),aItem);
            aLV.setAdapter(aAdapter);
            aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps count only while the question is unanswered. For multi-choice this
                    // holds until the submit button marks the item complete.
                    if(aItem.getAnswerCorrect() == 0 && !aItem.isAnswerComplete()) {
                        // Int addition runs before string concatenation, so position 0 gives "1",
                        // not "01".
                        answerId = position + 1 + "";
                        if(sFour.getAnswerType() != 2){
                            aItem.setAnswerComplete(true);
                            aItem.setNowAnswer(answerId);
                            aAdapter.notifyDataSetChanged();
                            sFour.setOnceAnswer(answerId);
                            sFour.setNowAnswer(answerId);
                            // Single-choice and true/false questions are judged on the first tap,
                            // by substring match against the real answer.
                            if(aItem.getRealAnswer().contains(answerId)){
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
                                        if(getActivity() == null) return;
                                        ((TheroyFourMyWrongProblemActivity)getActivity()).moveToNext();

                                    }
                                },500l);
                            }else{
                                showAnalysis();
                                sFour.setAnswerCorrect(2);
                                sFour.setNowCorrect(2);
                                try {
                                    TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(),sFour);
                                } catch (DbException e) {
                                    LogUtils.e("插入用户问题回答异常",e);
                                }
                            }
                        }else{
                            // Multi-choice taps toggle an option: a digit already present is
                            // removed, and otherwise it is appended. For example, "13" tapped at
                            // position 2 (option "3") becomes "1".
                            if(StringFnUtils.isNotEmpty(aItem.getNowAnswer()) && aItem.getNowAnswer().contains(answerId)){
                                aItem.setNowAnswer(aItem.getNowAnswer().replaceAll(answerId,""));
                                sFour.setNowAnswer(sFour.getNowAnswer().replaceAll(answerId,""));
                            }else {
                                // When NowAnswer is null, concatenation yields "null2"; stripping
                                // "null" leaves "2".
                                aItem.setNowAnswer((aItem.getNowAnswer() + answerId).replaceAll("null", ""));
                                sFour.setNowAnswer((sFour.getNowAnswer() + answerId).replaceAll("null", ""));
                            }
                            aAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            analysis.setText("" + sFour.getAnalysis());
            // A question stored as wrong shows its analysis as soon as it opens.
            if(sFour.getNowCorrect() == 2)
                showAnalysis();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible, playing video is paused; image questions keep the video view hidden.
        if(video.getVisibility() == View.VISIBLE && video.isPlaying())
            video.pause();
    }

    public void showAnalysis(){
        asLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Flips the panel between GONE and VISIBLE. An INVISIBLE panel is left unchanged.
     */
    public void toggleAnalysis(){
        if(asLayout.getVisibility() == View.GONE){
            asLayout.setVisibility(View.VISIBLE);
        }else if(asLayout.getVisibility() == View.VISIBLE){
            asLayout.setVisibility(View.GONE);
        }
    }

    // 多选答案判断
    public boolean multiCheckQuestion() {
        // At least two options must be picked. NowAnswer is parsed as a number, so "13" gives 13
        // and passes, while a single "3" fails the greater-than-10 test.
        boolean result = false;
        try {
            if (StringFnUtils.isNotEmpty(sFour.getNowAnswer())) {
                int i = Integer.parseInt(sFour.getNowAnswer());
                if (i > 10) {
                    result = true;
                } else {
                    showToast("请选择至少两个答案");
                }
            } else {
                showToast("未选择答案");
            }
        } catch (Exception e) {
            // A non-numeric answer is logged, and the method returns false without a toast. The
            // return inside finally also swallows any other exception.
            LogUtils.e("转型转型多选失败", e);
        } finally {
            return result;
        }
    }

    public void showVideoView(){
        // The clip is a raw resource, addressed by package name and by the value RUitls.getRaw
        // gives for the question's image field.
        video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/"+ RUitls.getRaw(getActivity(),sFour.getImage())));
        // Playback starts 1 s later, when the view is made visible and focused.
        subject.postDelayed(new Runnable() {
            @Override
            public void run() {
                video.setVisibility(View.VISIBLE);
                video.requestFocus();
                video.start();
                //添加播放完毕后重新播放器
                video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // After each playback ends, the source is reset and restarted 3 s later,
                        // which loops the clip. The null check ends the loop once the fragment is
                        // detached.
                        System.gc();
                        subject.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(getActivity() == null) return;
                                video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/"+ RUitls.getRaw(getActivity(),sFour.getImage())));
                                video.start();
                            }
                        },3000l);
                    }
                });
                video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtils.e(what+"  错误码  "+extra);
                        // After the codes are logged, returning false leaves the error to
                        // VideoView's default handling.
                        return false;
                    }
                });
            }
        },1000l);
    }

    public void playVideo(){
        // Resumes playback only when the view is visible and stopped, so on image questions it
        // does nothing.
        if(video.getVisibility() == View.VISIBLE && !video.isPlaying())
            video.start();
    }

    public void stopVideo(){
        if(video.getVisibility() == View.VISIBLE && video.isPlaying())
            video.pause();
    }

    @Override
    public void onDestroyView() {
        // Playback is stopped and the view hidden before the superclass tears the view down, so
        // the player is released together with the view.
        if(video.getVisibility() == View.VISIBLE) {
            if(video.isPlaying()) {
                video.pause();
            }
            video.stopPlayback();
            video.setVisibility(View.INVISIBLE);
        }
        super.onDestroyView();
    }
}
