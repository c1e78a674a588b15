/*
 * Lists StudentLPC records in the item_pc_app layout, each with an avatar, a name, a labelled
 * number, a learning stage and a call icon. getView recycles row views through a holder stored in
 * the view tag and refills each widget from the entry at the position. Tapping the call icon posts
 * a PCStuEvent with the row position on the BusProvider bus, so the subscriber resolves the
 * student by index.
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
import com.norlano.updriving.entity.coach.StudentLPC;
import com.norlano.updriving.event.caoch.PCStuEvent;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 
 * 类名称：PCAppAdapter<br/>
 * 类描述：老师约见列表<br/>
 *
 */
public class PCAppAdapter extends BaseAdapter{

	/**
	 * Kept by reference; a null list gives zero rows.
	 */
	private List<StudentLPC>   lstu;
	/**
	 * Scratch field overwritten for each row bound.
	 */
	private StudentLPC         student;
	private PCAppHolder        holder;
	
	
	public PCAppAdapter(List<StudentLPC> lstu) {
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
	public long getItemId(final int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is offered for reuse; the holder in the tag saves
		// repeating the view lookup.
		if(convertView==null){
			convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pc_app, null);
			holder=new PCAppHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(PCAppHolder) convertView.getTag();
		}
		student=lstu.get(position);
		// The avatar URL is the base image URL from StringFnUtils followed by the avatar path,
		// drawn with a 360 radius so a square bitmap up to 720 pixels wide becomes a circle.
		if(StringFnUtils.isNotEmpty(student.getAvatar())){
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(parent.getContext())+student.getAvatar(), 
					holder.avastar, BSApplication.getInstance()
					.getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
		}else{
			// Without an avatar a fixed drawable URI is loaded, which also replaces the image a
			// recycled row showed before.
			ImageLoader.getInstance().displayImage("drawable://2130837738", holder.avastar, 
					BSApplication.getInstance().getCircleAvatarImageOptions(new RoundedBitmapDisplayer(360)));
		}
		holder.name.setText(""+student.getName());
		// Prefixed with "学员号：" ("Student number: "); a null number shows as "null" after the
		// label.
		holder.no.setText("学员号："+student.getNumber());
		// "1", "2" and "3" map to subjects one, two and three in progress; any other code, null
		// included, shows subject four, so "4" and "9" give the same label.
		if("1".equals(student.getLearnProgress())){
			holder.stage.setText("科目一进行中");
		}else if("2".equals(student.getLearnProgress())){
			holder.stage.setText("科目二进行中");
		}else if("3".equals(student.getLearnProgress())){
			holder.stage.setText("科目三进行中");
		}else{
			holder.stage.setText("科目四进行中");
		}
		// The listener is replaced on every bind so that a recycled view posts its new position.
		holder.call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new PCStuEvent(position));
			}
		});
		return convertView;
	}

	class PCAppHolder{
		@ViewInject(R.id.pc_app_name)
		private TextView name;
		@ViewInject(R.id.pc_app_no)
		private TextView no;
		@ViewInject(R.id.pc_app_stage)
		private TextView stage;
		@ViewInject(R.id.pc_app_call)
		private ImageView call;
		@ViewInject(R.id.pc_app_avastar)
		private ImageView avastar;
		public PCAppHolder(View v){
			ViewUtils.inject(this,v);
		}
	}
}
