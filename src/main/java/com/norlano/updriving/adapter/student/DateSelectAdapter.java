/*
 * Lists ExamDateEntity exam dates in item_date_select rows, each with the date text and a select
 * button. While a row is bound, the formatted date is also stored back into the entity through
 * setFormatDate. A click posts an ExamDateSelectEvent with that same entity on the BusProvider
 * bus, so the entity sent has its formatted date filled in.
 */
package com.norlano.updriving.adapter.student;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.student.ExamDateEntity;
import com.norlano.updriving.event.student.ExamDateSelectEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DateSelectAdapter extends BaseAdapter {
	private ExamDateEntity examDate;
	private AdapterDateSelectHolder holder;
	private List<ExamDateEntity> dateList;
	/**
	 * Day-only pattern: getDate is read as epoch milliseconds and the time of day is dropped.
	 */
	private SimpleDateFormat datef2 = new SimpleDateFormat("yyyy-MM-dd");

	public DateSelectAdapter(List<ExamDateEntity> dateList) {

		this.dateList = dateList;
	}

	@Override
	public int getCount() {
		return dateList != null ? dateList.size() : 0;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date_select,
					null);
			holder = new AdapterDateSelectHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AdapterDateSelectHolder) convertView.getTag();
		}
		examDate = dateList.get(position);
		String dateStr = datef2.format(new Date(examDate.getDate()));
		holder.dateName.setText(dateStr);
		// Writes into the caller's list item, so the formatted value exists only on entities whose
		// rows have been bound at least once.
		dateList.get(position).setFormatDate(dateStr);
		// The listener is replaced on each bind, so a recycled row posts the date it currently
		// shows.
		holder.selectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new ExamDateSelectEvent(dateList.get(position)));
			}
		});
		return convertView;
	}

	class AdapterDateSelectHolder {
		@ViewInject(R.id.date_select_btn)
		private Button selectButton;
		@ViewInject(R.id.date_select_tv)
		private TextView dateName;

		public AdapterDateSelectHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
