/*
 * Shows PubRequirments entries as display-only rows in the item_pubtype_layout layout, each with a
 * "license type:class type" line and a price. getView recycles row views through a holder kept in
 * the view tag. Unlike the other coach adapters, it sets no click handler and posts no events.
 */
package com.norlano.updriving.adapter.coach;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.coach.PubRequirments;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 
 * 类名称：PubRecruitInfoAdapter<br/>
 * 类描述：老师选择要求列表<br/>
 *
 */
public class PubRecruitInfoAdapter extends BaseAdapter{

	
	/**
	 * Held as passed; null gives zero rows.
	 */
	private List<PubRequirments>   linfo;
	/**
	 * Overwritten for each row bound.
	 */
	private PubRequirments         retruit;
	private PubPubRecruitInfoHolder        holder;
	
	
	public PubRecruitInfoAdapter(List<PubRequirments> linfo) {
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
		// The holder kept in the tag lets recycled rows skip the view lookup.
		if(convertView==null){
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pubtype_layout, null);
			holder=new PubPubRecruitInfoHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(PubPubRecruitInfoHolder) convertView.getTag();
		}
		retruit=linfo.get(position);
		// Joins the two values with a colon, so license type "A" and class type "B" give "A:B"; a
		// null value shows as "null".
		holder.content.setText(retruit.getLicenseType()+":"+retruit.getClassType());
		// The empty-string prefix turns the price into text, whatever its type.
		holder.price.setText(""+retruit.getPrice());
		
		return convertView;
	}

	class PubPubRecruitInfoHolder{
		@ViewInject(R.id.ret_classtype_content)
		private TextView content;
		@ViewInject(R.id.ret_classtype_price)
		private TextView price;
		public PubPubRecruitInfoHolder(View v){
			ViewUtils.inject(this,v);
		}
	}
}
