/*
 * Lists practice-car sessions, showing for each its subject type, time span,
 * booked-versus-capacity count and an apply-state icon. Tapping the icon posts a StuPcEvent with
 * the row position and a status code: 1 already applied, 0 seats left, 2 full. The icon chosen in
 * getView and the code sent by the click handler come from the same tests in the same order, so
 * what the user sees matches what is posted.
 */
package com.norlano.updriving.adapter.student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.coach.StuLearnCar;
import com.norlano.updriving.event.student.StuPcEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class StuPCAdapter extends BaseAdapter {

	private StuPCHolder holder;
	private Context mContext;
	private List<StuLearnCar> stuL;
	private StuLearnCar lcar;
	
	public StuPCAdapter(Context context,List<StuLearnCar> stuL){
		this.mContext=context;
		this.stuL=stuL;
	}
	
	@Override
	public int getCount() {
		return stuL!=null?stuL.size():0;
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
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_stulc_pub, null);
			holder=new StuPCHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(StuPCHolder)convertView.getTag();
		}
		lcar=stuL.get(position);
		// Subject type is a string code: "1" shows Subject Two, "2" shows Subject Three, and
		// anything else, including null, shows pre-exam training.
		if("1".equals(lcar.getSubjectType())){
			holder.type.setText("科目二");
		}else if("2".equals(lcar.getSubjectType())){
			holder.type.setText("科目三");
		}else{
			holder.type.setText("考前训练");
		}
		holder.time.setText(lcar.getBeginTime()+"—"+lcar.getEndTime());
		// Rendered as consumed/capacity, for example 3/8.
		holder.count.setText(lcar.getConsumeCount()+"/"+lcar.getCapacity());
		if(lcar.getApplied()==1){
			holder.look.setImageResource(R.drawable.stupc_done_app); //已经申请
		}else {
			// Seats remain only while the consumed count is strictly below capacity; with 5 of 5
			// taken, the row shows the cannot-apply icon.
			if(lcar.getConsumeCount() < lcar.getCapacity() ){
				holder.look.setImageResource(R.drawable.stupc_do_app);//可以去申请
			}else{
				holder.look.setImageResource(R.drawable.stupc_cant_app);//不能申请
			}
		}
		holder.look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the entity again at click time rather than using lcar, which by then
				// points to whichever row was bound last.
				StuLearnCar item=stuL.get(position);
				if(item.getApplied()==1){
					BusProvider.getInstance().post(new StuPcEvent(position,1));//已经申请
				}else {
					if(item.getConsumeCount() < item.getCapacity() ){
						BusProvider.getInstance().post(new StuPcEvent(position,0));
					}else{
						BusProvider.getInstance().post(new StuPcEvent(position,2));
					}
				}
			}
		});
		return convertView;
	}
	
   class StuPCHolder{
		
		@ViewInject(R.id.stulc_item_type)
		private TextView type;
		
		@ViewInject(R.id.stulc_item_time)
		private TextView time;
		
		@ViewInject(R.id.stulc_item_count)
		private TextView count;
		
		@ViewInject(R.id.stulc_item_look)
		private ImageView look;
		
		public StuPCHolder(View view){
			ViewUtils.inject(this, view);
		}
	}

}
