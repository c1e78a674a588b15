/*
 * Presents one stored theory-one question from the hard-question set and lets the user answer it
 * once. initAfter injects views, takes the question id from the arguments and runs initViews,
 * which copies the TempTheroyOne row into an AnswerItemEntity rendered by TheroyOneAnswerAdapter.
 * A tap records the one-based choice in both objects, stores result code 1 or 2 through
 * TempTheroyOneDB, and then either moves the host TheroyOneConundrumActivity forward after 500 ms
 * or shows the analysis panel.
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
import com.norlano.updriving.activity.student.theroyone.TheroyOneConundrumActivity;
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

/**
 * 类描述：科目1难题答案
 */

public class TOneDrumAnswerFragment extends BaseFragment {

	/**
	 * Loaded from the int argument "QuestionID"; the caller must supply it before initAfter runs.
	 */
	private int QuestionID;
	private TempTheroyOne sOne; // 试题
	@ViewInject(R.id.th_theroyone_analysis)
	private TextView analysis; // 解析
	/**
	 * Shared with aAdapter, so changes here followed by notifyDataSetChanged update the list.
	 */
	private AnswerItemEntity aItem; // 答案
	private TheroyOneAnswerAdapter aAdapter; // 答案适配器
	@ViewInject(R.id.th_theroyone_lv)
	private ListView aLV; // 答案列表
	@ViewInject(R.id.th_theroyone_subject)
	private TextView subject; // 题目
	@ViewInject(R.id.th_theroyone_type)
	private TextView type; // 题型

	/**
	 * Holds the last accepted choice, e.g. "1" for the first row.
	 */
	private String answerId = ""; // 回答的答案

	@ViewInject(R.id.th_theroyone_img)
	private ImageView img; // 图片

	@ViewInject(R.id.th_theroyone_aslaout)
	private LinearLayout asLayout; // 解析布局

	public static TOneDrumAnswerFragment newInstance() {
		TOneDrumAnswerFragment fragment = new TOneDrumAnswerFragment();
		return fragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_theroyone_answer;
	}

	@Override
	public void initAfter() {
		// Injection has to happen first because initViews writes into the injected views; database
		// errors are only logged.
		ViewUtils.inject(this, getContentView());
		QuestionID = getArguments().getInt("QuestionID");
		try {
			initViews();
		} catch (DbException e) {
			LogUtils.e("初始化失败");
		}
	}

	public void initViews() throws DbException {
		sOne = TempTheroyOneDB.getInstance().getQuestion(getActivity(), QuestionID);
		// A missing row leaves every view untouched and the list without a click listener.
		if (sOne != null) {
			// 初始化新数据
			aItem = new AnswerItemEntity();
			subject.setText("遮挡" + sOne.getSubject());
			if (StringFnUtils.isNotEmpty(sOne.getImage())) {
				img.setVisibility(View.VISIBLE);
				try {
					InputStream is = getActivity().getAssets().open("theroyone" + sOne.getImage());
					Bitmap myBitmap = BitmapFactory.decodeStream(is);
					// The stream is closed right after decoding, before the bitmap is set on the
					// view.
					is.close();
					img.setImageBitmap(myBitmap);
				} catch (Exception e) {
					ImageLoader.getInstance().displayImage("assets://theroyone" + sOne.getImage(), img,
							BSApplication.getInstance().getImageOptions(null));
				}

			}
			// Three or more options make a single-choice question (aType 0); otherwise it is
			// labelled a true/false question (aType 1).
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
			// A result of 1 or 2 from an earlier attempt locks the question against further taps.
			if (sOne.getNowCorrect() > 0) {
				aItem.setAnswerComplete(true);
			}

			aAdapter = new TheroyOneAnswerAdapter(getApplicationContext(), aItem);
			aLV.setAdapter(aAdapter);
			// The handler casts getActivity() to TheroyOneConundrumActivity in both branches, so
			// that activity must host this fragment.
			aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
					if (aItem.getAnswerCorrect() == 0 && !aItem.isAnswerComplete()) {
						// Zero-based position plus one gives the option number, e.g. index 3
						// becomes "4".
						answerId = "" + (index + 1);
						aItem.setAnswerComplete(true);
						aItem.setNowAnswer(answerId);
						aAdapter.notifyDataSetChanged();
						sOne.setOnceAnswer(answerId);
						sOne.setNowAnswer(answerId);

						// String equality against the stored real answer decides the branch.
						if (aItem.getRealAnswer().equals(answerId)) {
							// 正确
							sOne.setAnswerCorrect(1);
							sOne.setNowCorrect(1);
							try {
								TempTheroyOneDB.getInstance().insertUserAnswer(getApplicationContext(), sOne);
							} catch (DbException e) {
								LogUtils.e("插入用户问题回答异常", e);
							}

							// 自动跳转下一页
							type.postDelayed(new Runnable() {
								@Override
								public void run() {
									// Guards against the fragment having left its activity before
									// the 500 ms delay ends.
									if (getActivity() == null) return;
									((TheroyOneConundrumActivity) getActivity()).moveToNext();
								}
							}, 500);
						} else {
							// 错误
							showAnalysis();
							((TheroyOneConundrumActivity) getActivity()).showDetialCheck();
							// Stores code 2 so that reopening the question shows the analysis
							// again.
							sOne.setAnswerCorrect(2);
							sOne.setNowCorrect(2);
							try {
								TempTheroyOneDB.getInstance().insertUserAnswer(getApplicationContext(), sOne);
							} catch (DbException e) {
								LogUtils.e("插入用户问题回答异常", e);
							}
						}

					}
				}
			});

			analysis.setText("" + sOne.getAnalysis());

			// Result code 2 from an earlier wrong answer opens the analysis at once.
			if (sOne.getNowCorrect() == 2) {
				// 错误
				showAnalysis();
			}

		}
	}

	public void showAnalysis() {
		asLayout.setVisibility(View.VISIBLE);
	}

	// 切换解析显示和隐藏
	public void toggleAnalysis() {
		// Switches only between GONE and VISIBLE; any other state is left as is.
		if (asLayout.getVisibility() == View.GONE) {
			asLayout.setVisibility(View.VISIBLE);
		} else if (asLayout.getVisibility() == View.VISIBLE) {
			asLayout.setVisibility(View.GONE);
		}
	}
}
