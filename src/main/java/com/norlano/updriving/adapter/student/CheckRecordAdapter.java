/*
 * Lists CheckRecord results in item_check_record rows. Each row shows a 1-based serial number, the
 * score followed by "分", the time used prefixed by "用时", and the check date. Tapping a row posts a
 * CheckRecordEvent carrying that record's uid on the BusProvider bus.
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
import com.norlano.updriving.db.entity.CheckRecord;
import com.norlano.updriving.event.student.theroystage.CheckRecordEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 成绩
 */
public class CheckRecordAdapter extends BaseAdapter {
	private CheckRecordHoder holder;
	private CheckRecord cRecord;
	private List<CheckRecord> lRecord;
	private Context context;
	/**
	 * One formatter is shared by all rows and prints year-month-day plus hour and minute.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public CheckRecordAdapter(Context context, List<CheckRecord> lRecord) {
		this.context = context;
		this.lRecord = lRecord;
	}

	@Override
	public int getCount() {
		return lRecord != null ? lRecord.size() : 0;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check_record, null);
			holder = new CheckRecordHoder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CheckRecordHoder) convertView.getTag();
		}
		cRecord = lRecord.get(position);
		// Serial numbers are 1-based: position 0 shows "1" and position 4 shows "5".
		holder.snum.setText(""+(position+1));
		holder.point.setText(cRecord.getPoint()+"分");
		holder.ctime.setText("用时"+cRecord.getTimeStrConsume());
		// getCheckDate is wrapped in a Date, so it is read as milliseconds since the epoch.
		holder.date.setText(format.format(new Date(cRecord.getCheckDate())));
		// A new listener is set on every bind, so a recycled row always reports the record it
		// currently shows.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Looks the record up by the captured position at click time instead of using the
				// shared cRecord field, which holds whichever row was bound last.
				BusProvider.getInstance().post(new CheckRecordEvent(lRecord.get(position).getUid()));
				
			}
		});
		return convertView;
	}

	class CheckRecordHoder {
		@ViewInject(R.id.crecord_item_layout)
		private LinearLayout layout;
		@ViewInject(R.id.crecord_item_num)
		private TextView snum;
		@ViewInject(R.id.crecord_item_point)
		private TextView point;
		@ViewInject(R.id.crecord_item_ctime)
		private TextView ctime;
		@ViewInject(R.id.crecord_item_date)
		private TextView date;

		public CheckRecordHoder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
