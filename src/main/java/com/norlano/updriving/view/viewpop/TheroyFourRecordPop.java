/*
 * Shows a full-screen popup that summarizes a set of questions: it shows right, wrong and
 * unanswered counts passed in by the caller, and a grid of numbered badges, one per
 * RecordTheroyFour entry. Each badge is coloured by whether the question was answered and whether
 * the answer was correct. The constructor shows the window, binds the annotated views from child,
 * slides the content in, and wires three exits: a badge tap, a tap on the content view, and the
 * confirm button. Every exit goes through the overridden dismiss. If a badge was tapped, dismiss
 * posts that badge's position on the bus as a QuestionSelectBase event just before the window
 * closes.
 */
package com.norlano.updriving.view.viewpop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.db.entity.RecordTheroyFour;
import com.norlano.updriving.event.student.theroystage.QuestionSelectBase;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class TheroyFourRecordPop extends PopupWindow {

	@ViewInject(R.id.pop_stageone_layout)
	private LinearLayout layout;
	@ViewInject(R.id.pop_stageone_sure)
	private TextView sure;
	@ViewInject(R.id.pop_stageone_answerright)
	private TextView rightCount;
	@ViewInject(R.id.pop_stageone_answerwrong)
	private TextView wrongCount;
	@ViewInject(R.id.pop_stageone_unanswer)
	private TextView unAnswerCount;
	@ViewInject(R.id.pop_stageone_grid)
	private GridView grid;

	/**
	 * Used for inflating badge views and loading animations; the constructor casts it to Activity
	 * to read the display size, so any other Context type throws ClassCastException there.
	 */
	private Context context;
	private Animation animation;
	/**
	 * Stays 0 until the slide-out animation has ended; onAnimationEnd raises it so the next
	 * dismiss call takes the closing branch.
	 */
	private int lastAnimation=0;
	private StageOnePopAdapter adapter;
	private List<RecordTheroyFour> sList;
	/**
	 * Grid position the user picked, or -1 when the popup was closed another way; dismiss posts it
	 * only when it is 0 or more.
	 */
	private int selectPos=-1;
	/**
	 * Scratch reference to the row getView is binding; each call overwrites it.
	 */
	private RecordTheroyFour sOne;
	
	@SuppressWarnings("deprecation")
	public TheroyFourRecordPop(final Context mContext,View parent,final View child,
			int rCount,int wCount,int uCount,List<RecordTheroyFour> sList) {
		super(child);
		this.context=mContext;
		this.sList=sList;
		
		setWidth(LayoutParams.MATCH_PARENT);
		// The height is the display's full pixel height, so together with the MATCH_PARENT width
		// the popup spans the whole display.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		setHeight((int) metric.heightPixels);
		setAnimationStyle(R.style.PopupAnimationAplah);
		setFocusable(true);
		setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.half_transparent_drawable));
		setOutsideTouchable(true);
		showAtLocation(parent, Gravity.TOP, 0, 0);
		// The annotated fields stay null until this call binds them from child, so every use of
		// layout, grid or the counters must come after it.
		ViewUtils.inject(this, child);
		animation = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_from_bottom);
		layout.startAnimation(animation);
		lastAnimation=0;
		// Joining the count to an empty string turns it into text; passing the int straight to
		// setText would be read as a string resource id.
		rightCount.setText(""+rCount);
		wrongCount.setText(""+wCount);
		unAnswerCount.setText(""+uCount);
		adapter=new StageOnePopAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is stored before dismiss because it is only posted after the
				// slide-out ends, when dismiss runs a second time.
				selectPos=position;
				dismiss();
				grid.setClickable(false);
			}
		});
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowing()){
					dismiss();
					// Turning off clicks on the content view stops further taps during the
					// slide-out from calling dismiss again and starting another animation.
					child.setClickable(false);
				}
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				sure.setClickable(false);
			}
		});
	}

	// The first call plays the slide-out animation; the popup is really dismissed when it ends.
	@Override
	public void dismiss() {
		if(lastAnimation==0){
			AnimationListener listener=new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Without this increment the re-entrant dismiss call below would start the
					// slide-out again and never close the window.
					lastAnimation=lastAnimation+1;
					dismiss();
				}
			};
			Animation animation = AnimationUtils.loadAnimation(context,R.anim.slide_out_to_bottom);
			animation.setAnimationListener(listener);
			layout.startAnimation(animation);
		}else {
			// Example: tapping the third badge sets selectPos to 2, so a QuestionSelectBase
			// carrying 2 is posted just before the window closes.
			if(selectPos>-1){
				BusProvider.getInstance().post(new QuestionSelectBase(selectPos));
			}
			super.dismiss();
		}
	}
	
	class StageOnePopAdapter extends BaseAdapter{
		
		private StageOnePopHolder holder;

		@Override
		public int getCount() {
			// A null list gives an empty grid rather than an exception.
			return sList!=null?sList.size():0;
		}

		/**
		 * getItem returns null and getItemId returns 0, so only the position identifies a cell,
		 * which is all the click listener uses.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// Views are recycled: a badge view is inflated once, with its holder stored as the
			// tag, and a reused view fetches that holder back.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_question_badge, null);  
				holder = new StageOnePopHolder(convertView);
				convertView.setTag(holder); 
			}else {
				holder = (StageOnePopHolder) convertView.getTag();
			}
			sOne=sList.get(position);
			// Badges are numbered from 1, so position 0 shows "1".
			holder.tbadge.setText(""+(position+1));
			// A nowCorrect above 0 marks the question as answered; then an answerCorrect of 1
			// picks the right drawable and any other value picks the wrong one. Both branches set
			// the text colour and the background, because a recycled view would otherwise keep the
			// previous row's styling.
			if(sOne.getNowCorrect()>0){
				holder.tbadge.setTextColor(Color.WHITE);
				if(sOne.getAnswerCorrect()==1){
					holder.tbadge.setBackgroundResource(R.drawable.circle_answer_right);
				}else {
					holder.tbadge.setBackgroundResource(R.drawable.circle_answer_wrong);
				}
			}else {
				holder.tbadge.setBackgroundResource(R.drawable.circle_answer_unslect_bg);
				holder.tbadge.setTextColor(context.getResources().getColor(R.color.th_normal_text));
			}
			return convertView;
		}
		
		 class StageOnePopHolder {
			@ViewInject(R.id.ique_tv)
			private TextView tbadge;
			public StageOnePopHolder(View v) {
				ViewUtils.inject(this, v);
			}
		}
		
	}
	
}
