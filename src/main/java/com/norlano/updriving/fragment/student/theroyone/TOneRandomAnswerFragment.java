/*
 * Renders one question for the random-order practice flow and grades the first tap on it.
 * initAfter injects the views, reads the question ID and calls initViews. initViews fetches the
 * row from TempTheroyOneDB, mirrors its options and saved state into an AnswerItemEntity for the
 * list adapter, and wires a click listener. The listener stores the chosen option and a result
 * code (1 right, 2 wrong) on the same row and saves it. It then either asks the
 * TheroyOneRandomActivity host to move on after 500 ms or shows the analysis and calls the host's
 * showDetialCheck.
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
import com.norlano.updriving.activity.student.theroyone.TheroyOneRandomActivity;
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

import java.io.IOException;
import java.io.InputStream;

/**
 * 科一答案显示页面
 */
public class TOneRandomAnswerFragment extends BaseFragment {

	/**
	 * Filled from the fragment arguments; stays 0 if the key is missing.
	 */
	private int QuestionID = 0;
	private AnswerItemEntity aItem;
	/**
	 * Loaded row that the click handler updates and writes back through insertUserAnswer.
	 */
	private TempTheroyOne sOne;

	public static TOneRandomAnswerFragment newInstance() {
		TOneRandomAnswerFragment fragment = new TOneRandomAnswerFragment();
		return fragment;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.fragment_theroyone_answer;
	}

	@ViewInject(R.id.th_theroyone_type)
	private TextView type;
	@ViewInject(R.id.th_theroyone_subject)
	private TextView subject;
	@ViewInject(R.id.th_theroyone_img)
	private ImageView img;
	@ViewInject(R.id.th_theroyone_lv)
	private ListView aLV;
	@ViewInject(R.id.th_theroyone_analysis)
	private TextView analysis;
	@ViewInject(R.id.th_theroyone_aslaout)
	private LinearLayout asLayout;
	private TheroyOneAnswerAdapter aAdapter;

	@Override
	public void initAfter() {
		ViewUtils.inject(this, getContentView());
		// The arguments Bundle must exist and should carry "QuestionID"; a missing key yields 0.
		QuestionID = getArguments().getInt("QuestionID");
		try {
			initViews();
		} catch (DbException e) {
			// Only a message is logged here; the exception itself is not passed on.
			LogUtils.e("初始化失败");
		}
	}

	public void initViews() throws DbException {
		sOne = TempTheroyOneDB.getInstance().getQuestion(getActivity(),
				QuestionID);
		// A null row leaves the page empty and the list without a click listener.
		if (sOne != null) {
			aItem = new AnswerItemEntity();
			subject.setText("遮挡" + sOne.getSubject());
			if (StringFnUtils.isNotEmpty(sOne.getImage())) {
				img.setVisibility(View.VISIBLE);
				InputStream in = null;
				try {
					in = getActivity().getAssets().open(
							"theroyone" + sOne.getImage()); // 从Assets中读取图片
					Bitmap bmp = BitmapFactory.decodeStream(in);
					img.setImageBitmap(bmp);
				} catch (Exception e1) {
					ImageLoader.getInstance().displayImage(
							"assets://theroyone" + sOne.getImage(), img,
							BSApplication.getInstance().getImageOptions(null));
				} finally {
					// The stream is closed whether or not decoding succeeded; a close failure is
					// only logged.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e2) {
							LogUtils.e("关闭图片流失败", e2);
						}
					}
				}
			}
			// An empty third option means a two-option question (aType 1); a non-empty one means a
			// multi-option question (aType 0).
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
			// A saved result of 1 or 2 locks the question, so earlier answers cannot be changed.
			if (sOne.getNowCorrect() > 0)
				aItem.setAnswerComplete(true);
			aAdapter = new TheroyOneAnswerAdapter(getApplicationContext(),
					aItem);
			aLV.setAdapter(aAdapter);
			aLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Taps are ignored once a result exists or a choice was already made on this
					// page.
					if (aItem.getAnswerCorrect() == 0
							&& !aItem.isAnswerComplete()) {
						// Position is 0-based and answers are 1-based strings, so position 0
						// becomes "1".
						answerId = (position + 1) + "";
						aItem.setAnswerComplete(true);
						aItem.setNowAnswer(answerId);
						// Redraws the rows after aItem is updated so the chosen option shows.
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
							// Advancing waits 500 ms and is skipped if the fragment is no longer
							// attached; the host must be a TheroyOneRandomActivity.
							type.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (getActivity() == null) return;
									((TheroyOneRandomActivity) getActivity()).moveToNext();
								}
							}, 500);
						} else {
							// A wrong choice shows the analysis, notifies the host, then saves
							// result code 2.
							showAnalysis();
							((TheroyOneRandomActivity) getActivity()).showDetialCheck();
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
			analysis.setText("" + sOne.getAnalysis());
			// A question saved as wrong opens with its analysis already visible.
			if (sOne.getNowCorrect() == 2)
				showAnalysis();
		}
	}

	public void showAnalysis() {
		asLayout.setVisibility(View.VISIBLE);
	}

	public void toggleAnalysis() {
		// Switches between GONE and VISIBLE; any other visibility is left unchanged.
		if (asLayout.getVisibility() == View.GONE) {
			asLayout.setVisibility(View.VISIBLE);
		} else if (asLayout.getVisibility() == View.VISIBLE) {
			asLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the 1-based number of the last tapped option.
	 */
	private String answerId = "";
}
