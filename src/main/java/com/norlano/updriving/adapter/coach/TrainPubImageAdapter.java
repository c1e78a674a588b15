/*
 * Feeds a grid of locally stored images, each loaded from its file path, plus one trailing cell
 * with a fixed drawable unless exactly nine are present. Cells are recycled through a tagged
 * holder, and listeners are re-attached on every bind with the current position captured. A delete
 * tap posts TrainInfoPicDeleteEvent with that position, and a tap on the trailing cell posts
 * TrainInfoPicLastEvent. Only subscribers on the shared bus change the list, after which the
 * adapter must be refreshed.
 */
package com.norlano.updriving.adapter.coach;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.event.caoch.TrainInfoPicDeleteEvent;
import com.norlano.updriving.event.caoch.TrainInfoPicLastEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 教练训练信息,展示图片
 */
public class TrainPubImageAdapter extends BaseAdapter {

	public List<String> imglist = new ArrayList<String>();
	private PublishImageViewHolder holder;
	
	public TrainPubImageAdapter(List<String> list){
		imglist = list;
	}
	
	@Override
	public int getCount() {
		
		// A null list yields one cell, exactly nine paths yield nine, and any other size adds a
		// trailing cell; five paths give six cells, with index 5 showing the drawable.
		return (imglist!= null)?(imglist.size() == 9) ? imglist.size() : imglist.size() + 1: 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_published_grida, null);
			holder = new PublishImageViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PublishImageViewHolder) convertView.getTag();
		}
		holder.img.setTag(position);
		// Reset because a recycled cell may have had its delete icon hidden by a drawable branch
		// below.
		holder.delete.setVisibility(View.VISIBLE);
		
		if (imglist == null || imglist.size() == 0){
			ImageLoader.getInstance().displayImage("drawable://2130837831",holder.img, BSApplication.getInstance().getImageOptions(null));
			holder.delete.setVisibility(View.GONE);
		}else if (imglist.size() == 9) {
			ImageLoader.getInstance().displayImage("file://" + imglist.get(position),holder.img, BSApplication.getInstance().getImageOptions(null));
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BusProvider.getInstance().post(new TrainInfoPicDeleteEvent(position));
				}
			});
		} else if (position < imglist.size()) {
			ImageLoader.getInstance().displayImage("file://" + imglist.get(position),holder.img);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BusProvider.getInstance().post(new TrainInfoPicDeleteEvent(position));
				}
			});
		} else {
			ImageLoader.getInstance().displayImage("drawable://2130837831",holder.img);
			holder.delete.setVisibility(View.GONE);
		}
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// True only for the trailing cell. With five paths, a tap at position 5 posts the
				// event, while taps on image cells post nothing. With nine paths there is no
				// trailing cell, so no tap matches.
				if (position == imglist.size() && position != 9)
					BusProvider.getInstance().post(new TrainInfoPicLastEvent());
			}
		});
		return convertView;
	}

	class PublishImageViewHolder {
		@ViewInject(R.id.item_grida_image)
		private ImageView img;
		@ViewInject(R.id.item_grida_delete)
		private ImageView delete;

		public PublishImageViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
