/*
 * Shows one question of a test by looking up its record through the "QuestionID" argument. It
 * fills in the subject, the type label, an image or a looping video, and an answer list, then
 * grades the user's taps. Single-choice and true/false questions are graded on the first tap.
 * Multi-choice answers build up a digit string that a submit button grades. Each graded answer is
 * written back through TempTheroyFourDB; a correct one moves the host TheroyFourConundrumActivity
 * to the next question after 500 ms, and a wrong one reveals the analysis panel. sFour and aItem
 * hold the same answer state side by side, so both must be updated together.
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
import com.norlano.updriving.activity.student.theroyfour.TheroyFourConundrumActivity;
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

public class TFourDrumAnswerFragment extends BaseFragment {
	/**
	 * Read from the arguments in initAfter, so the fragment needs a "QuestionID" int argument
	 * before it is shown; newInstance sets none.
	 */
	private int QuestionID;
	/**
	 * Model handed to the adapter; its answerComplete and answerCorrect flags are what block
	 * further taps.
	 */
	private AnswerItemEntity aItem;
	/**
	 * Question record. Here nowCorrect 0 means ungraded, 1 means correct and 2 means wrong, as set
	 * by the grading code below.
	 */
	private TempTheroyFour sFour;
	private TheroyFourAnswerAdapter aAdapter;
	/**
	 * The 1-based position of the last tapped option, as text.
	 */
	private String answerId = "";
	@ViewInject(R.id.th_theroy_video)
	private VideoView video;
	@ViewInject(R.id.th_theroy_img)
	private ImageView img;
	@ViewInject(R.id.th_theroy_type)
	private TextView type;
	@ViewInject(R.id.th_theroy_subject)
	private TextView subject;
	@ViewInject(R.id.th_theroy_lv)
	private ListView aLV;
	@ViewInject(R.id.th_theroy_mulbtn)
	private Button mutbtn;
	@ViewInject(R.id.th_theroy_aslaout)
	private LinearLayout asLayout;
	@ViewInject(R.id.th_theroy_analysis)
	private TextView analysis;

	public static TFourDrumAnswerFragment newInstance(){
		TFourDrumAnswerFragment fragment = new TFourDrumAnswerFragment();
		return fragment;
	}
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_theroyfour_answer;
	}
	@Override
	public void initAfter() {
		// Injection must run before initViews, which uses every annotated view.
		ViewUtils.inject(this, getContentView());
		QuestionID = getArguments().getInt("QuestionID");
		try {
			initViews();
		} catch (DbException e) {
			LogUtils.e("初始化失败",e);
		}
	}
	
	public void initViews() throws DbException {
		// When no record is found, the views stay empty and no list listener is attached.
		sFour = TempTheroyFourDB.getInstance().getQuestion(getActivity(), QuestionID);
		if(sFour != null){
			//创建答案数据
			aItem = new AnswerItemEntity();
			subject.setText("遮挡" +sFour.getSubject());
			//	判断是否是视频
			if(sFour.getAnswerType() != 3){
				if(StringFnUtils.isNotEmpty(sFour.getImage())){
					img.setVisibility(View.VISIBLE);
					try {
						InputStream in =getActivity().getAssets().open("theroyfour" + sFour.getImage());
						Bitmap bmp = BitmapFactory.decodeStream(in);
						in.close();
						img.setImageBitmap(bmp);
					} catch (Exception e) {
						ImageLoader.getInstance().displayImage("assets://theroyfour" + sFour.getImage(), img, BSApplication.getInstance().getImageOptions(null));
					}
				}
			} else {
				if(QuestionID == 1)
				showVideoView();
			}
			if(sFour.getAnswerType() == 2){
				aItem.setaType(2);
				type.setText("多选");
				// The submit button appears only while the question is ungraded, so a question
				// answered earlier reopens without it.
				if(sFour.getNowCorrect() == 0){
					mutbtn.setVisibility(View.VISIBLE);
					mutbtn.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							// Example: realAnswer "1,3" and nowAnswer "31" finds both "1" and "3",
							// and length 2 equals 2 entries, so it counts as correct. "134"
							// contains both but fails the length check.
							if(multiCheckQuestion()){
								boolean answerTrue = true;
								String[] rAnswerArray = sFour.getRealAnswer().split(",");
								for(int i = 0; i < rAnswerArray.length; i++){
									if(!sFour.getNowAnswer().contains(rAnswerArray[i])){
										answerTrue = false;
										break;
									}
								}
								if(sFour.getNowAnswer().length() != rAnswerArray.length){
									answerTrue = false;
								}
								mutbtn.setVisibility(View.GONE);
								aItem.setAnswerComplete(true);
								aAdapter.notifyDataSetChanged();
								sFour.setOnceAnswer(sFour.getNowAnswer());
								if(answerTrue){
									sFour.setAnswerCorrect(1);
									sFour.setNowCorrect(1);
									//插入用户答案
									try {
										TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
									} catch (DbException e) {
										LogUtils.e("插入用户问题回答异常",e);
									}
									//进入下一题
									type.postDelayed(new Runnable() {
										@Override
										public void run() {
											if(getActivity() == null) return;
											((TheroyFourConundrumActivity)getActivity()).moveToNext();
										}
									}, 500);
								} else {
									showAnalysis();
									sFour.setAnswerCorrect(2);
									sFour.setNowCorrect(2);
									//插入用户答案
									try {
										TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
									} catch (DbException e) {
										LogUtils.e("插入用户问题回答异常",e);
									}
								}
							}
						}
					});
				}
			} else {
				// For non-multi questions, a third option text means single choice; otherwise it
				// is a two-option true/false.
				if(StringFnUtils.isNotEmpty(sFour.getAnswer3())){
					aItem.setaType(0);
					type.setText("单选");
				}  else {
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
			// Restores an earlier grade so that a reopened question shows its answered state.
			aItem.setAnswerCorrect(sFour.getNowCorrect());
			if(sFour.getNowCorrect() > 0){
				aItem.setAnswerComplete(true);
			}
			aAdapter = new TheroyFourAnswerAdapter(getApplicationContext(), aItem);
			aLV.setAdapter(aAdapter);
			aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					// Once graded or marked complete, further taps are ignored.
					if(aItem.getAnswerCorrect() != 0 || aItem.isAnswerComplete()){
						return;
					}
					// List position 0 becomes answer "1".
					answerId = "" + (position + 1);
					if(sFour.getAnswerType() != 2){
						aItem.setAnswerComplete(true);
						aItem.setNowAnswer(answerId);
						aAdapter.notifyDataSetChanged();
						sFour.setOnceAnswer(answerId);
						sFour.setNowAnswer(answerId);
						if(aItem.getRealAnswer().contains(answerId)){
							sFour.setAnswerCorrect(1);
							sFour.setNowCorrect(1);
							//插入用户答案
							try {
								TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
							} catch (DbException e) {
								LogUtils.e("插入用户问题回答异常",e);
							}
							//进入下一题
							type.postDelayed(new Runnable() {
								@Override
								public void run() {
									if(getActivity() == null) return;
									((TheroyFourConundrumActivity)getActivity()).moveToNext();
								}
							}, 500);
						} else {
							showAnalysis();
							sFour.setAnswerCorrect(2);
							sFour.setNowCorrect(2);
							try {
								TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
							} catch (DbException e) {
								LogUtils.e("插入用户问题回答异常",e);
							}
						}
					} else {
						// Multi-choice taps toggle. Tapping "2" when nowAnswer is "123" leaves
						// "13". Otherwise the id is appended: a null nowAnswer concatenates to
						// "null2", and replaceAll strips it to "2".
						if(StringFnUtils.isNotEmpty(aItem.getNowAnswer()) && aItem.getNowAnswer().contains(answerId)){
							aItem.setNowAnswer(aItem.getNowAnswer().replaceAll(answerId, ""));
							sFour.setNowAnswer(sFour.getNowAnswer().replaceAll(answerId, ""));
						} else {
							aItem.setNowAnswer((aItem.getNowAnswer() + answerId).replaceAll("null", ""));
							sFour.setNowAnswer((sFour.getNowAnswer() +answerId).replaceAll("null", ""));
						}
						aAdapter.notifyDataSetChanged();
					}
				}
			});
			analysis.setText(sFour.getAnalysis() + "");
			// Reopening a wrongly answered question shows the analysis at once.
			if(sFour.getNowCorrect() == 2){
				showAnalysis();
			}
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		// Only a visible, playing video is paused.
		if(video.getVisibility() == View.VISIBLE){
			if(video.isPlaying()){
				video.pause();
			}
		}
	}
	public void showAnalysis(){
		asLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Switches only between GONE and VISIBLE; an INVISIBLE panel is left unchanged.
	 */
	public void toggleAnalysis(){
		if(asLayout.getVisibility()==View.GONE){
			asLayout.setVisibility(View.VISIBLE);
		} else if(asLayout.getVisibility()==View.VISIBLE){
			asLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Requires two or more picks: nowAnswer parsed as a number must exceed 10, so "3" shows the
	 * at-least-two toast and an empty answer shows the none-selected toast. Non-numeric text
	 * throws, is logged and yields false; the return in finally swallows any exception.
	 */
	public boolean multiCheckQuestion(){
		boolean result = false;
		try {
			if(StringFnUtils.isNotEmpty(sFour.getNowAnswer())){
				if(Integer.parseInt(sFour.getNowAnswer()) > 10){
					result = true;
				} else {
					showToast("请选择至少两个答案");
				}
			} else {
				showToast("未选择答案");
			}
		} catch (Exception e) {
			LogUtils.e("转型转型多选失败",e);
		} finally {
			return result;
		}
	}
	
	public void showVideoView() {
		// The raw resource id is resolved from the record's image name. Playback starts after a 1
		// s delay.
		video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/"+ RUitls.getRaw(getActivity(), sFour.getImage())));
		subject.postDelayed(new Runnable() {			
			@Override
			public void run() {
				video.setVisibility(View.VISIBLE);
				video.requestFocus();
				video.start();	
				video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// After each completion it waits 3 s, then reloads the same URI and starts
						// again, so the clip loops until the view is torn down.
						System.gc();
						subject.postDelayed(new Runnable() {

							@Override
							public void run() {
								if(getActivity() == null) return;
								video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/"+ RUitls.getRaw(getActivity(), sFour.getImage())));
								video.start();						
							}
						},3000);
					}
				});
				video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what,
							int extra) {
						LogUtils.e(what + "  错误码  " + extra);
						// Returning false leaves the error unhandled by this listener, so the
						// platform's default error handling follows.
						return false;
					}				
				});
			}
		},1000);
	}
	/**
	 * Resumes only a visible video that is not already playing.
	 */
	public void playVideo(){
		if(video.getVisibility() == View.VISIBLE){
			if(!video.isPlaying()){
				video.start();	
			}
		}
	}
	/**
	 * Pauses only a visible video that is playing.
	 */
	public void stopVideo(){
		if(video.getVisibility() == View.VISIBLE){
			if(video.isPlaying()){
				video.pause();	
			}
		}
	}
	@Override
	public void onDestroyView() {
		// stopPlayback releases the player before the view goes away. Setting the video INVISIBLE
		// makes the later visibility checks treat it as unused.
		if(video.getVisibility() == View.VISIBLE){
			if(video.isPlaying()){
				video.pause();
			}
			video.stopPlayback();
			video.setVisibility(View.INVISIBLE);
		}
		super.onDestroyView();
	}
}
