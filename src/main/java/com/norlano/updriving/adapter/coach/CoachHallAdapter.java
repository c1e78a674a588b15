/*
 * Binds a list of MyStudent records to list rows that show a selection tick, a round avatar, the
 * student's name and number, and a call icon. getView reuses a recycled row when one is passed in,
 * gets its view holder back from the view tag, and fills every widget from the list entry at that
 * position. Tapping the call icon posts a CoachHallCallEvent with the row position on the
 * BusProvider bus, so the subscriber finds the student by index in the same list.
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
import com.norlano.updriving.event.caoch.CoachHallCallEvent;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 
 * 类名称：CoachHallAdapter<br/>
 * 类描述：老师培训厅更多功能adapter<br/>
 *
 */
public class CoachHallAdapter extends BaseAdapter{

	/**
	 * Stored as given, so later changes to this list change what getCount and getView return; a
	 * null list gives zero rows.
	 */
	private List<MyStudent> lstu;
	/**
	 * Scratch fields that getView overwrites on each call; they only hold the row being bound and
	 * mean nothing between calls.
	 */
	private MyStudent student;
	private CoachHallHolder holder;
	
	
	public CoachHallAdapter(List<MyStudent> lstu) {
		super();
		this.lstu = lstu;
	}

	@Override
	public int getCount() {
		
		return lstu!=null?lstu.size():0;
	}

	@Override
	public Object getItem(int position) {
		
		// Every position returns null here and id 0 below, so row data can't be read through the
		// adapter; the call event carries the position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Inflating with a null parent means the root layout parameters in the item XML are
			// not applied against the list.
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coach_hall, null);
			holder=new CoachHallHolder(convertView);
			// Keeping the holder in the tag lets a recycled row skip the annotation-driven view
			// lookup in the else branch.
			convertView.setTag(holder);
		}else{
			holder=(CoachHallHolder) convertView.getTag();
		}
		student=lstu.get(position);
		// Both branches set an image because a recycled row still shows the tick state of the
		// student it showed before.
		if(student.isSelect()){
			holder.select.setImageResource(R.drawable.coach_info_right);
		}else{
			holder.select.setImageResource(R.drawable.coach_info_unselect);
		}
		// With a photo path, the URL is the base image URL from StringFnUtils followed by the
		// path. RoundedBitmapDisplayer(360) rounds corners with a radius of 360, which gives a
		// full circle for a square bitmap up to 720 pixels wide.
		if(StringFnUtils.isNotEmpty(student.getPhoto())){
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(parent.getContext())+
					student.getPhoto(), holder.avastar, BSApplication.getInstance()
					.getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
		}else{
			// The fallback still calls displayImage, so a recycled row stops showing the previous
			// student's photo and shows a fixed drawable URI instead.
			ImageLoader.getInstance().displayImage("drawable://2130837738", holder.avastar, 
					BSApplication.getInstance().getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
		}
		// The empty-string prefix turns the value into text, so a null name shows as "null" and
		// does not throw.
		holder.name.setText(""+student.getStudentName());
		holder.no.setText(""+student.getStudentNumber());
		
		// A new listener is set on each bind so that the captured position matches the row now
		// shown, not the one the recycled view first held.
		holder.call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new CoachHallCallEvent(position));
			}
		});
		
		return convertView;
	}

	class CoachHallHolder{
		@ViewInject(R.id.cohall_hall_avastar)
		private ImageView  avastar;
		@ViewInject(R.id.cohall_hall_name)
		private TextView   name;
		@ViewInject(R.id.cohall_hall_no)
		private TextView 	   no;
		@ViewInject(R.id.cohall_hall_call)
		private ImageView  call;
		@ViewInject(R.id.cohall_hall_select)
		private ImageView  select;
		public CoachHallHolder(View v){
			ViewUtils.inject(this,v);
		}
	}
}
