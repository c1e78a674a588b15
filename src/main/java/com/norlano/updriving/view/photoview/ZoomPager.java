/*
 * Wraps ViewPager so that an IllegalArgumentException thrown while it intercepts or handles a
 * touch event is caught. The event is then reported as neither intercepted nor consumed, and every
 * other event passes through unchanged.
 */
package com.norlano.updriving.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片查看的 ViewPager：多指缩放时 ViewPager 可能因手指序号越界抛出 IllegalArgumentException，这里忽略掉
 */
public class ZoomPager extends ViewPager {

	public ZoomPager(Context context) {
		super(context);
	}

	public ZoomPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
