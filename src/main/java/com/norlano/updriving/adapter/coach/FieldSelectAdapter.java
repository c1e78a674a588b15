/*
 * Lists exam fields by name, each with a select button. Pressing the button first closes
 * FieldSelectActivity through AppStackManager. It then posts a HallSelectEvent on the BusProvider
 * bus carrying the chosen ExamFieldEntity itself, not an index. Row views are recycled through a
 * holder kept in each view's tag.
 */
package com.norlano.updriving.adapter.coach;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.coach.FieldSelectActivity;
import com.norlano.updriving.entity.student.ExamFieldEntity;
import com.norlano.updriving.event.caoch.HallSelectEvent;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.AppStackManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 
 * 类名称：FieldSelectAdapter<br/>
 * 类描述：student考试场地列表的Adapter<br/>
 *
 */
public class FieldSelectAdapter extends BaseAdapter {

	
	/**
	 * Held as passed; a null list gives zero rows.
	 */
	private List<ExamFieldEntity> fieldList;
	private AdapterHallSelectHolder holder;
	public FieldSelectAdapter(List<ExamFieldEntity> fieldList){
		this.fieldList=fieldList;
	}
	@Override
	public int getCount() {
		return fieldList!=null?fieldList.size():0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hall_select, null);
			holder=new AdapterHallSelectHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(AdapterHallSelectHolder) convertView.getTag();
		}
		// A space is appended after every name, and a null name shows as "null ".
		holder.hallName.setText(fieldList.get(position).getName()+" ");
		// The listener is set again on each bind so it uses this row's current position, not a
		// position left over from a recycled view.
		holder.selectButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity is closed before the event is posted. The entity is read from
				// fieldList when the button is clicked, so the list must still have an entry at
				// that position at that moment.
				AppStackManager.getInstance().killActivity(FieldSelectActivity.class);
				BusProvider.getInstance().post(new HallSelectEvent(fieldList.get(position)));	
			}
		});
		
		return convertView;
	}

	class AdapterHallSelectHolder{
		@ViewInject(R.id.hall_select_tv)
		private TextView hallName;
		@ViewInject(R.id.hall_select_btn)
		private Button selectButton;
		public AdapterHallSelectHolder(View v){
			ViewUtils.inject(this,v);
		}
	}
}
