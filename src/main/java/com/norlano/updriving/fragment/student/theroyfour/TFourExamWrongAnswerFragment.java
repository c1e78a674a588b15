/*
 * Shows one question loaded by ID from TempTheroyFourDB and lets the learner answer it again.
 * initAfter injects the views and reads the QuestionID argument, then initViews fills the question
 * text, image or video, and answer list, and wires the answer handlers. Each answer is written
 * back through TempTheroyFourDB: a correct one asks the hosting TheroyFourExamWrongActivity to
 * move to the next page after half a second, and a wrong one reveals the analysis panel. The host
 * activity can also drive the video and the analysis panel through the public play, stop and
 * toggle methods.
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
import com.norlano.updriving.activity.student.theroyfour.TheroyFourExamWrongActivity;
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

import java.io.IOException;
import java.io.InputStream;

public class TFourExamWrongAnswerFragment extends BaseFragment {

    /**
     * Question row being shown; its NowAnswer, OnceAnswer and correctness fields are changed in
     * place and then written back whole with insertUserAnswer.
     */
    private TempTheroyFour sFour;

    @ViewInject(R.id.th_theroy_subject)
    private TextView subject;

    @ViewInject(R.id.th_theroy_img)
    private ImageView img;

    @ViewInject(R.id.th_theroy_type)
    private TextView type;

    @ViewInject(R.id.th_theroy_lv)
    private  ListView aLV;

    @ViewInject(R.id.th_theroy_video)
    private VideoView video;

    @ViewInject(R.id.th_theroy_aslaout)
    private LinearLayout asLayout;

    private TheroyFourAnswerAdapter aAdapter;

    @ViewInject(R.id.th_theroy_analysis)
    private TextView analysis;

    @ViewInject(R.id.th_theroy_mulbtn)
    private Button mutbtn;

    private int QuestionID;

    /**
     * Answer state handed to the list adapter; this class changes it and then calls
     * notifyDataSetChanged to redraw the options.
     */
    private AnswerItemEntity aItem;

    /**
     * No arguments are set here, so the caller must attach a Bundle holding QuestionID (and
     * Position for video questions) before the fragment is created, because initAfter and
     * initViews read both.
     */
    public static TFourExamWrongAnswerFragment newInstance() {
        TFourExamWrongAnswerFragment mContent = new TFourExamWrongAnswerFragment();
        return mContent;
    }

    /**
     * Last tapped option as a 1-based digit string, for example "3" for the third row.
     */
    private  String answerId = "";

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_theroyfour_answer;
    }

    @Override
    public void initAfter() {
        // Must run before initViews, since every @ViewInject field stays null until the content
        // view has been injected.
        ViewUtils.inject(this, getContentView());
        QuestionID =   getArguments().getInt("QuestionID");
        try {
            initViews();
        }catch(DbException e){
            LogUtils.e("初始化失败", e);
        }
    }




    public void initViews() throws DbException{
        // A null result skips all filling below, so the screen shows the empty layout.
        sFour = TempTheroyFourDB.getInstance().getQuestionByQID(getActivity(), QuestionID);

        if(sFour !=null) {
            aItem = new AnswerItemEntity();
            subject.setText("遮挡" + sFour.getSubject());
            // Answer type 3 is the video case, where the Image field names a raw resource instead
            // of an asset file.
            if(sFour.getAnswerType() != 3){

                if(StringFnUtils.isNotEmpty(sFour.getImage())){
                    img.setVisibility(View.VISIBLE);

                    InputStream in = null;
                    try{

                        in = getActivity().getAssets().open("theroyfour"+sFour.getImage());
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        img.setImageBitmap(bmp);
                    }catch (Exception e){

                        ImageLoader.getInstance().displayImage("assets://theroyfour" + sFour.getImage(), img, BSApplication.getInstance().getImageOptions(null));

                    }finally {
                        // The stream is closed on both the success and fallback paths; a failing
                        // close is ignored.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }else{
                // Only the first page starts its video here; the activity shows it on later pages.
                if(getArguments().getInt("Position") ==0){
                    showVideoView();
                }
            }

            if (sFour.getAnswerType() == 2) {
                aItem.setaType(2);
                type.setText("多选");

                // The check button appears only while NowCorrect is 0; answering sets it to 1 for
                // correct or 2 for wrong, so a revisited answered question gets no button.
                if (sFour.getNowCorrect() == 0) {
                    mutbtn.setVisibility(View.VISIBLE);
                    mutbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (multiCheckQuestion()) {
                                boolean answerTrue = true;
                                // Example: RealAnswer "1,3" and NowAnswer "31" contain both parts
                                // and have length 2, so the answer is correct; "312" contains both
                                // but has length 3 and is marked wrong.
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
                                // Hiding the button and setting the complete flag stop further
                                // checks and taps for this question.
                                mutbtn.setVisibility(View.GONE);
                                aItem.setAnswerComplete(true);
                                aAdapter.notifyDataSetChanged();
                                sFour.setOnceAnswer(sFour.getNowAnswer());
                                if (answerTrue) {
                                    sFour.setAnswerCorrect(1);
                                    sFour.setNowCorrect(1);
                                    try {
                                        TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
                                    }catch (DbException e){
                                        LogUtils.e("插入用户问题回答异常",e);
                                    }
                                    // The half-second delay leaves the marked list on screen
                                    // before paging; the null check covers a fragment already
                                    // detached when the post runs.
                                    type.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            ((TheroyFourExamWrongActivity)getActivity()).moveToNext();
                                        }
                                    }, 500);
                                } else {
                                    showAnalysis();
                                    sFour.setAnswerCorrect(2);
                                    sFour.setNowCorrect(2);
                                    try {
                                        TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
                                    }catch (DbException e){
                                        LogUtils.e("插入用户问题回答异常",e);
                                    }
                                }
                            }
                        }
                    });
                }
            } else {
                // Questions that are not multi-choice are split by whether a third option exists:
                // with one they are single choice, without one they are two-option judgement
                // questions.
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
            // A question already answered in an earlier session opens locked, with its saved
            // answer and result.
            if (sFour.getNowCorrect() >0) {
                aItem.setAnswerComplete(true);
            }
            aAdapter = new TheroyFourAnswerAdapter(getApplicationContext(),aItem);
            aLV.setAdapter(aAdapter);

            aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The adapter's correctness value is set only here while building, so within
                    // one session it is the complete flag that blocks taps after answering.
                    if (aItem.getAnswerCorrect() == 0 && !aItem.isAnswerComplete()) {
                        // List position 0 becomes answer "1", matching the digits used in
                        // RealAnswer.
                        answerId = (position + 1) + "";
                        if(sFour.getAnswerType() != 2){

                            aItem.setAnswerComplete(true);
                            aItem.setNowAnswer(answerId);
                            aAdapter.notifyDataSetChanged();

                            sFour.setOnceAnswer(answerId);
                            sFour.setNowAnswer(answerId);
                            // A plain substring test: tapping row 2 against RealAnswer "2" marks
                            // the answer correct.
                            if(aItem.getRealAnswer().contains(answerId)){
                                sFour.setAnswerCorrect(1);
                                sFour.setNowCorrect(1);
                                try {
                                    TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
                                }catch (DbException e){
                                    LogUtils.e("插入用户问题回答异常",e);
                                }
                                type.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        ((TheroyFourExamWrongActivity)getActivity()).moveToNext();
                                    }
                                }, 500);

                            }else{
                                showAnalysis();
                                sFour.setAnswerCorrect(2);
                                sFour.setNowCorrect(2);
                                try {
                                    TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
                                }catch (DbException e){
                                    LogUtils.e("插入用户问题回答异常",e);
                                }
                            }
                        }else{
                            // Multi-choice taps toggle a digit: with NowAnswer "13", tapping row 3
                            // removes it to give "1", and tapping row 2 appends it to give "132".
                            if(StringFnUtils.isNotEmpty(aItem.getNowAnswer()) && aItem.getNowAnswer().contains(answerId)){
                                aItem.setNowAnswer(aItem.getNowAnswer().replaceAll(answerId,""));
                                sFour.setNowAnswer(sFour.getNowAnswer().replaceAll(answerId,""));
                            }else{
                                // When NowAnswer starts as null, concatenation yields "null2", and
                                // removing "null" leaves "2".
                                aItem.setNowAnswer((aItem.getNowAnswer() + answerId).replaceAll("null",""));
                                sFour.setNowAnswer((sFour.getNowAnswer() + answerId).replaceAll("null",""));
                            }
                            aAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            analysis.setText(""+sFour.getAnalysis());

            // Reopening a question saved as wrong shows the analysis at once.
            if(sFour.getNowCorrect() ==2){
                showAnalysis();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused only while the video view is shown and running, so image questions
        // are unaffected.
        if(video.getVisibility() == View.VISIBLE &&  video.isPlaying()){
            video.pause();
        }
    }

    public  void  showAnalysis(){
        asLayout.setVisibility(View.VISIBLE);
    }
    public void toggleAnalysis(){

        // Only GONE and VISIBLE are swapped; an INVISIBLE panel is left as it is.
        if(asLayout.getVisibility() == View.GONE){
            asLayout.setVisibility(View.VISIBLE);
        }else if(asLayout.getVisibility() == View.VISIBLE){
            asLayout.setVisibility(View.GONE);
        }
    }


    public  boolean  multiCheckQuestion(){
        boolean result = false;
        try {
            if(StringFnUtils.isNotEmpty(sFour.getNowAnswer())){
                // At least two options are required: the concatenated digits such as "24" parse to
                // 24, above 10, while a single digit such as "4" stays at or below 10.
                if(Integer.parseInt(sFour.getNowAnswer()) > 10 ){
                    result = true;
                }else{
                    showToast("请选择至少两个答案");
                }
            }else{
                showToast("未选择答案");
            }
        }catch (Exception e){
            LogUtils.e("转型转型多选失败",e);
        }finally{
            // Returning from finally gives false in every case except the one that passed the
            // check.
            return  result;
        }

    }

    public void showVideoView(){

        // The URI is the app package joined with whatever RUitls.getRaw returns for the stored
        // name.
        video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/" + RUitls.getRaw(getActivity(), sFour.getImage())));

        // The view is made visible and started one second after the URI is set, not straight away.
        subject.postDelayed(new Runnable() {
            @Override
            public void run() {
                video.setVisibility(View.VISIBLE);
                video.requestFocus();
                video.start();
                video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Each completed playback waits three seconds and then sets the same URI
                        // and starts again, so the clip loops for as long as the fragment is
                        // attached.
                        System.gc();
                        subject.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/" + RUitls.getRaw(getActivity(), sFour.getImage())));
                                video.start();
                            }
                        }, 3000);
                    }
                });
                video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtils.e(what + "  错误码  " + extra);
                        // Errors are logged with both codes, and returning false leaves the error
                        // unhandled by this listener.
                        return false;
                    }
                });
            }
        },1000);
     }


    /**
     * Resumes only a shown and paused video, so calls for image questions or a clip already
     * playing have no effect.
     */
    public void playVideo(){
        if(video.getVisibility() == View.VISIBLE &&  !video.isPlaying()){
            video.start();
        }
    }
    /**
     * Pauses only a shown video that is playing; the position is kept for playVideo.
     */
    public void stopVideo(){
        if(video.getVisibility() == View.VISIBLE &&  video.isPlaying()){
            video.pause();
        }
    }
    @Override
    public void onDestroyView() {
        // Playback is stopped and the view hidden before the base teardown, and only when the
        // video was ever shown.
        if(video.getVisibility() == View.VISIBLE){
            if(video.isPlaying()) {
                video.pause();
            }
            video.stopPlayback();
            video.setVisibility(View.INVISIBLE);
        }
        super.onDestroyView();
    }
}
