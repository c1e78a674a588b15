/*
 * Shows a student's practice-booking history, one StuCoachCarOrder per row, with creation date,
 * venue name, license type, reserved date and coach name. getView inflates item_coachcar_order for
 * new rows and reuses the tagged holder for recycled ones. It then rewrites the text fields from
 * the order at that position. One SimpleDateFormat instance is shared by every bind, and the
 * holder and order fields hold only the row bound last. A null list gives zero rows.
 */
package com.norlano.updriving.adapter.student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.student.StuCoachCarOrder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 练车预约历史记录页面，adapter
 * 
 *
 */
public class OrderCoachCarAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 订单集合
	 */
	private List<StuCoachCarOrder> lOrder;
	/**
	 * 订单对象
	 */
	private StuCoachCarOrder stuEntity;
	/**
	 * holder
	 */
	private OrderCoachCarHolder holder;
	/** 时间日期转换类 */
	private SimpleDateFormat sfromate = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 
	 * 构造函数
	 */
	public OrderCoachCarAdapter(Context context, List<StuCoachCarOrder> lOrder) {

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

		// Rows are reused through the view tag, so only new rows pay for inflation and field
		// injection.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coachcar_order, null);
			holder = new OrderCoachCarHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderCoachCarHolder) convertView.getTag();
		}

		stuEntity = lOrder.get(position);
		// Each timestamp is wrapped in a Date and formatted with the yyyy-MM-dd pattern, giving a
		// four-digit year and a two-digit month and day joined by dashes, in the device's default
		// time zone.
		holder.cdate.setText("" + sfromate.format(new Date(stuEntity.getCreateTime())));
		// Concatenating with an empty string turns each value into text. A null value appears as
		// the word null.
		holder.field.setText("" + stuEntity.getExamSpaceName());
		holder.drtype.setText("" + stuEntity.getLicenseType());
		holder.smdate.setText("" + sfromate.format(new Date(stuEntity.getReserveTime())));
		holder.coname.setText("" + stuEntity.getCoachName());

		return convertView;
	}

	/**
	 * 
	 * 显示控件
	 * 
	 */
	class OrderCoachCarHolder {

		@ViewInject(R.id.stu_cocar_cdate)
		private TextView cdate;
		@ViewInject(R.id.stu_cocar_filed)
		private TextView field;
		@ViewInject(R.id.stu_cocar_subtype)
		private TextView subtype;
		@ViewInject(R.id.stu_cocar_status)
		private Button status;
		@ViewInject(R.id.stu_cocar_drvtype)
		private TextView drtype;
		@ViewInject(R.id.stu_cocar_smdate)
		private TextView smdate;
		@ViewInject(R.id.stu_cocar_coname)
		private TextView coname;

		public OrderCoachCarHolder(View view) {
			// ViewUtils fills each annotated field with the view of that id in the row.
			ViewUtils.inject(this, view);
		}
	}
}
