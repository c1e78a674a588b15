/*
 * Adapter base that skips network images during a fling. The constructor makes the adapter its
 * list's scroll listener, and getView code can check isScrolling.
 */
package com.norlano.updriving.base;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 列表快速滑动时不加载网络图片的适配器基类：滑动停下后刷新一次，把图片补上
 */
public abstract class FastScrollBaseAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private boolean scrolling = false;

	public FastScrollBaseAdapter(AbsListView listView) {
		listView.setOnScrollListener(this);
	}

	/** 列表是否正在快速滑动 */
	public boolean isScrolling() {
		return scrolling;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling sets the flag. The next state, idle or touch scroll, clears it and refreshes
		// once so rows load their images; ordinary scrolling never triggers a refresh.
		if (scrollState == SCROLL_STATE_FLING) {
			scrolling = true;
		} else if (scrolling) {
			scrolling = false;
			notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
