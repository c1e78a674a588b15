/*
 * Shows one saved question from the local question store and lets the user answer it. initAfter
 * injects the views, reads the question ID and calls initViews. initViews loads the record into
 * sFour and copies it into aItem, which the answer adapter draws. The question shows an asset
 * image or, for the video type, a looping clip. Taps change both sFour and aItem: single-choice
 * and true/false questions are graded on the first tap, and multiple-choice questions are graded
 * when the confirm button is pressed. Each graded answer is written back to the store; a correct
 * one moves the activity to the next question after 500 ms, and a wrong one opens the analysis
 * panel.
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
import com.norlano.updriving.activity.student.theroyfour.TheroyFourMyCollectionActivity;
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

public class TFourMyCollectionAnswerFragment extends BaseFragment{
	
	@ViewInject(R.id.th_theroy_video)
	private VideoView video;
	@ViewInject(R.id.th_theroy_subject)
	private TextView subject;
	@ViewInject(R.id.th_theroy_img)
	private ImageView img;
	@ViewInject(R.id.th_theroy_type)
	private TextView type;
	@ViewInject(R.id.th_theroy_lv)
	private ListView aLV;
	@ViewInject(R.id.th_theroy_analysis)
	private TextView analysis;
	@ViewInject(R.id.th_theroy_aslaout)
	private LinearLayout asLayout;
	@ViewInject(R.id.th_theroy_mulbtn)
	private Button mutbtn;
	private TheroyFourAnswerAdapter aAdapter;
	private TempTheroyFour sFour;
	private int QuestionID;
	/**
	 * Holds what the adapter renders: the options, the real answer, the current selection and the
	 * correctness state (0 unanswered, 1 correct, 2 wrong).
	 */
	private AnswerItemEntity aItem;                              //答案实体类
	/**
	 * The 1-based number of the tapped option as a string, so position 2 gives "3".
	 */
	private String answerId = "";
	
	public static TFourMyCollectionAnswerFragment newInstance(){
		TFourMyCollectionAnswerFragment fragment = new TFourMyCollectionAnswerFragment();
		return fragment;
	}
	
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_theroyfour_answer;
	}

	@Override
	public void initAfter() {
		// Must run before initViews, because the annotated view fields stay null until they are
		// injected.
		ViewUtils.inject(this, getContentView());
		
		// Bundle.getInt returns 0 when the key is absent.
		QuestionID = getArguments().getInt("QuestionID");
		try {
			initViews();
		} catch (DbException e) {
			LogUtils.e("初始化失败",e);
		}
	}
	
	public void initViews() throws DbException{
		
		sFour = TempTheroyFourDB.getInstance().getQuestion(getActivity(), QuestionID);
		
		if(sFour!=null){
			aItem = new AnswerItemEntity();
			
			subject.setText("遮挡" + sFour.getSubject());
			// Answer type 3 is the video type; every other type may show an image instead.
			if(sFour.getAnswerType()!=3){
				if(StringFnUtils.isNotEmpty(sFour.getImage())){
					img.setVisibility(View.VISIBLE);
					
					InputStream in = null;
					try {
						in = getActivity().getAssets().open("theroyfour"+sFour.getImage());
						Bitmap bmp = BitmapFactory.decodeStream(in);
						img.setImageBitmap(bmp);
					} catch (Exception e) {
						ImageLoader.getInstance().displayImage("assets://theroyfour"+sFour.getImage(), img,BSApplication.getInstance().getImageOptions(null));
					} finally {
						if(in!=null){
							try {
								in.close();
							} catch (Exception e) {
								LogUtils.e("关闭图片流失败", e);
							}
						}
					}
				}
			}else{
				// Only the question with ID 1 starts the video.
				if(QuestionID==1){
					showVideoView();
				}
			}
			
			if(sFour.getAnswerType()==2){
				aItem.setaType(2);
				type.setText("多选");
				// The confirm button appears only while the question is still ungraded; a question
				// that was already graded keeps the button hidden.
				if(sFour.getNowCorrect()==0){
					mutbtn.setVisibility(View.VISIBLE);
					mutbtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// multiCheckQuestion stops grading here when fewer than two options
							// are chosen.
							if(multiCheckQuestion()){
								boolean answerTrue = true;
								// The real answer is comma-separated and the current answer is run
								// together. For example, real "1,3" with current "31" passes both
								// the contains check and the length check, while "134" fails the
								// length check.
								String[] rAnswerArray = sFour.getRealAnswer().split(",");
								for (int i = 0; i < rAnswerArray.length; i++) {
									if(!sFour.getNowAnswer().contains(rAnswerArray[i])){
										answerTrue = false;
										break;
									}
								}
								if(sFour.getNowAnswer().length()!=rAnswerArray.length){
									answerTrue = false;
								}
								mutbtn.setVisibility(View.GONE);
								aItem.setAnswerComplete(true);
								aAdapter.notifyDataSetChanged();
								// Records the submitted answer separately from the live selection.
								sFour.setOnceAnswer(sFour.getNowAnswer());
								if(answerTrue){
									sFour.setAnswerCorrect(1);
									sFour.setNowCorrect(1);
								}else{
									showAnalysis();
									sFour.setAnswerCorrect(2);
									sFour.setNowCorrect(2);
								}
								try {
									TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
								} catch (DbException e) {
									LogUtils.e("插入用户问题回答异常", e);
								}
								if(answerTrue){
									type.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											// The fragment may be detached during the 500 ms
											// delay, so the cast would fail without an activity.
											if(getActivity()==null) return;
											((TheroyFourMyCollectionActivity)getActivity()).moveToNext();
										}
									},500);
								}
							}
						}
					});
				}
			}else{
				if(StringFnUtils.isNotEmpty(sFour.getAnswer3())){
					aItem.setaType(0);
					type.setText("单选");
				}else{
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
			// When a graded question is reopened it is locked, so the tap handler ignores further
			// taps.
			if(sFour.getNowCorrect()>0) aItem.setAnswerComplete(true);
			aAdapter = new TheroyFourAnswerAdapter(getApplicationContext(), aItem);
			aLV.setAdapter(aAdapter);
			
			aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Taps count only while the question is ungraded and not complete.
					if(aItem.getAnswerCorrect()==0&&!aItem.isAnswerComplete()){
						answerId = "" + (position + 1);
						// A non-multiple-choice question is graded on the first tap; for example,
						// tapping position 0 against real answer "1" is correct.
						if(sFour.getAnswerType()!=2){
							aItem.setAnswerComplete(true);
							aItem.setNowAnswer(answerId);
							aAdapter.notifyDataSetChanged();
							sFour.setOnceAnswer(answerId);
							sFour.setNowAnswer(answerId);
							// A failed match, including a tap on the wrong option, is stored as 2
							// and opens the analysis.
							if(aItem.getRealAnswer().contains(answerId)){
								sFour.setAnswerCorrect(1);
								sFour.setNowCorrect(1);
								try {
									TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
								} catch (DbException e) {
									LogUtils.e("插入用户问题回答异常", e);
								}
								type.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										if(getActivity()==null) return;
										((TheroyFourMyCollectionActivity)getActivity()).moveToNext();
									}
								},500);
							}else{
								showAnalysis();
								sFour.setAnswerCorrect(2);
								sFour.setNowCorrect(2);
								try {
									TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
								} catch (DbException e) {
									LogUtils.e("插入用户问题回答异常", e);
								}
							}
						}else{
							// Multiple choice toggles the digit: with a selection of "13", tapping
							// the third option leaves "1".
							if(StringFnUtils.isNotEmpty(aItem.getNowAnswer())&&aItem.getNowAnswer().contains(answerId)){
								aItem.setNowAnswer(aItem.getNowAnswer().replaceAll(answerId, ""));
								sFour.setNowAnswer(sFour.getNowAnswer().replaceAll(answerId, ""));
							}else{
								aItem.setNowAnswer(aItem.getNowAnswer()+answerId);
								// Joining a null selection with a number gives text like "null2",
								// so the literal "null" is removed.
								aItem.setNowAnswer(aItem.getNowAnswer().replaceAll("null", ""));
								sFour.setNowAnswer(sFour.getNowAnswer() + answerId);
								sFour.setNowAnswer(sFour.getNowAnswer().replaceAll("null", ""));
							}
							aAdapter.notifyDataSetChanged();
						}
					}
				}
			});
			
			analysis.setText(""+sFour.getAnalysis());
			
			// Shows the analysis at once when a wrongly answered question is reopened.
			if(sFour.getNowCorrect()==2) showAnalysis();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Pauses only a visible video that is playing, so image questions are skipped.
		if(video.getVisibility()==View.VISIBLE&&video.isPlaying())
			video.pause();
	}
	
	public void showAnalysis(){
		asLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Switches only between GONE and VISIBLE; an INVISIBLE panel stays unchanged.
	 */
	public void toggleAnalysis(){
		if(asLayout.getVisibility()==View.GONE){//不可见时打开
			asLayout.setVisibility(View.VISIBLE);
		}else if(asLayout.getVisibility()==View.VISIBLE){//可见时关闭
			asLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Parses the selection as a number; a value above 10 means at least two digits were chosen.
	 * For example, "3" shows the "choose at least two" toast and "31" passes. A parse failure is
	 * logged and returns false.
	 */
	public boolean multiCheckQuestion(){
		boolean result = false;
		try {
			if(StringFnUtils.isNotEmpty(sFour.getNowAnswer())){
				if(Integer.parseInt(sFour.getNowAnswer())>10){
					result = true;
				}else{
					showToast("请选择至少两个答案");
				}
			}else{
				showToast("未选择答案");
			}
		} catch (Exception e) {
			LogUtils.e("转型转型多选失败", e);
		}finally{
			return result;
		}
	}
	
	public void showVideoView(){
		// The URI uses the value RUitls.getRaw returns for the question's image name. The view is
		// shown and started after a one-second delay.
		video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/"+RUitls.getRaw(getActivity(),sFour.getImage())));
		subject.postDelayed(new Runnable() {//播放
			
			@Override
			public void run() {
				video.setVisibility(View.VISIBLE);
				video.requestFocus();
				video.start();
				// When playback ends, the clip is reloaded and restarted 3 seconds later, so the
				// video keeps repeating.
				video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						System.gc();
						subject.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(getActivity() == null) return;
								video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/"+RUitls.getRaw(getActivity(),sFour.getImage())));
								video.start();
							}
						}, 3000);
					}
				});
				video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						LogUtils.e(what+"  错误码  "+extra);
						// Returning false leaves the error unhandled, so the default error
						// handling of the player still runs.
						return false;
					}
				});
			}
		}, 1000);
	}
	
	public void playVideo(){
		if(video.getVisibility()==View.VISIBLE&&!video.isPlaying())
			video.start();
	}
	
	public void stopVideo(){
		if(video.getVisibility()==View.VISIBLE&&video.isPlaying())
			video.pause();
	}
	
	@Override
	public void onDestroyView() {
		// Only a visible video has a player to stop; stopPlayback releases it before the view is
		// torn down.
		if(video.getVisibility()==View.VISIBLE){
			if(video.isPlaying()){
				video.pause();
			}
			video.stopPlayback();
			video.setVisibility(View.INVISIBLE);
		}
		super.onDestroyView();
	}
}
