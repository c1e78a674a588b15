/*
 * Shows one question from a randomized practice set. It loads the stored record by the id passed
 * in arguments, shows its text and a picture or looping video, and gives a single answer model to
 * a list adapter. A tap on the list grades a single-answer question at once, while for a
 * multi-select question taps build up an answer that a separate button grades. Both grading paths
 * copy the result into the stored record and the adapter model and save it. A correct answer
 * advances the host activity after half a second, and a wrong one reveals the analysis panel.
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
import com.norlano.updriving.activity.student.theroyfour.TheroyFourRandomActivity;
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

public class TFourRandomAnswerFragment extends BaseFragment {
	private int QuestionID;
	@ViewInject(R.id.th_theroy_lv)
	private ListView aLV;
	@ViewInject(R.id.th_theroy_subject)
	private TextView subject;
	@ViewInject(R.id.th_theroy_type)
	private TextView type;
	@ViewInject(R.id.th_theroy_img)
	private ImageView img;
	@ViewInject(R.id.th_theroy_video)
	private VideoView video;
	@ViewInject(R.id.th_theroy_analysis)
	private TextView analysis;
	@ViewInject(R.id.th_theroy_aslaout)
	private LinearLayout asLayout;
	@ViewInject(R.id.th_theroy_mulbtn)
	private Button mutbtn;
	
	private TheroyFourAnswerAdapter aAdapter;
	private AnswerItemEntity aItem;
	private TempTheroyFour sFour;
	/**
	 * Last tapped option number as a string: the list position plus one, so the first row gives
	 * "1".
	 */
	private String answerId = "";
	
	public static TFourRandomAnswerFragment newInstance() {
		TFourRandomAnswerFragment fragment = new TFourRandomAnswerFragment();
		return fragment;
	}
	@Override
	public int getLayoutResource() {
		return R.layout.fragment_theroyfour_answer;
	}
	@Override
	public void initAfter() {
		ViewUtils.inject(this, getContentView());
		// The caller must supply arguments; if the key is missing, getInt returns 0 and that id is
		// looked up.
		QuestionID = getArguments().getInt("QuestionID");
		try {
			initViews();
		} catch (DbException e) {
			LogUtils.e("初始化失败", e);
		}
	}
	
	public void initViews() throws DbException {
		// A null result leaves every view empty and sets no list listener.
		sFour = TempTheroyFourDB.getInstance().getQuestion(getActivity(), this.QuestionID);
		if(sFour != null){
			aItem = new AnswerItemEntity();
			subject.setText("遮挡"+sFour.getSubject());
			// Answer type 3 is the video case; other types show a picture only when the image
			// field is non-empty.
			if(sFour.getAnswerType() != 3) {
				if(StringFnUtils.isNotEmpty(sFour.getImage())) {
					img.setVisibility(View.VISIBLE);
					try {
						// Decodes the asset directly; any failure, such as a missing file, falls
						// back to the image loader with the same path as an assets URI.
						InputStream in =getActivity().getAssets().open("theroyfour"+sFour.getImage());
						Bitmap bmp = BitmapFactory.decodeStream(in);
						in.close();
						img.setImageBitmap(bmp);
					} catch (Exception e) {
						ImageLoader.getInstance().displayImage("assets://theroyfour"+sFour.getImage(), img, BSApplication.getInstance().getImageOptions(null));
					}
				}
			} else {//视频
				// Only question id 1 starts the video here; other type-3 questions show neither
				// picture nor video.
				if(QuestionID==1)showVideoView();
			}
			if(sFour.getAnswerType() == 2) {
				aItem.setaType(2);
				type.setText("多选");
				// NowCorrect 0 means unanswered, 1 correct and 2 wrong, so the grade button
				// appears only for questions not yet graded.
				if(sFour.getNowCorrect()==0) {
					mutbtn.setVisibility(View.VISIBLE);
					mutbtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(multiCheckQuestion()) {
								boolean answerTrue = true;
								// Each comma-separated real option must occur in the picked
								// digits, and the pick must have as many characters as there are
								// real options: real "1,3" with pick "31" passes, while "134"
								// fails on length 3 against 2.
								String[] rAnswerArray= sFour.getRealAnswer().split(",");
								for (int i = 0; i < rAnswerArray.length; i++) {
									if(!sFour.getNowAnswer().contains(rAnswerArray[i])) {
										answerTrue = false;
										break;
									}
								}
								if(sFour.getNowAnswer().length() != rAnswerArray.length) {
									answerTrue = false;
								}
								// Locks the question before the result is known, so the list
								// listener's completion check ignores later taps.
								mutbtn.setVisibility(View.GONE);
								aItem.setAnswerComplete(true);
								aAdapter.notifyDataSetChanged();
								sFour.setOnceAnswer(sFour.getNowAnswer());
								if (answerTrue) {
									sFour.setAnswerCorrect(1); // 记录是否做对
									sFour.setNowCorrect(1);
									// 记录答题正确
									try {
										TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
									} catch (DbException e) {
										LogUtils.e("插入用户问题回答异常", e);
									}
									// Half a second after a correct answer the host activity moves
									// on; the null check skips this if the fragment was detached
									// in the meantime.
									type.postDelayed(new Runnable() {
										@Override
										public void run() {
											if(getActivity() == null) return;
											((TheroyFourRandomActivity)getActivity()).moveToNext();
										}
									}, 500);
								} else {
									// 记录答题错误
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
				// A non-empty third option means a normal single-answer question; otherwise it is
				// a two-choice question with type 1.
				if(StringFnUtils.isNotEmpty(sFour.getAnswer3())){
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
			// Restores a previously graded question as complete, so taps no longer change it.
			if(sFour.getNowCorrect() > 0) {
				aItem.setAnswerComplete(true);
			}
			aAdapter = new TheroyFourAnswerAdapter(getApplicationContext(), aItem);
			aLV.setAdapter(aAdapter);
			aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Taps count only while the question is ungraded and not locked.
					if (aItem.getAnswerCorrect() == 0 && !aItem.isAnswerComplete()) {
						answerId = (position + 1) + "";
						if (sFour.getAnswerType() != 2) { // 单选
							aItem.setAnswerComplete(true);
							aItem.setNowAnswer(answerId);
							aAdapter.notifyDataSetChanged();
							sFour.setOnceAnswer(answerId);
							sFour.setNowAnswer(answerId);
							// Correctness is a substring test, so option "2" matches a real answer
							// of "2".
							if (aItem.getRealAnswer().contains(answerId)) {
								sFour.setAnswerCorrect(1); // 记录是否做对
								sFour.setNowCorrect(1);
								// 记录答题正确
								try {
									TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
								} catch (DbException e) {
									LogUtils.e("插入用户问题回答异常", e);
								}
								type.postDelayed(new Runnable() {
									@Override
									public void run() {
										if(getActivity() == null) return;
										((TheroyFourRandomActivity)getActivity()).moveToNext();
									}
								}, 500);
							} else {
								// 记录答题错误
								showAnalysis();
								sFour.setAnswerCorrect(2);
								sFour.setNowCorrect(2);
								try {
									TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
								} catch (DbException e) {
									LogUtils.e("插入用户问题回答异常", e);
								}
							}
						} else {// 多选
							// A multi-select tap toggles a digit: with "13" picked, tapping the
							// third row removes "3" and leaves "1", and tapping the second row
							// appends "2" to give "132".
							if (StringFnUtils.isNotEmpty(aItem.getNowAnswer()) && aItem.getNowAnswer().contains(answerId)) {
								aItem.setNowAnswer(aItem.getNowAnswer().replaceAll(answerId, ""));
								sFour.setNowAnswer(sFour.getNowAnswer().replaceAll(answerId, ""));
							} else {
								// Appending to a null answer gives text that starts with "null",
								// which is stripped, so the first tap on the third row turns null
								// into "3".
								aItem.setNowAnswer((aItem.getNowAnswer() + answerId).replaceAll("null", ""));
								sFour.setNowAnswer((sFour.getNowAnswer() + answerId).replaceAll("null", ""));
							}
							aAdapter.notifyDataSetChanged();
						}
					}
				}
			});
			// Concatenating with an empty string turns a null analysis into the text "null" rather
			// than passing null to setText.
			analysis.setText(sFour.getAnalysis() + "");
			// Reopening a wrongly answered question shows its analysis at once.
			if (sFour.getNowCorrect() == 2) {
				showAnalysis();
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pauses only a video that is visible and playing.
		if(video.getVisibility() == View.VISIBLE){
			if(video.isPlaying()){
				video.pause();
			}
		}
	}

	public void showAnalysis() {
		asLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Flips the analysis panel between GONE and VISIBLE; an INVISIBLE panel stays as it is.
	 */
	public void toggleAnalysis() {
		if (asLayout.getVisibility() == View.GONE) {
			asLayout.setVisibility(View.VISIBLE);
		} else if (asLayout.getVisibility() == View.VISIBLE) {
			asLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true only when the picked digits parse to a number above 10, meaning at least two
	 * options are chosen ("13" gives 13). A single pick such as "3" or an empty answer shows a
	 * toast, and non-numeric text is logged and yields false.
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
			return result;
		}
	}
	
	/**
	 * 播放视频
	 */
	public void showVideoView(){
    	// Points the player at an app raw resource, using the value RUitls.getRaw returns for the
    	// image field.
    	video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/"+RUitls.getRaw(getActivity(), sFour.getImage())));
		// Waits one second before the player is shown and started.
		subject.postDelayed(new Runnable() {
			@Override
			public void run() {
				video.setVisibility(View.VISIBLE);
				video.requestFocus();
				video.start();
				// After each finished playback, the same clip is reloaded and restarted three
				// seconds later unless the fragment has lost its activity, so the video loops.
				video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						System.gc();
						subject.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(getActivity() == null) return;
								video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/"+RUitls.getRaw(getActivity(), sFour.getImage())));
								video.start();
							}
						}, 3000);
					}
				});
				video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
		            @Override
		            public boolean onError(MediaPlayer mp, int what, int extra) {
		            	// Logs both error codes; returning false leaves the default VideoView
		            	// error handling in place.
		            	LogUtils.e(what +"  错误码  "+extra);
		            	return false;
		            }
		        });
			}
		}, 1000);
	}
	/**
	 * Starts the video only when it is shown and not already playing; stopVideo is the matching
	 * pause.
	 */
	public void playVideo(){
		if(video.getVisibility() == View.VISIBLE){
			if(!video.isPlaying()){
				video.start();
			}
		}
	}
	public void stopVideo(){
		if(video.getVisibility() == View.VISIBLE){
			if(video.isPlaying()){
				video.pause();
			}
		}
	}
	@Override
	public void onDestroyView() {
		// Releases the player of a visible video and hides it before the view hierarchy is torn
		// down.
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
