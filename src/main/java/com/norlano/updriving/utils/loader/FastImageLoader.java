/*
 * Shows list images through Universal Image Loader. While the list is flinging, it only uses
 * bitmaps already in the memory cache, so no new loads start.
 */
package com.norlano.updriving.utils.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 列表图片加载：快速滑动时只显示内存里已有的图，没有就显示默认图，不发起加载
 */
public class FastImageLoader {

	private static FastImageLoader instance;

	/**
	 * Synchronized lazy creation of the one shared instance. The class keeps no other state.
	 */
	public static synchronized FastImageLoader getInstances() {
		if (instance == null) {
			instance = new FastImageLoader();
		}
		return instance;
	}

	/**
	 * @param options   显示设置，为空时用默认图 defaultRes 做占位、空地址和失败图
	 * @param scrolling 列表是否正在快速滑动
	 */
	public void displayImage(String url, ImageView imageView, DisplayImageOptions options, int defaultRes, boolean scrolling) {
		if (scrolling) {
			// Cancelling drops any load still bound to this reused view, so an older image cannot
			// land on it after the cached one is shown.
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			// The cache can hold several sizes of one uri, and the first one found is used.
			List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
			if (cached.isEmpty()) {
				imageView.setImageResource(defaultRes);
			} else {
				imageView.setImageBitmap(cached.get(0));
			}
			return;
		}
		if (options == null) {
			// Built on each call when absent: defaultRes is used for loading, empty uri and
			// failure, with memory and disk caching on.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(defaultRes)
					.showImageForEmptyUri(defaultRes)
					.showImageOnFail(defaultRes)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
