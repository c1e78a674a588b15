/*
 * Displays traffic violation query results, one row per record, with time, place, reason, fine and
 * penalty points; rows have no click handling.
 */
package com.norlano.updriving.adapter.coach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.coach.TraPeccancy;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/***********************************************
 * 教练违章查询列表展示
 **********************************************/
public class TraPeccancyAdapter extends BaseAdapter {

	private Context context;
	private List<TraPeccancy> lpc;
	private TraPeccancyHolder holder;
	/**
	 * Scratch reference overwritten on each bind.
	 */
	private TraPeccancy traPec;
	
	public TraPeccancyAdapter(Context context, List<TraPeccancy> list){
		this.context = context;
		this.lpc = list;
	}
	
	@Override
	public int getCount() {
		return (lpc != null)?lpc.size():0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are recycled via the holder tag, and every field is set on each bind so no values
		// from an earlier row remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_trapec_result, null);
			holder = new TraPeccancyHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TraPeccancyHolder) convertView.getTag();
		}
		traPec = lpc.get(position);
		// Concatenating with an empty string turns any value into text, and a null becomes the
		// word null.
		holder.time.setText(""+traPec.getTime());
		// Location name and location are joined with no separator.
		holder.location.setText(traPec.getLocationName()+traPec.getLocation());
		holder.reason.setText(""+traPec.getReason());
		// Fine and points are shown as deductions, e.g. a count of 200 becomes "-200" and a degree
		// of 3 becomes "-3".
		holder.money.setText("-"+traPec.getCount());
		holder.point.setText("-"+traPec.getDegree());
		return convertView;
	}

	class TraPeccancyHolder {
		@ViewInject(R.id.trapc_time)
		private TextView time;
		@ViewInject(R.id.trapc_location)
		private TextView location;
		@ViewInject(R.id.trapc_reason)
		private TextView reason;
		@ViewInject(R.id.trapc_money)
		private TextView money;
		@ViewInject(R.id.trapc_point)
		private TextView point;

		public TraPeccancyHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
