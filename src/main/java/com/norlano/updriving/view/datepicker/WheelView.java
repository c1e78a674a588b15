/*
 * Vertical picker wheel drawn directly on a canvas. Touches go to a GestureDetector: a drag moves
 * scrollingOffset through doScroll, a fling runs a Scroller whose per-frame deltas feed the same
 * doScroll, and a release snaps the wheel through justify. doScroll turns each whole row height of
 * offset into one step of currentItem via setCurrentItem, which notifies the change listeners.
 * onDraw paints the rows around currentItem, shifted by the leftover offset.
 */
package com.norlano.updriving.view.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：上下拖动或甩动选择一项，停下时对齐到最近的项
 */
public class WheelView extends View {
	/** 可见的项数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小（像素），WheelTime/WheelOptions 按屏幕高度设置 */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	/**
	 * Index into the adapter; setAdapter and setCurrentItem keep it in range.
	 */
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	/** 当前拖动的偏移（像素），正值表示向下 */
	private int scrollingOffset;
	private boolean isScrolling;
	/**
	 * The Scroller position scrollRunnable read last; it is reset to 0 before each fling or snap,
	 * because both start the Scroller at 0.
	 */
	private int lastScrollY;

	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				if (isScrolling) {
					// A touch during a fling or snap stops it where it is.
					scroller.forceFinished(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				isScrolling = true;
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The bounds let a fling travel at most to the first item (positive) or the last
				// (negative), while cyclic wheels get the full int range; for example, item 3 of
				// 10 with a row height of 48 allows 144 down and 288 up.
				int maxY = isCyclic ? 0x7FFFFFFF : currentItem * getItemHeight();
				int minY = isCyclic ? -maxY : -(getItemsCount() - 1 - currentItem) * getItemHeight();
				lastScrollY = 0;
				// The velocity is halved, which slows every fling.
				scroller.fling(0, 0, 0, (int) velocityY / 2, 0, 0, minY, maxY);
				isScrolling = true;
				postOnAnimation(scrollRunnable);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		linePaint.setStrokeWidth(2);
	}

	/** 甩动与对齐的动画 */
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			// The Scroller gives absolute positions, but doScroll needs the change since the last
			// frame.
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (more && !scroller.isFinished()) {
				postOnAnimation(this);
			} else if (scrollingOffset != 0) {
				justify();
			} else {
				isScrolling = false;
			}
		}
	};

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		// Clamps without notifying listeners; for example, index 30 with a new count of 28 becomes
		// 27.
		if (currentItem >= getItemsCount()) {
			currentItem = Math.max(0, getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Cyclic wrap: -1 with 12 items gives 11.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Row height is twice the text size, so a size of 24 gives 48.
		return TEXT_SIZE * 2;
	}

	/** 按像素移动，满一项高度就换到相邻的项 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		// Counts whole rows moved; the integer division truncates toward zero, so an offset of 100
		// with a row height of 48 gives 2 and leaves 4.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = getItemsCount();
		if (itemsCount == 0) {
			scrollingOffset = 0;
			return;
		}
		if (isCyclic) {
			pos = ((pos % itemsCount) + itemsCount) % itemsCount;
		} else if (pos < 0) {
			// Non-cyclic clamp: count becomes the number of steps actually taken, so the offset
			// left over stays consistent.
			count = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		// Saved first because setCurrentItem runs listeners that may call setAdapter on this
		// wheel, and setAdapter zeroes scrollingOffset.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset - count * itemHeight;
		// At either end of a non-cyclic wheel, any further outward pull is dropped and a running
		// fling stops.
		if (!isCyclic && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == itemsCount - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/** 对齐到最近的项 */
	private void justify() {
		int offset = scrollingOffset;
		int itemHeight = getItemHeight();
		// Beyond half a row, the target becomes the neighbouring row; for example, an offset of 30
		// with a row height of 48 becomes -18, and the +18 scroll brings the offset to 48, one
		// step back to the previous item with no remainder.
		if (Math.abs(offset) > itemHeight / 2) {
			offset += offset > 0 ? -itemHeight : itemHeight;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -offset, 200);
		postOnAnimation(scrollRunnable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		// An ACTION_UP that the detector did not consume, meaning no fling started, snaps the
		// wheel.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		itemPaint.setTextSize(TEXT_SIZE);
		// The width fits four digits or the adapter's longest item measured in digit widths,
		// whichever is larger, plus half a text size of padding on each side.
		int width = (int) itemPaint.measureText("0000") + TEXT_SIZE * 2;
		if (adapter != null && adapter.getMaximumLength() > 0) {
			width = Math.max(width, (int) (itemPaint.measureText("0") * adapter.getMaximumLength()) + TEXT_SIZE * 2);
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemsCount = getItemsCount();
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (itemsCount == 0) {
			return;
		}
		itemPaint.setTextSize(TEXT_SIZE);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		// Shifts the baseline so the middle of the text sits on the row's center.
		float textOffset = -(itemPaint.descent() + itemPaint.ascent()) / 2;
		// Paints one row past the visible half on each side, so rows sliding in during a scroll
		// are already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % itemsCount) + itemsCount) % itemsCount;
			} else if (index < 0 || index >= itemsCount) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			if (i == 0 && label != null) {
				text = text + label;
			}
			itemPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
			float y = centerY + i * itemHeight + scrollingOffset + textOffset;
			canvas.drawText(text, getWidth() / 2f, y, itemPaint);
		}
	}
}
