/*
 * Shows published practice-driving schedule entries, one row each with subject, time range and
 * booking count. The context passed in inflates the rows and is also cast to BaseActivity when the
 * view icon is tapped, so it has to be such an activity. That tap opens MyPcAppStuActivity with
 * the entry's id under the key scheduleId.
 */
package com.norlano.updriving.adapter.coach;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.coach.MyPcAppStuActivity;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.coach.StuLearnCar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/***************************************************
 * 学员约车资源发布展示
 ***************************************************/
public class StuLCPubAdapter extends BaseAdapter {

	private StuLCPubHolder holder;
	private List<StuLearnCar> stuL;
	/**
	 * Scratch reference overwritten on each bind; the click handler reads the list directly
	 * instead, because this field points at whichever row was bound last.
	 */
	private StuLearnCar lcar;
	private Context mContext;

	public StuLCPubAdapter(Context context, List<StuLearnCar> list) {
		mContext = context;
		stuL = list;
	}

	@Override
	public int getCount() {
		return (stuL != null) ? stuL.size() : 0;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_stulc_pub, null);
			holder = new StuLCPubHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StuLCPubHolder) convertView.getTag();
		}
		lcar = stuL.get(position);
		// Subject codes "1" and "2" map to two fixed labels; any other value, including null, gets
		// the third label.
		if ("1".equals(lcar.getSubjectType())){
			holder.type.setText("科目二");
		}else if ("2".equals(lcar.getSubjectType())){
			holder.type.setText("科目三");
		}else{
			holder.type.setText("考前训练");
		}
		holder.time.setText(lcar.getBeginTime()+"—"+lcar.getEndTime());
		// Consumed count over capacity, e.g. 3 consumed of 5 gives "3/5".
		holder.count.setText(lcar.getConsumeCount()+"/"+lcar.getCapacity());
		holder.look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("scheduleId", stuL.get(position).getId());
				((BaseActivity)mContext).openActivity(MyPcAppStuActivity.class, bundle);
			}
		});
		return convertView;
	}

	class StuLCPubHolder {
		@ViewInject(R.id.stulc_item_type)
		private TextView type;
		@ViewInject(R.id.stulc_item_time)
		private TextView time;
		@ViewInject(R.id.stulc_item_count)
		private TextView count;
		@ViewInject(R.id.stulc_item_look)
		private ImageView look;

		public StuLCPubHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
