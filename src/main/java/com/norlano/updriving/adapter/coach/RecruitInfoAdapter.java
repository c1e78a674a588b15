/*
 * Shows RecruitInfo entries in the item_classtype_layout layout, each with a selection tick, a
 * "license type:class type" line and a price. getView recycles rows through a holder kept in the
 * view tag and reads the selected flag on every bind. It sets no click handler, so any change to
 * the selection is made elsewhere and shows on the next redraw.
 */
package com.norlano.updriving.adapter.coach;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.coach.RecruitInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 
 * 类名称：RecruitInfoAdapter<br/>
 * 类描述：老师招生信息的适配器<br/>
 *
 */
public class RecruitInfoAdapter extends BaseAdapter{

	
	/**
	 * Stored by reference; a null list gives zero rows.
	 */
	private List<RecruitInfo>   linfo;
	/**
	 * Scratch field overwritten on each getView call.
	 */
	private RecruitInfo         retruit;
	private RecruitInfoHolder        holder;
	
	
	public RecruitInfoAdapter(List<RecruitInfo> linfo) {
		super();
		this.linfo = linfo;
	}

	@Override
	public int getCount() {
		return linfo!=null?linfo.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classtype_layout, null);
			holder=new RecruitInfoHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(RecruitInfoHolder) convertView.getTag();
		}
		retruit=linfo.get(position);
		// Both branches set an image so a recycled row never keeps the previous entry's tick.
		if(retruit.isSelect()){
			holder.select.setImageResource(R.drawable.coach_info_right);
		}else{
			holder.select.setImageResource(R.drawable.coach_info_unselect);
		}
		// License type and class type are joined by a colon, so "A" and "B" show as "A:B".
		holder.content.setText(retruit.getDrivingLicenseType()+":"+retruit.getClassType());
		holder.price.setText(""+retruit.getPrice());
		return convertView;
	}

	/**
	 * ViewUtils.inject finds the content, price and select views by their annotated ids.
	 */
	class RecruitInfoHolder{
		@ViewInject(R.id.ret_classtype_content)
		private TextView content;
		@ViewInject(R.id.ret_classtype_price)
		private TextView price;
		@ViewInject(R.id.ret_classtype_select)
		private ImageView select;
		public RecruitInfoHolder(View v){
			ViewUtils.inject(this,v);
		}
	}
}
