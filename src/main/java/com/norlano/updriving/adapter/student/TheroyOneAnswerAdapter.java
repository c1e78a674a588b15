/*
 * Renders the two or four answer options of one theory question and, once the question is
 * submitted, marks each option against the correct answer. Option numbers are matched as digits
 * with String.contains in the correct-answer and chosen-answer strings of the shared
 * AnswerItemEntity, so position 0 matches "1" and position 3 matches "4". Rows are reused through
 * a holder kept in the view tag.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TheroyOneAnswerAdapter extends BaseAdapter{
	
	private Context context;
	private AnswerItemEntity aItem;
	private AnswerHolder holder;
	
	public TheroyOneAnswerAdapter(Context context,AnswerItemEntity aItem){
		this.context=context;
		this.aItem=aItem;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Answer type 1 gives two rows; any other value gives four.
		return aItem.getaType()!=1?4:2;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_theroy_answer, null);
			holder=new AnswerHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(AnswerHolder)convertView.getTag();
		}
		switch (position) {
		case 0:
			// The letter is set on every bind, which restores it on a reused row that last showed
			// a tick or a cross.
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
		if(aItem.isAnswerComplete()){
			// Example with correct answer "2" and chosen answer "3": row B gets a tick and the
			// right colour, row C a cross and the wrong colour, and rows A and D neutral colours.
			if(aItem.getRealAnswer().contains((position+1)+"")){//正确答案是包含这个字符的
				holder.col.setTextColor(Color.WHITE);
				holder.col.setText("√");
				holder.col.setBackgroundResource(R.drawable.circle_answer_right);
				holder.tv.setTextColor(context.getResources().getColor(R.color.th_answer_right));
			}else{ 
				if(aItem.getNowAnswer().contains((position+1)+"")){//说明是错误的情况  
					holder.col.setTextColor(Color.WHITE);
					holder.col.setText("×");
					holder.col.setBackgroundResource(R.drawable.circle_answer_wrong);
					holder.tv.setTextColor(context.getResources().getColor(R.color.th_answer_wrong));
				}else{
					holder.col.setTextColor(context.getResources().getColor(R.color.th_badge_color));
					holder.col.setBackgroundResource(R.drawable.circle_answer_unslect_bg);
					holder.tv.setTextColor(context.getResources().getColor(R.color.th_normal_text));
				}
				
			}
			// After submission the chosen answer must be non-null, because contains is called on
			// it directly; the row background shows which option was chosen.
			if(aItem.getNowAnswer().contains((position+1)+"")){ //用户选择过这个答案
				holder.layout.setBackgroundResource(R.drawable.theroy_item_select);
			}else{
				holder.layout.setBackgroundResource(R.drawable.theroy_item_unselect);
			}
		}else{ //如果还没有提交
			// Before submission only the letter badge is styled, in the neutral colour and
			// unselected background.
			holder.col.setTextColor(context.getResources().getColor(R.color.th_badge_color));
			holder.col.setBackgroundResource(R.drawable.circle_answer_unslect_bg);
		}
		

		return convertView;
	}
	
	class AnswerHolder{
		
		@ViewInject(R.id.item_thery_col)
		private TextView col;
		
		@ViewInject(R.id.item_thery_tv)
		private TextView tv;
		
		@ViewInject(R.id.item_thery_layout)
		private LinearLayout layout;
		
		public AnswerHolder(View view){
			ViewUtils.inject(this, view);
		}
	}

}
