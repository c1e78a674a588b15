/*
 * Feeds a ViewPager with SlideNews banners that wrap around. A non-empty list reports
 * Integer.MAX_VALUE pages, and each page position maps back to a slide with position % size.
 * instantiateItem inflates an image page, loads its picture and wires a click that opens
 * WebReadActivity with the slide's target link and a fixed title. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged makes the pager rebuild every page it holds.
 */
package com.norlano.updriving.adapter.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlano.updriving.R;
import com.norlano.updriving.activity.common.WebReadActivity;
import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.base.BaseActivity;
import com.norlano.updriving.entity.common.SlideNews;
import com.norlano.updriving.setting.BSConstants;
import com.norlano.updriving.utils.StringFnUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MianVPAdapter extends PagerAdapter {
	/**
	 * Cast to BaseActivity in the click handler, so it must be a BaseActivity for a tap to open
	 * the detail page.
	 */
	private Context context = null;
	private List<SlideNews> lVp = null;
	private LayoutInflater inflater;

	public MianVPAdapter(Context context, List<SlideNews> lVp) {
		super();
		this.context = context;
		this.lVp = lVp;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Pages are removed from the container here.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	// 有数据时页数近乎无限，实现循环轮播
	@Override
	public int getCount() {
		// An empty list gives 0 pages, which keeps the pager from ever asking for a page and
		// reaching the modulo by zero below.
		return lVp.size() == 0 ? lVp.size() : Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		View view = inflater
				.inflate(R.layout.item_vp_content, container, false);
		ImageView img = (ImageView) view.findViewById(R.id.item_vp_img);
		// Page position 7 with 3 slides loads slide 7 % 3 = 1, so paging forward cycles 0, 1, 2, 0
		// with no end.
		ImageLoader.getInstance().displayImage(
				StringFnUtils.getImgFileUrl(container.getContext())
						+ lVp.get(position % lVp.size()).getImg(), img,
				BSApplication.getInstance().getImageOptions(null));
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The slide is looked up again at click time with the captured page position, so
				// the link matches the page that was tapped.
				bundle.putString(BSConstants.getInstance().WebLink, lVp.get(position % lVp.size()).getTarget());
				bundle.putString(BSConstants.getInstance().WebTitle, "热点详情");
				((BaseActivity)context).openActivity(WebReadActivity.class,bundle);
			}
		});

		container.removeView(view);
		// The page must be attached to the container; the pager later matches it in
		// isViewFromObject and removes it in destroyItem.
		container.addView(view);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager destroy and re-create its pages on each
		// data change, so updated slides appear.
		return POSITION_NONE;
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so after a restore the pages are simply built again from the list.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
