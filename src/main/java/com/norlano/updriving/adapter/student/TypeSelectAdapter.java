/*
 * Lists selectable exam types, labelling each by subject and driving type, and posts an
 * ExamTypeSelectEvent carrying the chosen entity when its button is tapped. It takes no Context,
 * so inflation uses the parent's context. Rows are reused through a holder kept in the view tag.
 */
package com.norlano.updriving.adapter.student;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.student.ExamTypeEntity;
import com.norlano.updriving.event.student.ExamTypeSelectEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class TypeSelectAdapter extends BaseAdapter {

	private AdapterTypeSelectHolder holder;
	private List<ExamTypeEntity> typeList;
	private ExamTypeEntity examType;

	public TypeSelectAdapter(List<ExamTypeEntity> typeList) {
		this.typeList = typeList;
	}

	@Override
	public int getCount() {
		return typeList != null ? typeList.size() : 0;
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_select, null);
			holder = new AdapterTypeSelectHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AdapterTypeSelectHolder) convertView.getTag();
		}
		examType = typeList.get(position);
		// Subject type 2 reads as Subject Two and any other value as Subject Three; for example,
		// type 3 with driving type C1 shows Subject Three(C1).
		if (examType.getSubjectType() == 2) {
			holder.typeName.setText("科目二(" + examType.getDrivingType() + ")");
		} else {
			holder.typeName.setText("科目三(" + examType.getDrivingType() + ")");
		}
		holder.btnSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks the entity up at click time by the captured position rather than using
				// examType, which holds the row bound last.
				BusProvider.getInstance().post(new ExamTypeSelectEvent(typeList.get(position)));
			}
		});
		return convertView;
	}

	class AdapterTypeSelectHolder {

		@ViewInject(R.id.type_select_btn)
		private Button btnSelect;

		@ViewInject(R.id.type_select_tv)
		private TextView typeName;

		public AdapterTypeSelectHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
