/*
 * Lists numbered exam slots from ExamOrderEntity entries, each with a button whose look and click
 * behaviour depend on whether the slot is taken. getView inflates item_order_select using the
 * parent's context and reuses holders through the view tag. For open slots it attaches a listener
 * that posts an ExamOrderSelectEvent on the BusProvider bus. The chosen entity leaves this adapter
 * only as that event. A null list gives zero rows.
 */
package com.norlano.updriving.adapter.student;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.student.ExamOrderEntity;
import com.norlano.updriving.event.student.ExamOrderSelectEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 考试预约号次选择页面，adapter
 * 
 *
 */
public class OrderSelectAdapter extends BaseAdapter {

	/**
	 * 预约号集合
	 */
	private List<ExamOrderEntity> orderList;
	/**
	 * 订单对象
	 */
	private ExamOrderEntity examOrder;
	/**
	 * holder
	 */
	private AdapterOrderSelectHolder holder;
	
	/**
	 * 
	 * 构造函数
	 */
	public OrderSelectAdapter(List<ExamOrderEntity>orderList){
		
		this.orderList=orderList;
	}

	@Override
	public int getCount() {
		return orderList!=null?orderList.size():0;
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
		if(convertView==null){
			// No Context is stored, so inflation uses the parent's context.
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_select, null);
			holder=new AdapterOrderSelectHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(AdapterOrderSelectHolder) convertView.getTag();
		}
		examOrder=orderList.get(position);
		// The slot number gets 号, so 12 shows as 12号.
		holder.orderName.setText(examOrder.getNumber()+"号");
		// Only the value 2 counts as already reserved. That row gets a grey button and its
		// click listener cleared, and every other value is treated as open.
		if(examOrder.getIsReserver()==2){
			
			// A recycled row may still carry the listener it had while showing an open slot, so
			// the listener must be cleared here.
			holder.selectButton.setOnClickListener(null);
			holder.selectButton.setText("已预约");
			holder.selectButton.setBackgroundResource(R.drawable.gray_btn_bg);
		}else{
			
			holder.selectButton.setText("未预约");
			holder.selectButton.setBackgroundResource(R.drawable.orange_btn_bg);
			holder.selectButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The entry is looked up by the captured position at click time, not at bind
					// time, so the event carries whatever the list holds at that index when
					// tapped.
					BusProvider.getInstance().post(new ExamOrderSelectEvent(orderList.get(position)));
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * 
	 * 显示控件
	 *
	 */
	class AdapterOrderSelectHolder{
		
		@ViewInject(R.id.order_select_tv)
		private TextView orderName;
		@ViewInject(R.id.order_select_btn)
		private Button selectButton;
		
		public AdapterOrderSelectHolder(View view){	
			
			ViewUtils.inject(this, view);
		}
	}

}
