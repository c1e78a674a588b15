/*
 * Image view that zooms and pans its drawable through its own image matrix. mBaseMatrix fits the
 * drawable, centered, inside the padded view; it is rebuilt on every new drawable or frame change,
 * which also resets the zoom. mSuppMatrix holds the user's scale and translation on top, and the
 * product of the two is what gets drawn. Touches go to a double-tap detector and to the scale-drag
 * detector, which calls back onDrag, onScale and onFling; each change ends in checkBounds, which
 * recenters the image or closes gaps. canScrollHorizontally reports whether the zoomed image still
 * has content beyond either side.
 */
package com.norlano.updriving.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.norlano.updriving.view.photoview.gestures.GestureDetector;
import com.norlano.updriving.view.photoview.gestures.OnGestureListener;
import com.norlano.updriving.view.photoview.gestures.ScaleDragDetector;

/**
 * 可缩放的图片：双指缩放（1 到 3 倍）、拖动、甩动，双击在 1 倍和 2 倍间切换；
 * 放大后还能横向拖动时 ZoomPager 不翻页
 */
public class PhotoView extends ImageView implements OnGestureListener {
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	/**
	 * The fit-to-view transform; mSuppMatrix is applied after it, so scale values in mSuppMatrix
	 * are relative to the fitted size.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private GestureDetector mScaleDragDetector;
	private android.view.GestureDetector mDoubleTapDetector;
	private OverScroller mScroller;
	/**
	 * The last fling position in scroll coordinates, used to turn the Scroller's absolute
	 * positions into per-frame translations.
	 */
	private int mCurrentX, mCurrentY;

	public PhotoView(Context context) {
		super(context);
		// The call goes to the superclass so the matrix scale type is set before any drawable
		// arrives.
		super.setScaleType(ScaleType.MATRIX);
		mScroller = new OverScroller(context);
		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);
		mDoubleTapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2x the image jumps to 2x, otherwise back to 1x, around the tapped point;
				// passing target divided by the current scale makes onScale land exactly on the
				// target.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				onScale(target / getScale(), e.getX(), e.getY());
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			resetMatrix();
		}
		return changed;
	}

	/** 图片居中适应控件，缩放复原 */
	private void resetMatrix() {
		mSuppMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// When the view is not laid out yet or the drawable has no intrinsic size, the base stays
		// identity, and setFrame rebuilds it after layout.
		if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}

	/** 当前缩放倍数（相对适应控件的大小） */
	public float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		// Scaling is always applied evenly, so the x factor stands for both axes.
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		// Reuses mDrawMatrix and mDisplayRect, so the next call overwrites the returned rect.
		mDrawMatrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/** 图片比控件小的方向居中，比控件大的方向不留空边 */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		float deltaX = 0, deltaY = 0;
		if (rect.height() <= viewHeight) {
			// An image smaller than the view is centered; for example, a view 1000 high with an
			// image 600 high and top 300 gives deltaY -100, moving the top to 200.
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			// An image larger than the view has any edge that left a gap pulled back.
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}
		if (rect.width() <= viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
		applyMatrix();
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return false;
		}
		if (direction < 0) {
			// The half-pixel slack absorbs float rounding, so an image flush with the edge does
			// not report room to scroll.
			return rect.left < -0.5f;
		}
		return rect.right > getWidth() + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			// Without a drawable, events are left to the parent.
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new touch stops a running fling.
			mScroller.forceFinished(true);
		} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && getParent() != null) {
			// 双指缩放时不让 ZoomPager 翻页
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Both detectors get every event, so double-tap zoom and drags are recognized
		// independently.
		mDoubleTapDetector.onTouchEvent(event);
		mScaleDragDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// Drag reports during a pinch are dropped, since onScale moves the image then.
		if (mScaleDragDetector.isScaling()) {
			return;
		}
		mSuppMatrix.postTranslate(dx, dy);
		checkBounds();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// The scroll position is how far the image's left and top edges extend past the view; for
		// example, a width of 2000 in a 1000-wide view with left -300 gives sX 300 and a range of
		// 0..1000.
		int sX = Math.round(-rect.left);
		int sY = Math.round(-rect.top);
		int minX = sX, maxX = sX, minY = sY, maxY = sY;
		if (viewWidth < rect.width()) {
			minX = 0;
			maxX = Math.round(rect.width() - viewWidth);
		}
		if (viewHeight < rect.height()) {
			minY = 0;
			maxY = Math.round(rect.height() - viewHeight);
		}
		mCurrentX = sX;
		mCurrentY = sY;
		// A fling starts only when at least one axis has room to move.
		if (minX != maxX || minY != maxY) {
			mScroller.fling(sX, sY, (int) velocityX, (int) velocityY, minX, maxX, minY, maxY);
			postOnAnimation(mFlingRunnable);
		}
	}

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int newX = mScroller.getCurrX();
				int newY = mScroller.getCurrY();
				// Scroll position and image move in opposite directions, so a growing scroll x
				// moves the image left.
				mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
				checkBounds();
				mCurrentX = newX;
				mCurrentY = newY;
				// Repeats each frame until the Scroller finishes or a new touch stops it.
				postOnAnimation(this);
			}
		}
	};

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// The result is clamped to 1..3; for example, scale 2.5 with factor 1.5 targets 3 instead
		// of 3.75, so the applied factor is 1.2.
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
		float factor = target / scale;
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		checkBounds();
	}
}
