/*
 * Displays a single stored question, selected by the "QuestionID" argument, and accepts exactly
 * one answer from the learner. It saves whether the answer was right and then moves the host
 * activity forward or shows the analysis. initAfter injects views and reads the id; initViews
 * loads the question, mirrors its fields into an AnswerItemEntity that the list adapter renders,
 * and wires the click handler. The handler depends on sOne and aItem being set by initViews. A
 * question saved with result 1 or 2 opens locked, and result 2 opens with its analysis visible.
 */
package com.norlano.updriving.fragment.student.theroyone;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.theroyone.TheroyOneUnCheckSimulationActivity;
import com.norlano.updriving.adapter.student.TheroyOneAnswerAdapter;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseFragment;
import com.norlano.updriving.db.TempTheroyOneDB;
import com.norlano.updriving.db.entity.TempTheroyOne;
import com.norlano.updriving.entity.student.AnswerItemEntity;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;

public class TOneUnCheckExamFragment extends BaseFragment {
	@ViewInject(R.id.th_theroyone_subject)
	private TextView subject;
	@ViewInject(R.id.th_theroyone_type)
	private TextView type;
	@ViewInject(R.id.th_theroyone_img)
	private ImageView img;
	@ViewInject(R.id.th_theroyone_lv)
	private ListView aLV;
	@ViewInject(R.id.th_theroyone_analysis)
	private TextView analysis;
	@ViewInject(R.id.th_theroyone_aslaout)
	private LinearLayout asLayout;
	private TempTheroyOne sOne;// 当前的一个题目
	private TheroyOneAnswerAdapter aAdapter;
	private AnswerItemEntity aItem;// 选项信息
	/**
	 * The latest pick as a 1-based string, matching the format of the stored real answer.
	 */
	private String answerId = "";
	private int QuestionID;

	public static TOneUnCheckExamFragment newInstance() {
		TOneUnCheckExamFragment fragment = new TOneUnCheckExamFragment();
		return fragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_theroyone_answer;
	}

	@Override
	public void initAfter() {
		// The @ViewInject fields are only bound here, so this call must precede initViews.
		ViewUtils.inject(this, getContentView());
		// The arguments must hold "QuestionID"; when the key is missing, getInt yields 0.
		QuestionID = getArguments().getInt("QuestionID");

		try {
			initViews();
		} catch (DbException e1) {
			LogUtils.e("初始化失败");
		}
	}

	public void initViews() throws DbException {
		sOne = TempTheroyOneDB.getInstance().getQuestion(getActivity(),
				QuestionID);
		if (sOne != null) {
			aItem = new AnswerItemEntity();
			subject.setText("遮挡" + sOne.getSubject());
			if (StringFnUtils.isNotEmpty(sOne.getImage())) {
				img.setVisibility(View.VISIBLE);
				try {
					InputStream in = getActivity().getAssets().open(
							"theroyone" + sOne.getImage());
					Bitmap bmp;
					try {
						bmp = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					img.setImageBitmap(bmp);
				} catch (Exception e) {
					ImageLoader.getInstance().displayImage(
							"assets://theroyone"
									+ sOne.getImage(),
							img,
							BSApplication.getInstance().getImageOptions(null));
				}
			}

			// A filled third option means a four-choice question (aType 0); an empty one means a
			// judgement question (aType 1).
			if (StringFnUtils.isNotEmpty(sOne.getAnswer3())) {
				aItem.setaType(0);
				type.setText("单选");
			} else {
				aItem.setaType(1);
				type.setText("判断");
			}
			aItem.setAnswer1(sOne.getAnswer1());
			aItem.setAnswer2(sOne.getAnswer2());
			aItem.setAnswer3(sOne.getAnswer3());
			aItem.setAnswer4(sOne.getAnswer4());
			aItem.setRealAnswer(sOne.getRealAnswer());
			aItem.setNowAnswer(sOne.getNowAnswer());
			aItem.setAnswerCorrect(sOne.getNowCorrect());
			// A saved result of 1 or 2 marks the question as already answered, which disables new
			// picks through the click guard.
			if (sOne.getNowCorrect() > 0) {
				aItem.setAnswerComplete(true);
			}
			aAdapter = new TheroyOneAnswerAdapter(getApplicationContext(),
					aItem);
			aLV.setAdapter(aAdapter);
			aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Accepts a pick only while the question is unanswered, so a second tap
					// changes nothing.
					if (aItem.getAnswerCorrect() == 0
							&& !aItem.isAnswerComplete()) {
						// Converts the 0-based row to a 1-based answer: position 2 becomes "3",
						// then string-compared with the real answer.
						answerId = "" + (position + 1);
						aItem.setAnswerComplete(true);
						aItem.setNowAnswer(answerId);
						aAdapter.notifyDataSetChanged();

						// Both the first and the current answer take the pick before the result is
						// saved.
						sOne.setOnceAnswer(answerId);
						sOne.setNowAnswer(answerId);
						if (aItem.getRealAnswer().equals(answerId)) {
							sOne.setAnswerCorrect(1);
							sOne.setNowCorrect(1);
							try {
								TempTheroyOneDB.getInstance().insertUserAnswer(
										getApplicationContext(), sOne);
							} catch (DbException e) {
								LogUtils.e("插入用户问题回答异常", e);
							}

							// On a right answer, the next question follows after 500 ms so the
							// choice stays visible briefly. The null check avoids acting on a
							// detached fragment, and the host must be a
							// TheroyOneUnCheckSimulationActivity.
							type.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (getActivity() == null) return;
									((TheroyOneUnCheckSimulationActivity) getActivity()).moveToNext();
								}
							}, 500);
						} else {
							// A wrong answer stays here, reveals the analysis and stores result
							// code 2.
							showAnalysis();
							sOne.setAnswerCorrect(2);
							sOne.setNowCorrect(2);
							try {
								TempTheroyOneDB.getInstance().insertUserAnswer(
										getApplicationContext(), sOne);
							} catch (DbException e) {
								LogUtils.e("插入用户问题回答异常", e);
							}
						}
					}
				}
			});

			// The analysis is set for every question but shown immediately only when the saved
			// result is 2.
			analysis.setText("" + sOne.getAnalysis());
			if (sOne.getNowCorrect() == 2) {
				showAnalysis();
			}
		}
	}

	/**
	 * 显示答案解析内容
	 */
	public void showAnalysis() {
		asLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭或显示解析内容
	 */
	public void toggleAnalysis() {
		// Toggles only between GONE and VISIBLE; any other visibility stays as it is.
		if (asLayout.getVisibility() == View.GONE) {
			asLayout.setVisibility(View.VISIBLE);
		} else if (asLayout.getVisibility() == View.VISIBLE) {
			asLayout.setVisibility(View.GONE);
		}
	}
}
