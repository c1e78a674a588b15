/*
 * Shows MyStudent records as rows in the item_cresult_hall layout, each with a round avatar, a
 * name, a student number and a call icon. getView recycles row views through a holder kept in the
 * view tag and refills every widget from the list entry at the given position. Tapping the call
 * icon posts a HallResultCallEvent with that row position on the BusProvider bus, so the
 * subscriber looks the student up by index.
 */
package com.norlano.updriving.adapter.coach;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.entity.coach.MyStudent;
import com.norlano.updriving.event.caoch.HallResultCallEvent;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 
 * 类名称：HallResultAdapter<br/>
 * 类描述：老师培训厅列表
 *
 */
public class HallResultAdapter extends BaseAdapter{

	/**
	 * Kept as passed, so changes the caller makes to this list are seen on the next redraw; a null
	 * list gives zero rows.
	 */
	private List<MyStudent>   lstu;
	/**
	 * Overwritten on each getView call; holds only the row being bound.
	 */
	private MyStudent student;
	private HallResultlHolder holder;

	public HallResultAdapter(List<MyStudent> lstu) {
		super();
		this.lstu = lstu;
	}

	@Override
	public int getCount() {
		return lstu!=null?lstu.size():0;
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
		// The holder goes into the tag so a recycled view reuses its already found child views.
		if(convertView==null){
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cresult_hall, null);
			holder=new HallResultlHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(HallResultlHolder) convertView.getTag();
		}
		student=lstu.get(position);
		// The avatar URL is the base image URL from StringFnUtils plus the photo path; a radius of
		// 360 rounds a square bitmap up to 720 pixels wide into a circle.
		if(StringFnUtils.isNotEmpty(student.getPhoto())){
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(parent.getContext())+
					student.getPhoto(), holder.avastar, BSApplication.getInstance()
					.getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
		}else{
			// Loading the fixed drawable URI when there is no photo also replaces whatever image a
			// recycled row still showed.
			ImageLoader.getInstance().displayImage("drawable://2130837738", holder.avastar, 
					BSApplication.getInstance().getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
		}
		holder.name.setText(""+student.getStudentName());
		holder.no.setText(student.getStudentNumber());
		
		// The listener is replaced on each bind so the posted position is the one this row shows
		// now.
		holder.call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new HallResultCallEvent(position));
			}
		});
		
		return convertView;
	}

	/**
	 * Uses the same view ids as the CoachHallAdapter holder, without the selection icon.
	 */
	class HallResultlHolder{
		@ViewInject(R.id.cohall_hall_avastar)
		private ImageView  avastar;
		@ViewInject(R.id.cohall_hall_name)
		private TextView   name;
		@ViewInject(R.id.cohall_hall_no)
		private TextView 	   no;
		@ViewInject(R.id.cohall_hall_call)
		private ImageView  call;
		
		public HallResultlHolder(View v){
			ViewUtils.inject(this,v);
		}
	}
}
