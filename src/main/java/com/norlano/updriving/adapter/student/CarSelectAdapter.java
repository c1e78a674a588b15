/*
 * Lists ExamCarEntity exam cars in item_car_select rows, each with a car number label, a
 * booked/total count and a booking button. Rows whose count is zero get a gray "已约满" button with
 * no click handler. Other rows get an orange "预约" button that posts an ExamCarSelectEvent for that
 * car on the BusProvider bus.
 */
package com.norlano.updriving.adapter.student;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.student.ExamCarEntity;
import com.norlano.updriving.event.student.ExamCarSelectEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CarSelectAdapter extends BaseAdapter {
	/**
	 * Scratch reference to the item being bound; it is overwritten on every getView call.
	 */
	private ExamCarEntity examCar;
	private AdapterDateSelectHolder holder;
	private List<ExamCarEntity> carList;

	public CarSelectAdapter(List<ExamCarEntity> carList) {

		this.carList = carList;
	}

	@Override
	public int getCount() {
		return carList != null ? carList.size() : 0;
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_select,
					null);
			holder = new AdapterDateSelectHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AdapterDateSelectHolder) convertView.getTag();
		}
		examCar = carList.get(position);
		holder.carName.setText(examCar.getVehicleNumber()+"号车");
		// Shows total minus count over total: with a total of 10 and a count of 3 the text is
		// "7/10".
		holder.countName.setText((examCar.getTotalCount()-examCar.getCount())+"/"+examCar.getTotalCount());
		// A count of 0 marks the car as full, and the row then reads total over total, for example
		// "10/10".
		if (examCar.getCount() == 0) {
			holder.selectButton.setText("已约满");
			holder.selectButton.setBackgroundResource(R.drawable.gray_btn_bg);
			// The listener is cleared explicitly because a recycled row may still carry the click
			// handler of an earlier, bookable car.
			holder.selectButton.setOnClickListener(null);
		}else {
			holder.selectButton.setText("预约");
			holder.selectButton.setBackgroundResource(R.drawable.orange_btn_bg);
			holder.selectButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the car from the list at click time using the captured position, not
					// the shared examCar field, which by then holds the last row bound.
					BusProvider.getInstance().post(
							new ExamCarSelectEvent(carList.get(position)));
				}
			});
		}
		return convertView;
	}

	class AdapterDateSelectHolder {
		@ViewInject(R.id.car_select_btn)
		private Button selectButton;
		@ViewInject(R.id.car_select_tv)
		private TextView carName;
		@ViewInject(R.id.car_count_tv)
		private TextView countName;
		public AdapterDateSelectHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
