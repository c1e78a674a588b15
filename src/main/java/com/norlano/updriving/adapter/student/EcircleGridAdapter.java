/*
 * Turns a list of EcircleCategroy items into grid cells that each show an icon and a name. getView
 * inflates a cell only when no recycled view is given, keeps the cell's views in a holder stored
 * as the view tag, and loads the icon from the image file base URL plus the item's icon path.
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
import com.norlano.updriving.entity.student.EcircleCategroy;
import com.norlano.updriving.utils.StringFnUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EcircleGridAdapter extends BaseAdapter {

	private EcircleGridHoder holder;
	private List<EcircleCategroy> lcircle;
	private EcircleCategroy ecircle;
	private Context context;

	public EcircleGridAdapter(Context context, List<EcircleCategroy> lcircle) {
		this.context = context;
		this.lcircle = lcircle;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty grid.
		return lcircle != null ? lcircle.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ecircle_gridview, null);
			holder = new EcircleGridHoder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (EcircleGridHoder) convertView.getTag();
		}
		// The holder field is reassigned on every call, so here it refers to the cell being bound
		// for this position.
		ecircle = lcircle.get(position);
		if (StringFnUtils.isNotEmpty(ecircle.getIcon())) {
			ImageLoader.getInstance().displayImage(
					StringFnUtils.getImgFileUrl(context) + ecircle.getIcon(), holder.img,
					BSApplication.getInstance().getImageOptions(null));
		} else {
			// With no icon path a fixed drawable URI is loaded, so a recycled cell does not keep
			// the previous item's picture.
			ImageLoader.getInstance().displayImage("drawable://2130837913", holder.img);
		}
		holder.tv.setText(ecircle.getName());
		return convertView;
	}

	class EcircleGridHoder {
		@ViewInject(R.id.function_name)
		private TextView tv;
		@ViewInject(R.id.function_image)
		private ImageView img;

		public EcircleGridHoder(View v) {
			// Fills the annotated fields from the cell by their view ids.
			ViewUtils.inject(this, v);
		}
	}
}
