/*
 * Lists HosPital entries as rows with a picture, name, address, distance and a navigation icon.
 * getView reuses or inflates item_physical_exam with a tagged holder and fills the text. It loads
 * the picture with rounding through ImageLoader or shows a default drawable, then binds the icon
 * to post a HospitalNavigationEvent. The event carries only the row position, so the receiver must
 * resolve it against the list order this adapter shows. The holder and hosPital fields only
 * describe the row bound last.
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
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.entity.student.HosPital;
import com.norlano.updriving.event.student.HospitalNavigationEvent;
import com.norlano.updriving.setting.BusProvider;
import com.norlano.updriving.utils.DistanceUtils;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 体检列表页面，adapter
 * 
 *
 */
public class PhysicalExamAdapter extends BaseAdapter{

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * holder
	 */
	private PhysicalExamHolder holder;
	/**
	 * 体检对象
	 */
	private HosPital hosPital;
	/**
	 * 体检对象集合
	 */
	private List<HosPital> pList;
	/**
	 * 
	 * 构造函数
	 */
	public PhysicalExamAdapter(Context context,List<HosPital> pList){
		
		this.context=context;
		this.pList=pList;
	}

	@Override
	public int getCount() {
		return pList!=null?pList.size():0;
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
			
			// New rows are inflated with the Context given to the constructor.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_physical_exam, null);
			holder=new PhysicalExamHolder(convertView);
			convertView.setTag(holder);
		}else{
			
			holder=(PhysicalExamHolder) convertView.getTag();
		}
		
		hosPital=pList.get(position);
		
		holder.name.setText(""+hosPital.getName());
		holder.location.setText(""+hosPital.getLocation());
		// The distance is turned into a string and formatted by DistanceUtils.
		holder.distance.setText(DistanceUtils.getFormatDistance(""+hosPital.getDistance()));
		if(StringFnUtils.isNotEmpty(hosPital.getPicture())){
			
			// The picture URL is the StringFnUtils image base plus the entry's path, displayed
			// through a RoundedBitmapDisplayer with a corner radius of 360 pixels.
			ImageLoader.getInstance().displayImage(
					StringFnUtils.getImgFileUrl(context)+hosPital.getPicture(),holder.img, BSApplication.getInstance().getImageOptions(new RoundedBitmapDisplayer(360)));
		}else{
			
			// Cancelling the pending load stops an earlier request for this recycled ImageView
			// from overwriting the default image.
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.img_default);
		}
		
		// A new listener is set on each bind, so a recycled row posts its current position rather
		// than the one it first showed.
		holder.navigation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				BusProvider.getInstance().post(new HospitalNavigationEvent(position));
			}
		});
		
		return convertView;
	}
	
	/**
	 * 
	 * 显示控件
	 *
	 */
	class PhysicalExamHolder{
		
		@ViewInject(R.id.hospital_img)
		private ImageView img;
		@ViewInject(R.id.hospital_name)
		private TextView name;
		@ViewInject(R.id.hospital_navigation)
		private ImageView navigation;
		@ViewInject(R.id.hospital_distance)
		private TextView distance;
		@ViewInject(R.id.hospital_location)
		private TextView location;
		
		public PhysicalExamHolder(View view) {
			
			ViewUtils.inject(this, view);
		}
	}
	
}
