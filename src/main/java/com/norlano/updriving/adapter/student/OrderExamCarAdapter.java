/*
 * Shows a student's exam-booking history, one StuExamCarOrder per row. getView reuses or inflates
 * an item_examcar_order row with its tagged holder and maps the numeric subject type to a label.
 * It formats the creation and reserved times as year-month-day through one shared
 * SimpleDateFormat, then writes the venue, driving type, car and queue number. The holder and
 * order fields only reflect the row bound last.
 */
package com.norlano.updriving.adapter.student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.student.StuExamCarOrder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 考试预约历史记录页面，adapter
 * 
 *
 */
public class OrderExamCarAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 订单集合
	 */
	private List<StuExamCarOrder> lOrder;
	/**
	 * 订单对象
	 */
	private StuExamCarOrder stuEntity;
	/**
	 * holder
	 */
	private OrderExamCarHolder holder;
	/** 时间日期转换类 */
	private SimpleDateFormat sfromate = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 
	 * 构造函数
	 */
	public OrderExamCarAdapter(Context context, List<StuExamCarOrder> lOrder) {

		this.context = context;
		this.lOrder = lOrder;
	}

	@Override
	public int getCount() {
		return lOrder != null ? lOrder.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_examcar_order, null);
			holder = new OrderExamCarHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderExamCarHolder) convertView.getTag();
		}

		stuEntity = lOrder.get(position);
		// Subject types 1, 2 and 3 get their own labels. Any other value, such as 0 or 4, falls to
		// the last branch and shows 科目四.
		if (stuEntity.getSubjectType() == 1) {

			holder.subtype.setText("科目一");

		} else if (stuEntity.getSubjectType() == 2) {

			holder.subtype.setText("科目二");

		} else if (stuEntity.getSubjectType() == 3) {

			holder.subtype.setText("科目三");

		} else {
			holder.subtype.setText("科目四");
		}
		// Creation and reserved times are each wrapped in a Date and formatted yyyy-MM-dd in the
		// default time zone.
		holder.cdate.setText("" + sfromate.format(new Date(stuEntity.getCreateTime())));
		holder.field.setText("" + stuEntity.getExamName());
		holder.drtype.setText("" + stuEntity.getDrivingType());
		holder.smdate.setText("" + sfromate.format(new Date(stuEntity.getReserveTime())));
		// The car text joins vehicle number and plate, so vehicle 3 with plate P gives 3号车（P).
		holder.carabout.setText(stuEntity.getVehicleNumber() + "号车" + "（"
				+ stuEntity.getPlateNumber() + ")");
		// The queue position is wrapped as 第N位, so 7 shows as 第7位.
		holder.noabout.setText("第" + stuEntity.getNumber() + "位");

		return convertView;
	}

	/**
	 * 
	 * 显示控件
	 * 
	 */
	class OrderExamCarHolder {

		@ViewInject(R.id.stu_excar_cdate)
		private TextView cdate;
		@ViewInject(R.id.stu_excar_filed)
		private TextView field;
		@ViewInject(R.id.stu_excar_subtype)
		private TextView subtype;
		@ViewInject(R.id.stu_excar_drvtype)
		private TextView drtype;
		@ViewInject(R.id.stu_excar_smdate)
		private TextView smdate;
		@ViewInject(R.id.stu_excar_carabout)
		private TextView carabout;
		@ViewInject(R.id.stu_excar_noabout)
		private TextView noabout;

		public OrderExamCarHolder(View view) {
			// Injection binds each field to the view of its id inside the row.
			ViewUtils.inject(this, view);
		}
	}
}
