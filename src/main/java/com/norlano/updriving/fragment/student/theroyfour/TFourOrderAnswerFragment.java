/*
 * Shows one stored theory-four question, lets the user answer it, grades the answer and saves the
 * result. initAfter reads the question id from the arguments, and initViews loads the
 * TempTheroyFour record and fills in the question text, the type label, a picture or video, and an
 * AnswerItemEntity that the answer adapter renders. For single-choice and true/false questions a
 * tap on the list grades at once; for multiple-choice questions taps toggle choices, and grading
 * waits for the submit button. A correct answer is saved and, after 500 ms, the host
 * TheroyFourOrderActivity moves to the next question; a wrong one is saved and the analysis is
 * shown. sFour and aItem are kept in step so the list and the stored row agree.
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
import com.norlano.updriving.activity.student.theroyfour.TheroyFourOrderActivity;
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

public class TFourOrderAnswerFragment extends BaseFragment {

	/**
	 * Id of the question to show, read from the "QuestionID" argument; a video question starts
	 * playing only when this id is 1.
	 */
	private int QuestionID;

	/**
	 * View model handed to the adapter; its nowAnswer and answerCorrect mirror sFour, so list taps
	 * can be checked without rereading the record.
	 */
	private AnswerItemEntity aItem;

	private TheroyFourAnswerAdapter aAdapter;

	/**
	 * Question record loaded in initViews; it is changed as the user answers and then written back
	 * through insertUserAnswer, so it holds the latest choice and grade.
	 */
	private TempTheroyFour sFour;

	@ViewInject(R.id.th_theroy_type)
	private TextView type;// 题目类型

	@ViewInject(R.id.th_theroy_subject)
	private TextView subject;// 题目

	@ViewInject(R.id.th_theroy_mulbtn)
	private Button mutbtn;

	@ViewInject(R.id.th_theroy_lv)
	private ListView aLV;// 答案LV

	/**
	 * One-based index of the last tapped row, as a string; for example, row position 2 gives "3".
	 */
	private String answerId = "";// 所选答案的ID

	@ViewInject(R.id.th_theroy_img)
	private ImageView img;// 配图

	@ViewInject(R.id.th_theroy_analysis)
	private TextView analysis;// 解析

	@ViewInject(R.id.th_theroy_aslaout)
	private LinearLayout asLayout;// 答案解析layout

	@ViewInject(R.id.th_theroy_video)
	private VideoView video;// 视频view

	public static TFourOrderAnswerFragment newInstance() {
		TFourOrderAnswerFragment fragment = new TFourOrderAnswerFragment();
		return fragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_theroyfour_answer;
	}

	@Override
	public void initAfter() {
		// Views must be injected before initViews touches them, and the arguments must carry an
		// int under "QuestionID", because newInstance sets none.
		ViewUtils.inject(this, getContentView());
		QuestionID = getArguments().getInt("QuestionID");
		try {
			initViews();
		} catch (DbException e) {
			LogUtils.e("初始化失败", e);
		}
	}

	/**
	 * 初始化页面
	 * 
	 * @throws DbException
	 */
	public void initViews() throws DbException {
		// A null record leaves every view at its layout default and sets no adapter or tap
		// listener.
		sFour = TempTheroyFourDB.getInstance().getQuestion(getActivity(), QuestionID);
		if (sFour != null) {
			aItem = new AnswerItemEntity();
			subject.setText("遮挡" + sFour.getSubject());
			// Answer type 3 marks a video question; any other type may carry a picture.
			if (sFour.getAnswerType() != 3) {// 不是视频
				if (StringFnUtils.isNotEmpty(sFour.getImage())) {
					img.setVisibility(View.VISIBLE);// 显示图片
					try {
						// The picture is first decoded straight from assets under the "theroyfour"
						// prefix; if opening or decoding throws, the same asset is handed to
						// ImageLoader instead.
						InputStream in = getActivity().getAssets().open("theroyfour" + sFour.getImage());
						Bitmap bmp = BitmapFactory.decodeStream(in);
						in.close();
						img.setImageBitmap(bmp);
					} catch (Exception e) {
						ImageLoader.getInstance().displayImage("assets://theroyfour" + sFour.getImage(), img, BSApplication.getInstance().getImageOptions(null));// 加载图片
					}
				}
			} else {
				if (QuestionID == 1) {
					showVideoView();// 显示视频
				}
			}
			// Type 2 is multiple choice; other types are labelled single choice when a third
			// answer exists, and true/false otherwise.
			if (sFour.getAnswerType() == 2) {
				aItem.setaType(2);// 多选
				type.setText("多选");
				// The submit button appears only while the question is ungraded (nowCorrect 0).
				if (sFour.getNowCorrect() == 0) {
					mutbtn.setVisibility(View.VISIBLE);
					mutbtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (multiCheckQuestion()) {
								boolean answerTrue = true;
								// Every id in the comma-separated real answer must appear in the
								// chosen string, and the chosen string must have as many
								// characters as there are real ids. Example: real "1,3" with
								// chosen "31" passes, while "134" fails on length.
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
								// Marking aItem complete locks the list against further taps, and
								// onceAnswer records the submitted choice.
								mutbtn.setVisibility(View.GONE);
								aItem.setAnswerComplete(true);
								aAdapter.notifyDataSetChanged();
								sFour.setOnceAnswer(sFour.getNowAnswer());
								if (answerTrue) {
									sFour.setAnswerCorrect(1);
									sFour.setNowCorrect(1);// 表示现在，已经答对
									try {
										TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
									} catch (DbException e) {
										LogUtils.e("插入用户问题回答异常", e);
									}
									// The 500 ms delay keeps the marked answer visible briefly;
									// the null check skips the move if the fragment was detached
									// in the meantime.
									type.postDelayed(new Runnable() {

										@Override
										public void run() {
											if (getActivity() == null) return;
											((TheroyFourOrderActivity) getActivity()).moveToNext();
										}
									}, 500);// 延迟0.5s切换题目
								} else {
									showAnalysis();// 显示解析
									sFour.setAnswerCorrect(2);// 设置打错
									sFour.setNowCorrect(2);// 表示现在，已经答错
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
				if (StringFnUtils.isNotEmpty(sFour.getAnswer3())) {
					aItem.setaType(0);// 单选
					type.setText("单选");
				} else {
					aItem.setaType(1);// 判断
					type.setText("判断");
				}
			}
			// Copies the stored choices and grade into the view model, so a question revisited
			// after grading shows its earlier result.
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
					// Taps count only while the question is ungraded and not locked.
					if (aItem.getAnswerCorrect() == 0 && !aItem.isAnswerComplete()) {
						answerId = position + 1 + "";
						// The first tap locks the question, and it is graded by whether the real
						// answer string contains the tapped index.
						if (sFour.getAnswerType() != 2) {// 单选和判断，判断正误
							aItem.setAnswerComplete(true);
							aItem.setNowAnswer(answerId);
							aAdapter.notifyDataSetChanged();
							sFour.setOnceAnswer(answerId);
							sFour.setNowAnswer(answerId);
							if (aItem.getRealAnswer().contains(answerId)) {// 选择正确,切换下一题
								sFour.setAnswerCorrect(1);
								sFour.setNowCorrect(1);// 表示现在，已经答对
								try {
									TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
								} catch (DbException e) {
									LogUtils.e("插入用户问题回答异常", e);
								}
								type.postDelayed(new Runnable() {

									@Override
									public void run() {
										if (getActivity() == null) return;
										((TheroyFourOrderActivity) getActivity()).moveToNext();
									}
								}, 500);// 延迟0.5s切换题目
							} else {
								showAnalysis();// 显示解析
								sFour.setAnswerCorrect(2);// 设置打错
								sFour.setNowCorrect(2);// 表示现在，已经答错
								try {
									TempTheroyFourDB.getInstance().insertUserAnswer(getApplicationContext(), sFour);
								} catch (DbException e) {
									LogUtils.e("插入用户问题回答异常", e);
								}
							}
						} else {
							// Tapping an index that is already chosen removes it; otherwise the
							// index is appended. Example: "13" and then row 2 gives "1"; "1" and
							// then row 1 gives "12". Appending to a null answer yields "null2",
							// and stripping "null" leaves "2".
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
			// Concatenating with "" turns a null analysis into the text "null" rather than passing
			// null to setText.
			analysis.setText(sFour.getAnalysis() + "");
			// A question that was already answered wrongly opens with its analysis shown.
			if (sFour.getNowCorrect() == 2) {
				showAnalysis();// 显示解析
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses without stopping, so the playback position is kept for playVideo.
		if (video.getVisibility() == View.VISIBLE && video.isPlaying()) {
			video.pause();
		}
	}

	/**
	 * 显示解析
	 */
	public void showAnalysis() {
		asLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示解析,和隐藏解析
	 */
	public void toggleAnalysis() {
		// Only GONE and VISIBLE are swapped; an INVISIBLE layout is left as it is.
		if (asLayout.getVisibility() == View.GONE) {
			asLayout.setVisibility(View.VISIBLE);
		} else if (asLayout.getVisibility() == View.VISIBLE) {
			asLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 执行校验并处理
	 * 
	 * @return 返回true 符合题目类型要求<br>
	 *         false不符合题目要求
	 */
	public boolean multiCheckQuestion() {
		// Chosen ids are concatenated digits, so a numeric value above 10 means at least two
		// choices; for example, "24" parses to 24. A single choice shows a toast, and a
		// non-numeric string is caught and logged; both return false.
		boolean result = false;
		try {
			if (StringFnUtils.isNotEmpty(sFour.getNowAnswer())) {
				if (Integer.parseInt(sFour.getNowAnswer()) > 10) {// 大于10，则说明选择超过1个
					result = true;
				} else {
					showToast("请选择至少两个答案");
				}
			} else {
				showToast("未选择答案");
			}
		} catch (Exception e) {
			LogUtils.e("转型转型多选失败", e);
		}

		return result;
	}

	public void showVideoView() {
		// The URI is built from the app package and whatever RUitls.getRaw returns for the
		// question's image name.
		video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/" + RUitls.getRaw(getActivity(), sFour.getImage())));// 加载视频
		// Showing and starting playback waits 1 s.
		subject.postDelayed(new Runnable() {

			@Override
			public void run() {
				video.setVisibility(View.VISIBLE);
				video.requestFocus();
				video.start(); // 开始播放视频
				video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// When the clip ends, it is reloaded and restarted after 3 s, so it loops
						// with a pause; the activity check stops the restart after detach.
						System.gc();
						subject.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (getActivity() == null) return;
								video.setVideoURI(Uri.parse("android.resource://com.norlano.updriving/" + RUitls.getRaw(getActivity(), sFour.getImage())));// 加载视频
								video.start();
							}
						}, 3000);
					}
				});
				video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						LogUtils.e(what + "  错误码  " + extra);
						// Logs the codes and returns false, leaving further error handling to
						// VideoView.
						return false;
					}
				});
			}
		}, 1000);
	}

	/**
	 * playVideo and stopVideo act only on a visible video, so they do nothing for questions
	 * without one.
	 */
	public void playVideo() {
		if (video.getVisibility() == View.VISIBLE && !video.isPlaying()) {
			video.start();
		}
	}

	public void stopVideo() {
		if (video.getVisibility() == View.VISIBLE && video.isPlaying()) {
			video.pause();
		}
	}

	@Override
	public void onDestroyView() {
		// Playback is released and the view hidden before the view hierarchy goes away; a video
		// that was never made visible is not touched.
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
