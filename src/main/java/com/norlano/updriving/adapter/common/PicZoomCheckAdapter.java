/*
 * Pages through images in a ViewPager, each page a zoomable PhotoView. instantiateItem builds the
 * view, adds it to the container and returns it as the page key. isViewFromObject compares by
 * identity and destroyItem removes that same view. Remote images load through ImageLoader with the
 * app's shared display options.
 */
package com.norlano.updriving.adapter.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.norlano.updriving.base.BSApplication;
import com.norlano.updriving.entity.common.ImagePreview;
import com.norlano.updriving.utils.StringFnUtils;
import com.norlano.updriving.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片查看：每页一张可缩放的图片。imgTYPE 为 1 时 picUrl 是应用内的图片资源 id，否则是服务器上的图片路径
 */
public class PicZoomCheckAdapter extends PagerAdapter {
	private List<ImagePreview> dataList;
	private Context context;

	public PicZoomCheckAdapter(List<ImagePreview> dataList, Context context) {
		this.dataList = dataList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(container.getContext());
		ImagePreview preview = dataList.get(position);
		// Both the type check and the Integer check must pass; an item of type 1 whose picUrl is
		// not an Integer falls through and is loaded as a server path.
		if (preview.getImgTYPE() == 1 && preview.getPicUrl() instanceof Integer) {
			photoView.setImageDrawable(context.getResources().getDrawable((Integer) preview.getPicUrl()));
		} else {
			// The image base URL from StringFnUtils is prefixed to picUrl, so picUrl holds only
			// the path part.
			ImageLoader.getInstance().displayImage(StringFnUtils.getImgFileUrl(context) + preview.getPicUrl(),
					photoView, BSApplication.getInstance().getImageOptions(null));
		}
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
