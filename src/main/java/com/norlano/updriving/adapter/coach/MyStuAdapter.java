/*
 * Lists a coach's MyStudent records in the item_mystudent layout, with an avatar, name, labelled
 * student number, learning stage and a call icon. getView recycles rows through a holder kept in
 * the view tag, then maps the student's learnProgress code to a stage label. Tapping the call icon
 * posts a MyStudentCallEvent with the row position on the BusProvider bus, so the subscriber finds
 * the student by index in the same list.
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
import com.norlano.updriving.event.caoch.MyStudentCallEvent;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 
 * 类名称：MyStuAdapter<br/>
 * 类描述：我的学员适配器<br/>
 *
 */
public class MyStuAdapter extends BaseAdapter {

	/**
	 * Held as passed; a null list gives zero rows.
	 */
	private List<MyStudent>   lmystu;
	/**
	 * Overwritten on each getView call and only meaningful during it.
	 */
	private MyStudent         student;
	private MyStuHoder        holder;
	
	
	public MyStuAdapter(List<MyStudent> lmystu) {
		super();
		this.lmystu = lmystu;
	}

	@Override
	public int getCount() {
		return lmystu!=null?lmystu.size():0;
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
		// Inflating only when no recycled view is given, and keeping the holder in the tag, avoids
		// a new layout and view lookup for every row.
		if(convertView==null){
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mystudent, null);
			holder=new MyStuHoder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(MyStuHoder) convertView.getTag();
		}
		student=lmystu.get(position);
		// The avatar URL is the StringFnUtils base image URL plus the photo path; radius 360
		// rounds a square bitmap up to 720 pixels wide into a circle.
		if(StringFnUtils.isNotEmpty(student.getPhoto())){
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(parent.getContext())+student.getPhoto(), holder.img, BSApplication.getInstance()
					.getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
		}else{
			// With no photo a fixed drawable URI is shown, which also replaces a recycled row's
			// previous avatar.
			ImageLoader.getInstance().displayImage("drawable://2130837738", holder.img, 
					BSApplication.getInstance().getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
		}
		holder.name.setText(""+student.getStudentName());
		// The number is shown after the label "学员号：" ("Student number: "); a null number shows as
		// that label followed by "null".
		holder.no.setText("学员号："+student.getStudentNumber());
		// Codes "1", "2" and "3" show subjects one, two and three in progress. Every other value,
		// including null, falls to subject four, so "2" shows 科目二进行中 and "5" shows 科目四进行中.
		if("1".equals(student.getLearnProgress())){
			holder.stage.setText("科目一进行中");
		}else if("2".equals(student.getLearnProgress())){
			holder.stage.setText("科目二进行中");
		}else if("3".equals(student.getLearnProgress())){
			holder.stage.setText("科目三进行中");
		}else{
			holder.stage.setText("科目四进行中");
		}
		// The listener is set again on each bind so that it posts the position of the row now
		// shown.
		holder.call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new MyStudentCallEvent(position));
			}
		});
		return convertView;
	}

	class MyStuHoder{
		@ViewInject(R.id.mystu_item_name)
		private TextView name;
		@ViewInject(R.id.mystu_item_no)
		private TextView no;
		@ViewInject(R.id.mystu_item_stage)
		private TextView stage;
		@ViewInject(R.id.mystu_item_img)
		private ImageView img;
		@ViewInject(R.id.mystu_item_call)
		private ImageView call;
		public MyStuHoder(View v){
			ViewUtils.inject(this,v);
		}
	}
}
