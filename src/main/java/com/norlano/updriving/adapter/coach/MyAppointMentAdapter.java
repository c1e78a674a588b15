/*
 * Shows MyAppointStu records in the item_cresult_hall layout, each row with a round avatar, a
 * name, a number and a call icon. getView recycles rows through a holder stored in the view tag
 * and fills each widget again from the list entry at the position. Tapping the call icon posts a
 * MyAppointCallEvent with the row position on the BusProvider bus, leaving the subscriber to
 * resolve the student from the same list.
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
import com.norlano.updriving.entity.coach.MyAppointStu;
import com.norlano.updriving.event.caoch.MyAppointCallEvent;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 
 * 类名称：MyAppointMentAdapter<br/>
 * 类描述：老师约见学员列表adapter<br/>
 *
 */
public class MyAppointMentAdapter extends BaseAdapter {

	/**
	 * Stored by reference; a null list gives zero rows.
	 */
	private List<MyAppointStu>   lstu;
	/**
	 * Scratch state that each getView call overwrites; it is not valid between calls.
	 */
	private MyAppointStu         student;
	private MyAppointMentHolder  holder;

	public MyAppointMentAdapter(List<MyAppointStu> lstu) {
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
		// A null convertView means no row can be reused, so one is inflated and its holder
		// attached as the tag for later reuse.
		if(convertView==null){
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cresult_hall, null);
			holder=new MyAppointMentHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(MyAppointMentHolder) convertView.getTag();
		}
		student=lstu.get(position);
		// If there is a photo path, it is appended to the base image URL from StringFnUtils and
		// shown rounded with radius 360, a circle for square bitmaps up to 720 pixels wide.
		if(StringFnUtils.isNotEmpty(student.getPhoto())){
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(parent.getContext())+
					student.getPhoto(), holder.avastar, BSApplication.getInstance()
					.getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
		}else{
			// The fixed drawable URI is loaded in place of a photo, which also clears a recycled
			// row's old avatar.
			ImageLoader.getInstance().displayImage("drawable://2130837738", holder.avastar, 
					BSApplication.getInstance().getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
		}
		// The empty-string prefix makes a null name show as "null" rather than throw.
		holder.name.setText(""+student.getName());
		holder.no.setText(student.getNumber());
		
		// The listener is bound again on every call so the posted position follows the row's
		// current data.
		holder.call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new MyAppointCallEvent(position));
			}
		});
		
		return convertView;
	}

	class MyAppointMentHolder{
		@ViewInject(R.id.cohall_hall_avastar)
		private ImageView  avastar;
		@ViewInject(R.id.cohall_hall_name)
		private TextView   name;
		@ViewInject(R.id.cohall_hall_no)
		private TextView 	   no;
		@ViewInject(R.id.cohall_hall_call)
		private ImageView  call;
		
		public MyAppointMentHolder(View v){
			ViewUtils.inject(this,v);
		}
	}
}
