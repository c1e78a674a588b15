/*
 * Lists exam fields by name, with a select button on each row. The button posts an
 * ExamFieldSelectEvent carrying the value 1 and the row's entity on the shared bus instead of
 * calling back into a screen.
 */
package com.norlano.updriving.adapter.student;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.student.ExamFieldEntity;
import com.norlano.updriving.event.student.ExamFieldSelectEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class FieldSelectAdapter extends BaseAdapter {
	private List<ExamFieldEntity> fieldList;
	private AdapterHallSelectHolder holder;

	public FieldSelectAdapter(List<ExamFieldEntity> fieldList) {
		this.fieldList = fieldList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		int count = 0;
		if (fieldList != null) {
			count = fieldList.size();
		}
		return count;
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
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			// The parent's context is used for inflating because the adapter is not given one.
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_field_select, null);
			holder = new AdapterHallSelectHolder(view);
			view.setTag(holder);
		} else {
			holder = (AdapterHallSelectHolder) view.getTag();
		}

		holder.hallName.setText(fieldList.get(position).getName() + " ");
		// The listener is set again on each bind, so a reused row posts the entity at its current
		// position.
		holder.selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(
						new ExamFieldSelectEvent(1, fieldList.get(position)));
			}
		});

		return view;
	}

	class AdapterHallSelectHolder {
		@ViewInject(R.id.field_select_tv)
		private TextView hallName;
		@ViewInject(R.id.field_select_btn)
		private Button selectButton;

		public AdapterHallSelectHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
