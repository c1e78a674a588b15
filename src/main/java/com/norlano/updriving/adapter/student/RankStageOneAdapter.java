/*
 * Ranks the locally saved exam records for display. The constructor loads the records once and
 * sorts them. getView then binds row positions to the sorted list through a RankHolder kept in
 * each row's tag.
 */
package com.norlano.updriving.adapter.student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.db.CheckRecordDB;
import com.norlano.updriving.db.entity.CheckRecord;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 科目一排行：本机保存的模拟考试成绩，分数高的在前，同分用时短的在前
 */
public class RankStageOneAdapter extends BaseAdapter {

	private Context context;
	private List<CheckRecord> lRecord = new ArrayList<CheckRecord>();
	/**
	 * One holder field shared by every call; it is overwritten on each bind and only valid during
	 * that call.
	 */
	private RankHolder holder;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public RankStageOneAdapter(Context context) {
		this.context = context;
		try {
			List<CheckRecord> records = CheckRecordDB.getInstance().getRecordList(context, 0);
			if (records != null) {
				lRecord.addAll(records);
			}
		} catch (DbException e) {
			LogUtils.e("查询考试成绩异常", e);
		}
		// Example: 95 points against 90 returns 90 minus 95, which is negative, so 95 comes first.
		// With 90 points each, 120 against 150 seconds puts the 120-second record first.
		Collections.sort(lRecord, new Comparator<CheckRecord>() {
			@Override
			public int compare(CheckRecord r1, CheckRecord r2) {
				if (r1.getPoint() != r2.getPoint()) {
					return r2.getPoint() - r1.getPoint();
				}
				return Long.compare(r1.getTimeLongConsume(), r2.getTimeLongConsume());
			}
		});
	}

	@Override
	public int getCount() {
		return lRecord.size();
	}

	@Override
	public Object getItem(int position) {
		return lRecord.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_check_record, null);
			holder = new RankHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RankHolder) convertView.getTag();
		}
		CheckRecord record = lRecord.get(position);
		// The rank is only the position plus one, so records with equal points and times still get
		// different ranks.
		holder.rank.setText("" + (position + 1));
		holder.point.setText(record.getPoint() + "分");
		holder.ctime.setText("用时" + record.getTimeStrConsume());
		// getCheckDate is taken as epoch milliseconds and shown in minutes, such as 2015-03-01
		// 09:05.
		holder.date.setText(format.format(new Date(record.getCheckDate())));
		return convertView;
	}

	class RankHolder {
		@ViewInject(R.id.crecord_item_num)
		private TextView rank;
		@ViewInject(R.id.crecord_item_point)
		private TextView point;
		@ViewInject(R.id.crecord_item_ctime)
		private TextView ctime;
		@ViewInject(R.id.crecord_item_date)
		private TextView date;

		public RankHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
