/*
 * Lists dated appointment slots, showing each entry's weekday and date text and highlighting
 * entries whose click flag is set. A tap on the date posts StuLCAppointmentEvent with the position
 * on the shared bus. The adapter never changes the flag itself, so the highlight moves only after
 * the subscriber updates the list entry and the view is refreshed.
 */
package com.norlano.updriving.adapter.coach;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.coach.DateStuLCAppointment;
import com.norlano.updriving.event.caoch.StuLCAppointmentEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/***************************************************
 * 学员日期预约展示列表
 ***************************************************/
public class StuLCAppointmentAdapter extends BaseAdapter {

	private List<DateStuLCAppointment> listStuLC;
	private StuLCAppointmentHolder holder;
	/**
	 * Scratch reference to the entry being bound, overwritten on each getView call.
	 */
	private DateStuLCAppointment dateStuLC;
	
	public StuLCAppointmentAdapter(List<DateStuLCAppointment> list){
		listStuLC = list;
	}
	
	@Override
	public int getCount() {
		return (listStuLC != null)?listStuLC.size():0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stulc_appointment, null);
			holder = new StuLCAppointmentHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StuLCAppointmentHolder) convertView.getTag();
		}
		// 取出Item当前日期
		dateStuLC = listStuLC.get(position);
		holder.weektv.setText(dateStuLC.getWeekStr());
		holder.datetv.setText(dateStuLC.getDateStr());
		// Both branches set a background because a recycled view would otherwise keep the previous
		// entry's highlight.
		if (dateStuLC.isClick()){
			holder.datetv.setBackgroundResource(R.drawable.date_grid_bg);
		}else{
			holder.datetv.setBackgroundResource(R.color.white);
		}
		// position is final, so each recycled view reports the index it was most recently bound
		// to.
		holder.datetv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new StuLCAppointmentEvent(position));
			}
		});
		return convertView;
	}
	class StuLCAppointmentHolder {
		@ViewInject(R.id.item_stulcap_weektv)
		private TextView weektv;
		@ViewInject(R.id.item_stulcap_datetv)
		private TextView datetv;

		public StuLCAppointmentHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
