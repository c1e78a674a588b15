/*
 * ViewPager calls transformPage for each page with its offset from the current page, and this sets
 * the page's alpha, translation and scale from that offset.
 */
package com.norlano.updriving.setting;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 引导页翻页动画：向左翻出的页面照常滑走，右边进来的页面从后面渐显放大
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		if (position < -1 || position > 1) {
			// 屏幕外的页面
			view.setAlpha(0);
		} else if (position <= 0) {
			// 当前页向左滑出
			view.setAlpha(1);
			view.setTranslationX(0);
			view.setScaleX(1);
			view.setScaleY(1);
		} else {
			// 下一页：淡入，抵消默认的平移并按距离缩放
			view.setAlpha(1 - position);
			view.setTranslationX(pageWidth * -position);
			// For example, at position 0.5 the alpha is 0.5, the page is shifted back half a
			// width, and the scale is 0.75 + 0.25 × 0.5 = 0.875.
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			view.setScaleX(scale);
			view.setScaleY(scale);
		}
	}
}
