/*
 * Lists CoachRecuritEntity offers in item_coach_recruit rows. Each row shows the licence type and
 * class type joined by a full-width colon, plus the price as text. Rows are recycled through a
 * CoachrecruitHolder kept in the view tag.
 */
package com.norlano.updriving.adapter.student;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.student.CoachRecuritEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CoachrecruitAdapter extends BaseAdapter {
	private List<CoachRecuritEntity> lcr;
	private CoachRecuritEntity cre;
	private CoachrecruitHolder holder;

	public CoachrecruitAdapter(List<CoachRecuritEntity> lcr) {
		super();
		this.lcr = lcr;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return lcr != null ? lcr.size() : 0;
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coach_recruit, null);
			holder = new CoachrecruitHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CoachrecruitHolder) convertView.getTag();
		}
		cre = lcr.get(position);
		// For licence type "C1" and class type "VIP" the row reads "C1：VIP".
		holder.content.setText(cre.getDrivingLicenseType()+"："+cre.getClassType());
		// The empty-string prefix turns the price into text; passing a bare int to setText would
		// be taken as a string resource id.
		holder.price.setText(""+cre.getPrice());
		return convertView;
	}

	class CoachrecruitHolder {
		@ViewInject(R.id.item_cor_content)
		private TextView content;
		@ViewInject(R.id.item_cor_price)
		private TextView price;

		public CoachrecruitHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
