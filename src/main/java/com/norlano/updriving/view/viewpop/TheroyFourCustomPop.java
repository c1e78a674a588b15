/*
 * Shows a full-screen answer sheet for a set of TempTheroyFour questions. The top shows right,
 * wrong and unanswered counts, and below is a grid of numbered badges colored by answer state.
 * Tapping a badge records its position and starts the close. When the slide-out animation ends,
 * dismiss posts a new QuestionSelectBase with that position. The adapter reads sList and flagError
 * from the enclosing instance. Confirm and backdrop taps close without posting.
 */
package com.norlano.updriving.view.viewpop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.db.entity.TempTheroyFour;
import com.norlano.updriving.event.student.theroystage.QuestionSelectBase;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class TheroyFourCustomPop extends PopupWindow {

	@ViewInject(R.id.pop_stageone_layout)
	private LinearLayout layout;
	@ViewInject(R.id.pop_stageone_grid)
	private GridView grid;
	@ViewInject(R.id.pop_stageone_answerright)
	private TextView rightCount;
	@ViewInject(R.id.pop_stageone_answerwrong)
	private TextView wrongCount;
	@ViewInject(R.id.pop_stageone_unanswer)
	private TextView unAnswerCount;
	@ViewInject(R.id.pop_stageone_sure)
	private TextView sure;

	private List<TempTheroyFour> sList;
	private TempTheroyFour sFour;
	private StageOnePopAdapter adapter;

	private int lastAnimation = 0;
	private int selectPos = -1;
	/**
	 * Chooses which field marks a question as answered: 0 reads getAnswerCorrect, and any other
	 * value reads getNowCorrect.
	 */
	private int flagError = 0;

	private Context context;
	private Animation animation;

	/**
	 * rCount, wCount and uCount are shown as given and are not checked against sList. mContext
	 * must be an Activity for the display-metrics cast.
	 */
	public TheroyFourCustomPop(Context mContext, View parent, View child,
			int rCount, int wCount, int uCount, List<TempTheroyFour> sList, int flagError) {
		super(child);
		this.context = mContext;
		this.sList = sList;
		this.flagError = flagError;

		this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		this.setHeight(metric.heightPixels);
		this.setAnimationStyle(R.style.PopupAnimationAplah);
		this.setFocusable(true);
		this.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.half_transparent_drawable));
		this.setOutsideTouchable(true);
		showAtLocation(parent, Gravity.TOP, 0, 0);
		// Must run before layout, the count views and grid are used below, since they stay null
		// until injected from child.
		ViewUtils.inject(this, child);
		animation = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_from_bottom);
		layout.startAnimation(animation);
		lastAnimation = 0;

		rightCount.setText(rCount+"");
		wrongCount.setText(wCount+"");
		unAnswerCount.setText(uCount+"");

		adapter = new StageOnePopAdapter();
		grid.setAdapter(adapter);

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectPos = position;
				dismiss();
				// The sheet stays up during the slide-out, so the grid is made unclickable to keep
				// a second tap from overwriting selectPos.
				grid.setClickable(false);
			}
		});
		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
					child.setClickable(false);
				}
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				sure.setClickable(false);
			}
		});
	}

	@Override
	public void dismiss() {
		// Two-pass close: this branch starts the slide-out, and its end listener bumps
		// lastAnimation and re-enters to post and close.
		if (lastAnimation == 0) {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.slide_out_to_bottom);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					lastAnimation++;
					dismiss();
				}
			});
			layout.startAnimation(animation);
		} else {
			// Only a grid tap sets selectPos, so confirm and backdrop closes leave it at -1 and
			// post nothing.
			if (selectPos > -1) {
				BusProvider.getInstance().post(new QuestionSelectBase(selectPos));
			}
			super.dismiss();
		}
	}


	/*****************适配器*******************/
	class StageOnePopAdapter extends BaseAdapter {

		private StageOnePopHolder holder;
		private int ftag;

		@Override
		public int getCount() {
			return sList == null ? 0 : sList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_question_badge, null);
				holder = new StageOnePopHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (StageOnePopHolder) convertView.getTag();
			}
			sFour = sList.get(position);
			holder.tbadge.setText(position + 1+"");
			// flagError picks the field that decides whether the badge counts as answered.
			if(flagError==0){
				ftag = sFour.getAnswerCorrect();
			}else{
				ftag=sFour.getNowCorrect();
			}
			// The answered test follows ftag, but the right/wrong circle always follows
			// getAnswerCorrect. For example, with flagError 1, getNowCorrect 1 and
			// getAnswerCorrect 2, the badge shows white text on the wrong-answer circle.
			if(ftag > 0){
				holder.tbadge.setTextColor(Color.WHITE);
				if(sFour.getAnswerCorrect() == 1)
					holder.tbadge.setBackgroundResource(R.drawable.circle_answer_right);
				else
					holder.tbadge.setBackgroundResource(R.drawable.circle_answer_wrong);
			}else{
				// Values of 0 or less count as unanswered. Each branch sets both background and
				// text color, because recycled cells keep the previous position's look otherwise.
				holder.tbadge.setBackgroundResource(R.drawable.circle_answer_unslect_bg);
				holder.tbadge.setTextColor(context.getResources().getColor(R.color.th_normal_text));
			}
			return convertView;
		}

		class StageOnePopHolder {
			@ViewInject(R.id.ique_tv)
			private TextView tbadge;//题号

			public StageOnePopHolder(View v) {
				ViewUtils.inject(this, v);
			}
		}
	}
}
