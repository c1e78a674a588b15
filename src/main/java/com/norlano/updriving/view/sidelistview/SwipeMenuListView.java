/*
 * ListView whose rows slide left to show a menu of buttons. setAdapter wraps the caller's adapter
 * so each row is a SwipeRow holding the caller's view and a menu built by the SwipeMenuCreator.
 * Touch handling follows the row under the finger. A mostly horizontal move past the touch slop
 * becomes a swipe that sets the row's offset, and on release the row snaps open or shut around
 * half its menu width. The next down outside an open row's menu closes that row and swallows the
 * rest of the gesture.
 */
package com.norlano.updriving.view.sidelistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 可左滑出菜单的列表：每行左滑露出 SwipeMenuCreator 建的菜单，点菜单项回调 OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {
	/**
	 * STATE_NONE leaves the gesture to the list, STATE_SWIPE moves touchRow, and STATE_IGNORE
	 * swallows the gesture that closed an open row.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_SWIPE = 1;
	private static final int STATE_IGNORE = 2;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int touchSlop;
	/**
	 * Where the gesture went down; the swipe test and the offset are both measured from here.
	 */
	private float downX, downY;
	private int touchState = STATE_NONE;
	/**
	 * The touched row's offset at the down, so a swipe on a half-open row continues from where it
	 * was.
	 */
	private int startOffset;
	private SwipeRow touchRow;
	/**
	 * The row left open, which the next down checks first.
	 */
	private SwipeRow openRow;
	private SwipeAdapter mSwipeAdapter;

	public SwipeMenuListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unhooks the old wrapper from its adapter so it stops passing on changes.
		if (mSwipeAdapter != null) {
			mSwipeAdapter.release();
		}
		mSwipeAdapter = adapter == null ? null : new SwipeAdapter(adapter);
		super.setAdapter(mSwipeAdapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);
				// A down that only closed an open row is intercepted so no child gets a click from
				// it.
				if (touchState == STATE_IGNORE) {
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Taking the gesture on a horizontal swipe keeps children from handling the rest
				// of it; onTouchEvent then finds touchState already at SWIPE.
				if (isHorizontalSwipe(ev)) {
					touchState = STATE_SWIPE;
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// If onInterceptTouchEvent already found a row or set a state, onDown is not run a
				// second time.
				if (touchRow == null && touchState == STATE_NONE) {
					onDown(ev);
				}
				if (touchState == STATE_IGNORE) {
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchState == STATE_NONE && isHorizontalSwipe(ev)) {
					touchState = STATE_SWIPE;
					// Sends the list a cancel so it drops its pressed item and scrolling for this
					// gesture.
					cancelListTouch(ev);
				}
				if (touchState == STATE_SWIPE) {
					// Moving left raises the offset. Example: startOffset 0, down at x 300 and now
					// at 220 give 80, which setOffset clamps to 0..menu width.
					touchRow.setOffset(startOffset + (int) (downX - ev.getX()));
					return true;
				}
				if (touchState == STATE_IGNORE) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The state is cleared before acting, so the next gesture starts fresh on every
				// path.
				int state = touchState;
				touchState = STATE_NONE;
				if (state == STATE_SWIPE) {
					// Snaps open past half the menu. Example: with a 200 px menu, an offset of 120
					// opens to 200 and 90 closes to 0.
					if (touchRow.offset > touchRow.getMenuWidth() / 2) {
						touchRow.smoothTo(touchRow.getMenuWidth());
						openRow = touchRow;
					} else {
						touchRow.smoothTo(0);
					}
					touchRow = null;
					cancelListTouch(ev);
					return true;
				}
				touchRow = null;
				if (state == STATE_IGNORE) {
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void onDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		touchState = STATE_NONE;
		int position = pointToPosition((int) downX, (int) downY);
		// pointToPosition gives an adapter position, so the first visible position is subtracted
		// to get the child index.
		View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
		touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
		if (openRow != null) {
			// 已打开的行：点在它的菜单上交给菜单项，点在别处先把它关上
			if (touchRow == openRow && downX >= openRow.getWidth() - openRow.offset) {
				touchRow = null;
				return;
			}
			openRow.smoothTo(0);
			openRow = null;
			touchRow = null;
			// Any other touch closes the open row and swallows the gesture.
			touchState = STATE_IGNORE;
			return;
		}
		startOffset = touchRow == null ? 0 : touchRow.offset;
	}

	private boolean isHorizontalSwipe(MotionEvent ev) {
		// A row without menu items never swipes. The test also stops once the state has left NONE.
		if (touchRow == null || touchRow.getMenuWidth() == 0 || touchState != STATE_NONE) {
			return false;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		// Example: with slop 8, dx 12 and dy 5 is a swipe; dx 12 and dy 15 is not.
		return dx > touchSlop && dx > dy;
	}

	private void cancelListTouch(MotionEvent ev) {
		// A copy is used so the caller's event keeps its action; super.onTouchEvent skips this
		// class's own handling.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	/**
	 * 菜单项点击回调：position 为行位置，index 为菜单项序号
	 */
	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * 把调用方的 adapter 的每一行包进 SwipeRow
	 */
	private class SwipeAdapter extends BaseAdapter {
		private ListAdapter mAdapter;
		private DataSetObserver mObserver;

		SwipeAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Passes on the inner adapter's change notices so the list refreshes when the caller's
			// data changes.
			mObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			};
			mAdapter.registerDataSetObserver(mObserver);
		}

		private void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row;
			// A recycled row keeps its menu and hands its current content to the caller's adapter
			// as the convertView.
			if (convertView instanceof SwipeRow) {
				row = (SwipeRow) convertView;
				row.setContent(mAdapter.getView(position, row.content, parent));
			} else {
				row = new SwipeRow(parent.getContext(), mAdapter.getView(position, null, parent));
			}
			// A recycled row now shows another item, so it stops being the open row and is shown
			// closed.
			if (row == openRow) {
				openRow = null;
			}
			row.position = position;
			row.setOffset(0);
			return row;
		}
	}

	/**
	 * 一行：内容占满宽度，菜单在右侧，左滑 offset 像素露出菜单
	 */
	private class SwipeRow extends ViewGroup {
		View content;
		LinearLayout menuLayout;
		/**
		 * Built once per row, so its items stay fixed for the row's life.
		 */
		SwipeMenu menu;
		int offset;
		/**
		 * Adapter position, updated on each getView and reported to the click listener.
		 */
		int position;
		private ValueAnimator animator;

		SwipeRow(Context context, View contentView) {
			super(context);
			menu = new SwipeMenu();
			// Without a creator the menu is empty, its width is 0, and the row never swipes.
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			menuLayout = new LinearLayout(context);
			menuLayout.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = items.get(i);
				TextView tv = new TextView(context);
				tv.setText(item.title);
				tv.setGravity(Gravity.CENTER);
				if (item.titleSize > 0) {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				}
				tv.setTextColor(item.titleColor);
				tv.setBackgroundDrawable(item.background);
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reports the row's current position and the item index, then closes the
						// row.
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
						smoothTo(0);
						if (openRow == SwipeRow.this) {
							openRow = null;
						}
					}
				});
				// Each button is as wide as its item's width and as tall as the row.
				menuLayout.addView(tv, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			addView(menuLayout);
			setContent(contentView);
		}

		void setContent(View contentView) {
			// The old content is removed first and the new one inserted at index 0, so the content
			// stays the first child and the menu the second.
			if (content != contentView) {
				if (content != null) {
					removeView(content);
				}
				content = contentView;
				addView(content, 0);
			}
		}

		int getMenuWidth() {
			// Summed from the items on each call; used for clamping, snapping, measuring and
			// layout.
			int width = 0;
			for (SwipeMenuItem item : menu.getMenuItems()) {
				width += item.width;
			}
			return width;
		}

		void setOffset(int newOffset) {
			// A direct offset cancels any running animation so the two do not fight.
			if (animator != null) {
				animator.cancel();
				animator = null;
			}
			applyOffset(newOffset);
		}

		private void applyOffset(int newOffset) {
			// Clamped to 0..menu width; the new layout pass then moves the children.
			offset = Math.max(0, Math.min(newOffset, getMenuWidth()));
			requestLayout();
			invalidate();
		}

		void smoothTo(int target) {
			if (animator != null) {
				animator.cancel();
			}
			// Animates from the current offset over 200 ms, with each frame going through
			// applyOffset's clamp.
			animator = ValueAnimator.ofInt(offset, target);
			animator.setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					applyOffset((Integer) animation.getAnimatedValue());
				}
			});
			animator.start();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			LayoutParams lp = content.getLayoutParams();
			// The content sets the row height. A fixed layout height is used exactly, otherwise
			// the content measures unbounded, and the menu is made that tall.
			int heightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = content.getMeasuredHeight();
			menuLayout.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			// Both slide left by offset. Example: width 1000, offset 150 and a 200 px menu put the
			// content at -150..850 and the menu at 850..1050, so 150 px of the menu shows.
			content.layout(-offset, 0, width - offset, height);
			menuLayout.layout(width - offset, 0, width - offset + getMenuWidth(), height);
		}
	}
}
