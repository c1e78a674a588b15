/*
 * Fills a list of key exam points, showing each entity's running number, title and detail text.
 * Tapping a row's layout posts a TextFocusListEvent with that row's zero-based position to the
 * shared bus, so the subscriber can look the entry up in the same list. Views are reused through a
 * holder kept in the view tag.
 */
package com.norlano.updriving.adapter.student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.student.TextFocusEntity;
import com.norlano.updriving.event.student.theroystage.TextFocusListEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 重点考点的数据填充
 */
public class TextFocusAdapter extends BaseAdapter{
	
	private Context context;
	private List<TextFocusEntity> ltext;
	private ExamPointHolder holder;
	private TextFocusEntity focusText;
	
	public TextFocusAdapter(Context context,List<TextFocusEntity> lExamp){
		this.context=context;
		this.ltext=lExamp;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return ltext!=null?ltext.size():0;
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

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_text_focus, null);
			holder=new ExamPointHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ExamPointHolder)convertView.getTag();
		}
		focusText=ltext.get(position);
		// The visible number is one-based while the posted position stays zero-based: the first
		// row shows 1 and posts 0.
		holder.scount.setText((position+1)+"");
		holder.title.setText(focusText.getTitle());
		holder.detial.setText(focusText.getDetial());
		// A new listener is set on every bind, so a recycled row posts its current position rather
		// than the one it was first built for.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new TextFocusListEvent(position));
			}
		});
		return convertView;
	}
	
	class ExamPointHolder{
		
		@ViewInject(R.id.focus_item_layout)
		private LinearLayout layout;
		
		@ViewInject(R.id.focus_item_scount)
		private TextView scount;
		
		@ViewInject(R.id.focus_item_title)
		private TextView title;
		
		@ViewInject(R.id.focus_item_detial)
		private TextView detial;
		
		public ExamPointHolder(View view){
			ViewUtils.inject(this, view);
		}
	}

}
