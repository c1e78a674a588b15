/*
 * Drives a grid of picked photo paths plus an extra add cell. getCount appends one trailing cell
 * while fewer than nine paths are held. getView decides, by position, whether to load a local file
 * with a delete button or to show the placeholder with the button hidden. Taps go out over the
 * BusProvider bus, with PubThingPicEvent for any cell and PubThingPicDeleteEvent for a photo's
 * delete button. Each event carries only the position, so the receiver maps it back onto imglist.
 */
package com.norlano.updriving.adapter.student;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.event.student.PubThingPicDeleteEvent;
import com.norlano.updriving.event.student.PubThingPicEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: PubThingImageAdapter <br/>
 * Function: 用来显示发布界面的图片的
 * 
 *
 */

public class PubThingImageAdapter extends BaseAdapter {

	/**
	 * This holds the holder of the cell bound last and is replaced on every getView call.
	 */
	private PublishImageViewHolder holder;
	/** 显示照片的集合 */
	public List<String> imglist = new ArrayList<String>();

	/**
	 * The passed list replaces the empty default, so a null argument leaves imglist null.
	 */
	public PubThingImageAdapter(List<String> imglist) {
		this.imglist = imglist;
	}

	@Override
	public int getCount() {
		// A null list gives 1 cell. Three paths give 4 cells, three photos plus the add cell. Nine
		// or more paths give exactly that many cells, so no add cell appears.
		return imglist != null ? imglist.size() >= 9 ? imglist.size() : imglist.size() + 1 : 1;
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

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_published_grida, null);
			holder = new PublishImageViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PublishImageViewHolder) convertView.getTag();
		}
		// 为ImageView设置位置标签
		holder.img.setTag(position);
		// Visibility is reset first because a recycled cell may have had its delete button hidden
		// while it served as the add cell.
		holder.delete.setVisibility(View.VISIBLE);
		// 没有图片时显示默认图片，隐藏删除按钮
		if (imglist == null || imglist.size() == 0) {
			ImageLoader.getInstance().displayImage("drawable://2130837831",
					holder.img, BSApplication.getInstance().getImageOptions(null));
			holder.delete.setVisibility(View.GONE);
			// 当图片为9张的时候，全部显示现有图片。
		} else if (imglist.size() == 9) {
			ImageLoader.getInstance().displayImage("file://" + imglist.get(position), holder.img,
					BSApplication.getInstance().getImageOptions(null));
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BusProvider.getInstance().post(new PubThingPicDeleteEvent(position));
				}
			});
		} else if (position < imglist.size()) {
			// With fewer than nine photos, positions before the end show files. This branch loads
			// without the shared image options.
			ImageLoader.getInstance().displayImage("file://" + imglist.get(position), holder.img);
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BusProvider.getInstance().post(new PubThingPicDeleteEvent(position));
				}
			});
		} else {
			// 最后一格显示默认图片
			ImageLoader.getInstance().displayImage("drawable://2130837831",
					holder.img);
			holder.delete.setVisibility(View.GONE);
		}
		// Every cell posts its position on tap, photos and the add cell alike. With 3 photos, for
		// example, a tap on the add cell posts position 3, which equals imglist.size().
		holder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new PubThingPicEvent(position));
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
