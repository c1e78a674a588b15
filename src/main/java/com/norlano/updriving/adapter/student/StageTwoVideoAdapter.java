/*
 * Shows video titles from a string list plus one trailing extra row that has an image and empty
 * text. Rows reuse their views through a holder kept in the view tag. Images load through the
 * ImageLoader singleton, using display options from the application object with a
 * RoundedBitmapDisplayer of 20.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class StageTwoVideoAdapter extends BaseAdapter{
	
	
	private Context context;
	private List<String> ltitle;
	private StageTwoVideoHoder hoder;
	
	public StageTwoVideoAdapter(Context context,List<String> ltitle){
		this.context=context;
		this.ltitle=ltitle;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// One more than the title count, so a null list still gives a single row; with three
		// titles, positions 0 to 2 are titles and position 3 is the extra row.
		return ltitle!=null?ltitle.size()+1:1;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_stagetwo_video, null);
			hoder=new StageTwoVideoHoder(convertView);
			convertView.setTag(hoder);
		}else{
			hoder=(StageTwoVideoHoder)convertView.getTag();
		}
		// Any position at or past the end of the list falls to the extra-row branch, and so does
		// every position when the list is null.
		if(ltitle!=null&&position<ltitle.size()){
			ImageLoader.getInstance().displayImage("drawable://2130838124", hoder.img,
					BSApplication.getInstance().getImageOptions(new RoundedBitmapDisplayer(20)));
			hoder.tv.setText(ltitle.get(position));
		}else{
			// trailing extra item
			ImageLoader.getInstance().displayImage("drawable://2130838123", hoder.img,
					BSApplication.getInstance().getImageOptions(new RoundedBitmapDisplayer(20)));
			// Clears text that a recycled title row may still show when it is reused as the extra
			// row.
			hoder.tv.setText("");
		}
		return convertView;
	}
	
	class StageTwoVideoHoder{
		
		@ViewInject(R.id.stage2_img)
		private ImageView img;
		
		@ViewInject(R.id.stage2_tv)
		private TextView tv;
		
		public StageTwoVideoHoder(View view){
			ViewUtils.inject(this, view);
		}
	}

}
