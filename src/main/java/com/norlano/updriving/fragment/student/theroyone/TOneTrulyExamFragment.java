/*
 * Shows one stored exam question, picked by the "QuestionID" argument, and lets the learner choose
 * one option. It records the result and then either advances the host activity or reveals the
 * analysis. initAfter injects the views and reads the id, then initViews loads the question,
 * copies its fields into an AnswerItemEntity shared with the list adapter, and installs the click
 * handler. The click handler reuses sOne and aItem from initViews, so setup must finish before any
 * click. A loaded nowCorrect of 1 or 2 locks further answers, and 2 also shows the analysis.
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
import com.norlano.updriving.activity.student.theroyone.TheroyOneTrulySimulationActivity;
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

public class TOneTrulyExamFragment extends BaseFragment {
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
	 * The 1-based position of the latest pick, kept as a string so it can be compared with the
	 * stored real answer.
	 */
	private String answerId = "";
	private int QuestionID;

	public static TOneTrulyExamFragment newInstance() {
		TOneTrulyExamFragment fragment = new TOneTrulyExamFragment();
		return fragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_theroyone_answer;
	}

	@Override
	public void initAfter() {
		// Injection must come before initViews, which touches every @ViewInject field; otherwise
		// those fields stay null.
		ViewUtils.inject(this, getContentView());
		// The arguments must carry "QuestionID"; getInt returns 0 when the key is absent.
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
					try {
						Bitmap bmp = BitmapFactory.decodeStream(in);
						img.setImageBitmap(bmp);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					ImageLoader.getInstance().displayImage(
							"assets://theroyone"
									+ sOne.getImage(),
							img,
							BSApplication.getInstance().getImageOptions(null));
				}
			}

			// A non-empty third option marks a single-choice question (aType 0); without one, the
			// question is treated as a judgement question (aType 1).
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
			// A stored nowCorrect of 1 (right) or 2 (wrong) means the question was already
			// answered, so the adapter shows it as finished and the click guard rejects new picks.
			if (sOne.getNowCorrect() > 0) {
				aItem.setAnswerComplete(true);
			}
			aAdapter = new TheroyOneAnswerAdapter(getApplicationContext(),
					aItem);
			aLV.setAdapter(aAdapter);
			aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only the first pick on an unanswered question counts; later clicks do
					// nothing.
					if (aItem.getAnswerCorrect() == 0
							&& !aItem.isAnswerComplete()) {
						// List positions start at 0 while answers start at 1: tapping the first
						// row (position 0) gives "1", which must equal the real answer string to
						// count as right.
						answerId = "" + (position + 1);
						aItem.setAnswerComplete(true);
						aItem.setNowAnswer(answerId);
						aAdapter.notifyDataSetChanged();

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

							// After a right answer, the host activity moves on after 500 ms so the
							// marked choice stays visible briefly. The null check skips this if
							// the fragment was detached meanwhile, and the cast needs a
							// TheroyOneTrulySimulationActivity host.
							type.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (getActivity() == null) return;
									((TheroyOneTrulySimulationActivity) getActivity()).moveToNext();
								}
							}, 500);
						} else {
							// A wrong answer keeps this question on screen, reveals the analysis
							// and saves result code 2.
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

			// The analysis text is always filled in but stays hidden unless the stored result is
			// 2, so reopening a wrongly answered question shows it at once.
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
		// Only GONE and VISIBLE swap; any other visibility is left unchanged.
		if (asLayout.getVisibility() == View.GONE) {
			asLayout.setVisibility(View.VISIBLE);
		} else if (asLayout.getVisibility() == View.VISIBLE) {
			asLayout.setVisibility(View.GONE);
		}
	}
}
