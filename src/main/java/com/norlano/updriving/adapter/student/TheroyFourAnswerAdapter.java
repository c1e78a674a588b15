/*
 * Renders the answer options of one theory question and colours them by the question's state. The
 * option count comes from the answer type. Each row's option number, position plus one written as
 * a digit, is looked up with String.contains in the stored correct-answer and chosen-answer
 * strings. Before submission only the user's selection is highlighted; after submission correct
 * options get a tick and wrongly chosen ones a cross, and type 2 also marks correct options the
 * user missed. Every style this method touches is set on each bind, because rows are reused.
 */
package com.norlano.updriving.adapter.student;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.student.AnswerItemEntity;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TheroyFourAnswerAdapter extends BaseAdapter {

	private Context context;
	private AnswerItemEntity aItem;
	private AnswerHolder holder;

	public TheroyFourAnswerAdapter(Context context, AnswerItemEntity aItem) {
		this.context = context;
		this.aItem = aItem;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Type 1 shows two options, A and B; every other type shows four.
		return aItem.getaType() != 1 ? 4 : 2;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_theroy_answer, null);
			holder = new AnswerHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AnswerHolder) convertView.getTag();
		}
		switch (position) {
		case 0:
			// The letter is written again on every bind because a submitted question replaces it
			// with a tick or a cross on rows that may be reused.
			holder.col.setText("A");
			holder.tv.setText(aItem.getAnswer1());
			break;
		case 1:
			holder.col.setText("B");
			holder.tv.setText(aItem.getAnswer2());
			break;
		case 2:
			holder.col.setText("C");
			holder.tv.setText(aItem.getAnswer3());
			break;
		case 3:
			holder.col.setText("D");
			holder.tv.setText(aItem.getAnswer4());

			break;
		}
		if (aItem.isAnswerComplete()) {
			// Example with correct answer "13" and chosen answer "12": row A gets a tick and the
			// right colour, row B a cross, row C a tick but wrong-coloured text as a missed
			// option, and row D stays neutral.
			if (aItem.getaType() == 2) {
				if (aItem.getRealAnswer().contains((position + 1) + "")) {// 正确答案是包含这个字符的
					// 需要判断是否选中这个条目了，选中了是绿色
					holder.col.setTextColor(Color.WHITE);
					holder.col.setText("√");
					holder.col.setBackgroundResource(R.drawable.circle_answer_right);
					holder.tv.setTextColor(context.getResources().getColor(R.color.th_answer_right));
					if (!aItem.getNowAnswer().contains((position + 1) + "")) {
						holder.tv.setTextColor(context.getResources().getColor(R.color.th_answer_wrong));
					}
				} else {
					if (aItem.getNowAnswer().contains((position + 1) + "")) {// 说明是错误的情况
						holder.col.setTextColor(Color.WHITE);
						holder.col.setText("×");
						holder.col.setBackgroundResource(R.drawable.circle_answer_wrong);
						holder.tv.setTextColor(context.getResources().getColor(R.color.th_answer_wrong));
					} else {
						holder.tv.setTextColor(context.getResources().getColor(R.color.th_normal_text));
						holder.col.setTextColor(context.getResources().getColor(R.color.th_badge_color));
						holder.col.setBackgroundResource(R.drawable.circle_answer_unslect_bg);
					}

				}
			} else {
				// For other types the tick and the right colour depend only on the correct answer,
				// whether or not the user chose that option.
				if (aItem.getRealAnswer().contains((position + 1) + "")) {// 正确答案是包含这个字符的
					holder.col.setTextColor(Color.WHITE);
					holder.col.setText("√");
					holder.col.setBackgroundResource(R.drawable.circle_answer_right);
					holder.tv.setTextColor(context.getResources().getColor(R.color.th_answer_right));
				} else {
					if (aItem.getNowAnswer().contains((position + 1) + "")) {// 说明是错误的情况
						holder.col.setTextColor(Color.WHITE);
						holder.col.setText("×");
						holder.col.setBackgroundResource(R.drawable.circle_answer_wrong);
						holder.tv.setTextColor(context.getResources().getColor(R.color.th_answer_wrong));
					} else {
						holder.col.setTextColor(context.getResources().getColor(R.color.th_badge_color));
						holder.col.setBackgroundResource(R.drawable.circle_answer_unslect_bg);
						holder.tv.setTextColor(context.getResources().getColor(R.color.th_normal_text));
					}

				}
			}

			// The row background marks what the user chose, independent of whether it was correct.
			if (aItem.getNowAnswer().contains((position + 1) + "")) { // 用户选择过这个答案
				holder.layout.setBackgroundResource(R.drawable.theroy_item_select);
			} else {
				holder.layout.setBackgroundResource(R.drawable.theroy_item_unselect);
			}
		} else { // 如果还没有提交
			holder.tv.setTextColor(context.getResources().getColor(R.color.th_normal_text));
			// Checks for an empty chosen answer first, since nothing may be chosen yet before
			// submission; after submission the chosen answer is expected to be set.
			if (StringFnUtils.isNotEmpty(aItem.getNowAnswer()) && aItem.getNowAnswer().contains((position + 1) + "")) {// 说明当前的答案包含这个选项
				holder.layout.setBackgroundResource(R.drawable.theroy_item_select);
				holder.col.setTextColor(Color.WHITE);
				holder.col.setBackgroundResource(R.drawable.circle_answer_slect_bg);
			} else {
				holder.layout.setBackgroundResource(R.drawable.theroy_item_bg);
				holder.col.setTextColor(context.getResources().getColor(R.color.th_badge_color));
				holder.col.setBackgroundResource(R.drawable.circle_answer_unslect_bg);
			}
		}

		return convertView;
	}

	class AnswerHolder {

		@ViewInject(R.id.item_thery_col)
		private TextView col;

		@ViewInject(R.id.item_thery_tv)
		private TextView tv;

		@ViewInject(R.id.item_thery_layout)
		private LinearLayout layout;

		public AnswerHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
