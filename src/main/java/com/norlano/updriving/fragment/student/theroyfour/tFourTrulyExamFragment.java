/*
 * Shows one question of a theory-four exam simulation, loaded from TempTheroyFourDB by the
 * "QuestionID" argument, with its subject, a picture or looping video, the answer list and an
 * analysis panel. A tap on the list judges a single-choice or true/false question at once. For
 * multi-choice questions (type 2), taps toggle option digits in the saved answer and a button
 * submits them. A right answer is stored with flag 1, and after 500 ms the hosting
 * TheroyFourTrulySimulationActivity moves on. A wrong one is stored with flag 2 and opens the
 * analysis. sFour (the stored record) and aItem (the adapter's model) are kept in step by hand.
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
import com.norlano.updriving.activity.student.theroyfour.TheroyFourTrulySimulationActivity;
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

public class tFourTrulyExamFragment extends BaseFragment {

	/**
	 * Read in initAfter; Bundle.getInt gives 0 when the key is absent.
	 */
	private int QuestionID;

	@ViewInject(R.id.th_theroy_type)
	private TextView type;

	@ViewInject(R.id.th_theroy_subject)
	private TextView subject;

	@ViewInject(R.id.th_theroy_img)
	private ImageView img;

	@ViewInject(R.id.th_theroy_video)
	private VideoView video;

	@ViewInject(R.id.th_theroy_aslaout)
	private LinearLayout asLayout;

	@ViewInject(R.id.th_theroy_lv)
	private ListView aLV;

	@ViewInject(R.id.th_theroy_mulbtn)
	private Button mutbtn;

	@ViewInject(R.id.th_theroy_analysis)
	private TextView analysis;

	private TheroyFourAnswerAdapter aAdapter;

	/**
	 * Model shared with aAdapter; its answer fields are changed here and then redrawn with
	 * notifyDataSetChanged.
	 */
	private AnswerItemEntity aItem;

	/**
	 * Record written back through insertUserAnswer after each judged answer; stays null if the
	 * lookup finds nothing.
	 */
	private TempTheroyFour sFour;

	/**
	 * One-based option number as text, e.g. list position 2 gives "3".
	 */
	private String answerId = "";

	public static tFourTrulyExamFragment newInstance() {
		tFourTrulyExamFragment fragment = new tFourTrulyExamFragment();
		return fragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_theroyfour_answer;
	}

	@Override
	public void initAfter() {
		// Fields marked @ViewInject are null until this runs, so it must precede initViews.
		ViewUtils.inject(this, getContentView());
		QuestionID = getArguments().getInt("QuestionID");
		try {
			initViews();
		} catch (DbException e) {
			LogUtils.e("初始化失败", e);
		}
	}

	public void initViews() throws DbException {
		// A null record leaves every view unfilled and attaches no listeners.
		sFour = TempTheroyFourDB.getInstance().getQuestion(getActivity(), QuestionID);
		if (sFour != null) {
			aItem = new AnswerItemEntity();
			subject.setText("遮挡" + sFour.getSubject());
			// Answer type 3 is handled as a video question, and the video is started only for
			// QuestionID 1.
			if (sFour.getAnswerType() != 3) {
				if (StringFnUtils.isNotEmpty(sFour.getImage())) {
					img.setVisibility(View.VISIBLE);
					InputStream in = null;
					try {
						in = getActivity().getAssets().open("theroyfour" + sFour.getImage());
						Bitmap bmp = BitmapFactory.decodeStream(in);
						img.setImageBitmap(bmp);
					} catch (Exception e) {
						ImageLoader.getInstance().displayImage("assets://theroyfour" + sFour.getImage(), img,
								BSApplication.getInstance().getImageOptions(null));
					} finally {
						// Closed in finally, so the stream is released whether decoding succeeded
						// or not.
						if (in != null) {
							try {
								in.close();
							} catch (Exception e) {
								LogUtils.e("关闭图片流失败", e);
							}
						}
					}
				}
			} else {
				if (QuestionID == 1) {
					showVideoView();
				}
			}
			if (sFour.getAnswerType() == 2) {
				aItem.setaType(2);
				type.setText("多选");
				// The submit button appears only while the question is still unjudged (flag 0).
				if(sFour.getNowCorrect() == 0){
					mutbtn.setVisibility(View.VISIBLE);
					mutbtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (multiCheckQuestion()) {
								// 检查多选答案
								boolean answerTrue = true;
								// Each comma-separated correct option must occur in the saved
								// answer, and the lengths must match. Because every option is one
								// digit, length equals the number picked: real "1,3" with "31"
								// passes, while "134" fails on length.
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
								// 多选ListView
								aItem.setAnswerComplete(true);
								aAdapter.notifyDataSetChanged();

								// Keeps the submitted answer separately from the editable one.
								sFour.setOnceAnswer(sFour.getNowAnswer());
								// 判断答案
								if (answerTrue) {
									sFour.setAnswerCorrect(1);
									sFour.setNowCorrect(1);

									try {
										TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(),
												sFour);
									} catch (DbException e) {
										LogUtils.e("插入用户问题回答异常", e);
									}

									// The 500 ms delay leaves the marked list visible; the null
									// check covers a fragment already detached when the delay
									// ends.
									type.postDelayed(new Runnable() {

										@Override
										public void run() {
											if (getActivity() == null) return;
											((TheroyFourTrulySimulationActivity) getActivity()).moveToNext();
										}
									}, 500);

								} else {
									// 文字解析
									showAnalysis();

									sFour.setAnswerCorrect(2);
									sFour.setNowCorrect(2);
									try {
										TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(),
												sFour);
									} catch (DbException e) {
										LogUtils.e("插入用户问题回答异常", e);
									}
								}
							}
						}
					});
				}
			} else {
				// A missing third option means only two choices, which is shown as true/false
				// (type 1).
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
			// Restoring a judged flag (above 0) reopens a revisited question locked, with its
			// earlier marks.
			aItem.setAnswerCorrect(sFour.getNowCorrect());
			if(sFour.getNowCorrect() > 0){
				aItem.setAnswerComplete(true);
			}

			aAdapter = new TheroyFourAnswerAdapter(getApplicationContext(), aItem);
			aLV.setAdapter(aAdapter);
			aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
					// Taps are ignored once the question is judged or locked.
					if (aItem.getAnswerCorrect() == 0 && !aItem.isAnswerComplete()) {
						answerId = "" + (pos + 1);

						if (sFour.getAnswerType() != 2) {
							aItem.setAnswerComplete(true);
							aItem.setNowAnswer(answerId);
							aAdapter.notifyDataSetChanged();
							sFour.setOnceAnswer(answerId);
							sFour.setNowAnswer(answerId);
							// Single answers are judged by containment in the real answer string.
							if (aItem.getRealAnswer().contains(answerId)) {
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
										if (getActivity() == null) return;
										((TheroyFourTrulySimulationActivity) getActivity()).moveToNext();
									}
								}, 500);
							} else {
								// 文字解析
								showAnalysis();

								sFour.setAnswerCorrect(2);
								sFour.setNowCorrect(2);
								try {
									TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
								} catch (DbException e) {
									LogUtils.e("插入用户问题回答异常", e);
								}
							}
						} else {
							// Toggles the tapped digit: an existing digit is removed, otherwise it
							// is appended. The "null" removal covers appending to a null answer:
							// null + "2" gives "null2", which becomes "2".
							if (StringFnUtils.isNotEmpty(aItem.getNowAnswer()) && aItem.getNowAnswer().contains(answerId)) {
								aItem.setNowAnswer(aItem.getNowAnswer().replaceAll(answerId, ""));
								sFour.setNowAnswer(sFour.getNowAnswer().replaceAll(answerId, ""));
							} else {
								aItem.setNowAnswer((aItem.getNowAnswer() + answerId).replaceAll("null", ""));
								sFour.setNowAnswer((sFour.getNowAnswer() + answerId).replaceAll("null", ""));
							}
							aAdapter.notifyDataSetChanged();
						}
					}
				}
			});
			analysis.setText(sFour.getAnalysis() + "");
			// A question answered wrongly earlier reopens with its analysis already shown.
			if (sFour.getNowCorrect() == 2) {
				showAnalysis();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The video is paused only when it is visible and playing, so picture questions skip this.
		if (video.getVisibility() == View.VISIBLE) {
			if (video.isPlaying()) {
				video.pause();
			}
		}
	}

	public void showAnalysis() {
		asLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Switches only between GONE and VISIBLE; an INVISIBLE panel is left as it is.
	 */
	public void toggleAnalysis() {
		if (asLayout.getVisibility() == View.GONE) {
			asLayout.setVisibility(View.VISIBLE);
		} else if (asLayout.getVisibility() == View.VISIBLE) {
			asLayout.setVisibility(View.GONE);
		}
	}

	public boolean multiCheckQuestion() {
		boolean result = false;
		try {
			if (StringFnUtils.isNotEmpty(sFour.getNowAnswer()) ){
				// A value above 10 means at least two digits were chosen: one option gives 1–9,
				// while two non-zero digits give at least 11, e.g. "3" shows the toast and "31"
				// passes. A parse failure is logged and returns false.
				if(Integer.parseInt(sFour.getNowAnswer()) > 10){
					result = true;
				}else{
					showToast("请选择至少两个答案");
				}
			}else{
				showToast("未选择答案");
			}
		} catch (Exception e) {
			LogUtils.e("转型转型多选失败", e);
		}
		return result;
	}
	
	public void showVideoView() {
		// The question's image field names a raw resource, which RUitls.getRaw resolves into an
		// android.resource URI.
		video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/" + RUitls.getRaw(getActivity(), sFour.getImage())));
		// Playback starts 1000 ms later and the completion listener restarts it after a 3000 ms
		// pause, so the clip loops until the view is destroyed.
		subject.postDelayed(new Runnable() {
			@Override
			public void run() {
				video.setVisibility(View.VISIBLE);
				video.requestFocus();
				video.start();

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
					public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
						LogUtils.e(arg1 + "  错误码  " + arg2);
						// Returning false leaves the error unhandled, so VideoView's own error
						// handling still runs.
						return false;
					}
				});
			}
		}, 1000);
	}

	/**
	 * For the host to resume playback, e.g. when this page becomes current; does nothing for
	 * questions without a visible video.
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
		// stopPlayback releases the player before the view is destroyed, which also stops the
		// looping restart from finding a live player.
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
