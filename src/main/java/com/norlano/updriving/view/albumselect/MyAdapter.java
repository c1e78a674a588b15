/*
 * Grid adapter for the images of one album folder, where tapping toggles selection up to
 * leftCount. Selections go into the static mSelectedImage list, shared by every instance and so
 * kept across folder changes. Each successful toggle posts an AlbumSelectEvent on the bus. Callers
 * read the list and must clear it themselves.
 */
package com.norlano.updriving.view.albumselect;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.event.common.AlbumSelectEvent;
import com.norlano.updriving.setting.BusProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/**
 * 相册一个文件夹里的图片：点击选中或取消，最多选 leftCount 张。
 * 选中的图片（完整路径）放在静态的 mSelectedImage 里，调用方取走后清空
 */
public class MyAdapter extends BaseAdapter {
	/**
	 * Full paths in tap order. Because it is static it outlives the adapter, and the caller must
	 * clear it between uses.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();

	private Context context;
	private List<String> mDatas;
	private int itemLayoutId;
	private String mDirPath;
	/**
	 * Caps the combined selection across all folders, since mSelectedImage is shared.
	 */
	private int leftCount;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath, int leftCount) {
		this.context = context;
		this.mDatas = mDatas;
		this.itemLayoutId = itemLayoutId;
		this.mDirPath = dirPath;
		this.leftCount = leftCount;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return mDatas != null ? mDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
		}
		final ImageView mImageView = (ImageView) convertView.findViewById(R.id.id_item_image);
		final ImageView mSelect = (ImageView) convertView.findViewById(R.id.id_item_select);
		// mDatas holds file names, and the full path is what is stored and compared: dir
		// "/sdcard/DCIM" and "a.jpg" give "/sdcard/DCIM/a.jpg".
		final String path = mDirPath + "/" + mDatas.get(position);
		ImageLoader.getInstance().displayImage("file://" + path, mImageView, BSApplication.getInstance().getImageOptions(null));
		// Restores the mark for a reused row from the shared list rather than from the view.
		showSelect(mImageView, mSelect, mSelectedImage.contains(path));
		// A new listener on each bind captures this row's path, replacing the one from the row's
		// previous position.
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectedImage.contains(path)) {
					mSelectedImage.remove(path);
					showSelect(mImageView, mSelect, false);
				} else if (mSelectedImage.size() < leftCount) {
					mSelectedImage.add(path);
					showSelect(mImageView, mSelect, true);
				} else {
					Toast.makeText(context, "最多只能选择" + leftCount + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				// Posted only when the selection actually changed.
				BusProvider.getInstance().post(new AlbumSelectEvent());
			}
		});
		return convertView;
	}

	private void showSelect(ImageView image, ImageView select, boolean selected) {
		select.setImageResource(selected ? R.drawable.album_pic_selected : R.drawable.album_pic_unselected);
		if (selected) {
			// A semi-transparent black tint darkens a chosen image; clearing the filter restores
			// it.
			image.setColorFilter(Color.parseColor("#77000000"));
		} else {
			image.setColorFilter(null);
		}
	}
}
