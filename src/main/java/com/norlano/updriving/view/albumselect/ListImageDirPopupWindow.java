/*
 * Popup listing album folders from a caller-supplied list. It is built around a content view that
 * must contain a ListView with id id_list_dir. The list is stored by reference. A row click passes
 * the matching ImageFloder to the listener set through setOnImageDirSelected.
 */
package com.norlano.updriving.view.albumselect;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.base.BSApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册文件夹列表弹窗：每个文件夹显示第一张图片、名称和图片数，点选后回调 OnImageDirSelected
 */
public class ListImageDirPopupWindow extends PopupWindow {
	private List<ImageFloder> mDatas;
	private OnImageDirSelected mImageDirSelected;

	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}

	public ListImageDirPopupWindow(int width, int height, List<ImageFloder> datas, View convertView) {
		// Focusable true lets the popup take key events such as back.
		super(convertView, width, height, true);
		this.mDatas = datas;
		// A non-null background, here fully transparent, together with setOutsideTouchable lets a
		// touch outside the window dismiss it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		ListView mListDir = (ListView) convertView.findViewById(R.id.id_list_dir);
		mListDir.setAdapter(new DirAdapter());
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks before a listener is set are ignored, and the popup does not dismiss
				// itself on selection.
				if (mImageDirSelected != null) {
					mImageDirSelected.selected(mDatas.get(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
		this.mImageDirSelected = mImageDirSelected;
	}

	private class DirAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused, and every field is set again below on each call, so a reused
				// row shows no leftover data.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_dir_item, parent, false);
			}
			ImageFloder floder = mDatas.get(position);
			ImageLoader.getInstance().displayImage("file://" + floder.getFirstImagePath(),
					(ImageView) convertView.findViewById(R.id.id_dir_item_image), BSApplication.getInstance().getImageOptions(null));
			((TextView) convertView.findViewById(R.id.id_dir_item_name)).setText(floder.getName());
			((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(floder.getCount() + "张");
			return convertView;
		}
	}
}
