/*
 * Backs the home grid: each cell shows a MainGridBean's icon and title. A tap posts a
 * MainGridSelectEvent carrying the cell's position on the bus. Views are reused through a
 * GridHolder kept in the view's tag.
 */
package com.norlano.updriving.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlano.updriving.R;
import com.norlano.updriving.entity.common.MainGridBean;
import com.norlano.updriving.event.common.MainGridSelectEvent;
import com.norlano.updriving.setting.BusProvider;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 首页九宫格：点击一项发出 MainGridSelectEvent，由首页按位置跳转
 */
public class MainGridAdapter extends BaseAdapter {
	private Context context;
	private List<MainGridBean> list;

	public MainGridAdapter(Context context, List<MainGridBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, but getItem and getView would still index into it.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_grid, parent, false);
			holder = new GridHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		holder.icon.setImageResource(list.get(position).getIcon());
		holder.title.setText(list.get(position).getTitle());
		// The listener is set again on every bind, so a recycled cell posts its current position,
		// not the one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusProvider.getInstance().post(new MainGridSelectEvent(position));
			}
		});
		return convertView;
	}

	class GridHolder {
		@ViewInject(R.id.main_grid_img)
		private ImageView icon;
		@ViewInject(R.id.main_grid_title)
		private TextView title;

		public GridHolder(View v) {
			// Injects the holder's annotated fields from the cell view.
			ViewUtils.inject(this, v);
		}
	}
}
