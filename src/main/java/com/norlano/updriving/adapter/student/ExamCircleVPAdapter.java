/*
 * Pages a category list through a ViewPager, four categories to a page, each page a grid.
 * instantiateItem cuts the page's slice with getTempList. It maps a grid tap back to the full list
 * and opens the category screen with that category's name and number.
 */
package com.norlano.updriving.adapter.student;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.student.ExamCircleCategoryActivity;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.student.EcircleCategroy;

import java.util.ArrayList;
import java.util.List;

public class ExamCircleVPAdapter extends PagerAdapter {
	private Context context = null;
	private List<EcircleCategroy> lVp = null;
	private List<EcircleCategroy> tempList;
	private LayoutInflater inflater;

	public ExamCircleVPAdapter(Context context, List<EcircleCategroy> lVp) {
		this.context = context;
		this.lVp = lVp;
		inflater = LayoutInflater.from(context);
	}

	// 获取当前窗体界面数
	public int getCount() {
		// The page count is the size divided by four, rounded up: nine categories give 2 + 1 = 3
		// pages, and eight give 2.
		int count = 0;
		if (lVp != null) {
			if (lVp.size() % 4 != 0) {
				count = lVp.size() / 4 + 1;
			} else {
				count = lVp.size() / 4;
			}
		}
		return count;
	}

	// 断是否由对象生成界面
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so checking identity is enough.
		return view == object;
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}

	// 这个方法用来返回一个PagerAdapter使用的缓存对象
	public Object instantiateItem(ViewGroup container, final int pos) {
		View view = inflater.inflate(R.layout.item_ecirclevp_content, container, false);
		GridView grid = (GridView) view.findViewById(R.id.ecircle_gridView);
		// getTempList replaces the field with a new list each time, so the grid built here keeps
		// its own slice when later pages are made.
		getTempList(pos);
		grid.setAdapter(new EcircleGridAdapter(container.getContext(), tempList));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bundle bundle = new Bundle();
				// A tap at grid position 2 on page 1 reads category 1 * 4 + 2 = 6.
				bundle.putString("CateName", ""
						+ lVp.get(pos * 4 + position).getName());
				bundle.putString("CateID", ""
						+ lVp.get(pos * 4 + position).getNumber());
				((BaseActivity) context).openActivity(
						ExamCircleCategoryActivity.class, bundle);
			}
		});
		container.removeView(view);
		container.addView(view);
		return view;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public void startUpdate(View baby) {

	}

	@Override
	public void finishUpdate(View baby) {

	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and rebuild every page on
		// notifyDataSetChanged, so changed categories show up.
		return POSITION_NONE;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	public void getTempList(int position) {
		tempList = new ArrayList<EcircleCategroy>();
		// The bound check keeps the last page short: page 2 of nine categories holds only index 8.
		for (int i = position * 4; i < (position + 1) * 4; i++) {
			if (i < lVp.size()) {
				tempList.add(lVp.get(i));
			}
		}
	}
}
