/*
 * Lists a school's class options, one DriveRequirement per row, each with a description and a
 * price. getView inflates item_classset_layout from the parent's context for new rows and
 * otherwise reuses the tagged holder. It then writes the row text from the entry at that position.
 * The holder and dr fields keep only the row bound last, and a null list gives zero rows.
 */
package com.norlano.updriving.adapter.student;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.student.DriveRequirement;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 驾校详情班别设置页面，adapter
 * 
 *
 */
public class SchoolInfoClassSetAdapter extends BaseAdapter {

	/**
	 * 班别设置集合
	 */
	private  List<DriveRequirement> ldr;
	/**
	 * holder
	 */
	private SchoolInfoClassSetHolder holder;
	/**
	 * 班别对象
	 */
	private  DriveRequirement dr;
	
	/**
	 * 
	 * 构造函数
	 */
	public SchoolInfoClassSetAdapter(List<DriveRequirement>ldr){
		
		this.ldr=ldr;
	}
	

	@Override
	public int getCount() {
		
		return ldr!=null?ldr.size():0;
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
		
		if(convertView==null){
			
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classset_layout,null);
			holder=new SchoolInfoClassSetHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(SchoolInfoClassSetHolder) convertView.getTag();
		}
		dr=ldr.get(position);
		// The label joins license type and class type, so license C1 with class type X gives
		// C1:普通车(X).
		holder.content.setText(dr.getDrivingLicenseType()+":"+"普通车("+dr.getClassType()+")");
		// The price is shown as its plain string form with no unit added, and a null price appears
		// as null.
		holder.price.setText(""+dr.getPrice());

		return convertView;
	}
	
	/**
	 * 
	 * 显示控件
	 *
	 */
	class SchoolInfoClassSetHolder{
		
		@ViewInject(R.id.sch_claset_content)
		private TextView content;
		@ViewInject(R.id.sch_claset_price)
		private TextView price;

		public SchoolInfoClassSetHolder(View view) {
			
			ViewUtils.inject(this, view);
		}
	}
	

}
