/*
 * Turns one view's touch stream into scale, drag and fling callbacks on the listener given to
 * setOnGestureListener. Every event goes first to a platform ScaleGestureDetector, whose onScale
 * forwards finite scale factors with their focus point. The switch then follows one pointer for
 * dragging. A drag starts only once that pointer has moved the touch slop, is not reported while a
 * scale is in progress, and ends on ACTION_UP with a fling if the velocity is high enough. The
 * listener is called without a null check, so it must be set before events arrive.
 */
package com.norlano.updriving.view.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * 双指缩放、单指拖动和甩动，交给 OnGestureListener
 */
public class ScaleDragDetector implements GestureDetector {
	private OnGestureListener mListener;
	private final ScaleGestureDetector mScaleDetector;
	private VelocityTracker mVelocityTracker;
	private final float mTouchSlop;
	private final float mMinimumVelocity;
	private boolean mIsDragging;
	private float mLastTouchX;
	private float mLastTouchY;
	/**
	 * -1 means no pointer is followed; ACTION_DOWN sets it and recycle clears it.
	 */
	private int mActivePointerId = -1;

	public ScaleDragDetector(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scaleFactor = detector.getScaleFactor();
				// A NaN or infinite factor is not passed on, and returning false tells the
				// detector the event was not handled.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
					return false;
				}
				mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event reaches the scale detector first, so isInProgress below already reflects
		// this event.
		mScaleDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mActivePointerId = ev.getPointerId(0);
				// Each gesture gets a fresh VelocityTracker, and recycle releases it on ACTION_UP
				// or ACTION_CANCEL.
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
				mLastTouchX = ev.getX();
				mLastTouchY = ev.getY();
				mIsDragging = false;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// 抬起的是当前跟踪的手指，就换成另一根
				int upIndex = ev.getActionIndex();
				if (ev.getPointerId(upIndex) == mActivePointerId) {
					// When the followed pointer lifts, the pointer at index 1 takes over if index
					// 0 went up, else the one at index 0. The last position is reset to the new
					// pointer so the next move does not jump.
					int newIndex = upIndex == 0 ? 1 : 0;
					mActivePointerId = ev.getPointerId(newIndex);
					mLastTouchX = ev.getX(newIndex);
					mLastTouchY = ev.getY(newIndex);
				}
				break;
			case MotionEvent.ACTION_MOVE: {
				int index = ev.findPointerIndex(mActivePointerId);
				// If the followed pointer is missing from this event, index 0 is used instead of
				// passing -1 to getX.
				if (index < 0) {
					index = 0;
				}
				float x = ev.getX(index);
				float y = ev.getY(index);
				float dx = x - mLastTouchX;
				float dy = y - mLastTouchY;
				if (!mIsDragging) {
					// Example: with a touch slop of 8, a move of dx 6, dy 6 has length about 8.49
					// and starts the drag. A move of dx 3, dy 4 (length 5) does not, and since the
					// last position is kept, later moves are still measured from the down point.
					mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
				}
				if (mIsDragging) {
					// While a scale runs, the drag position keeps following the finger but no
					// onDrag is sent.
					if (!mScaleDetector.isInProgress()) {
						mListener.onDrag(dx, dy);
					}
					mLastTouchX = x;
					mLastTouchY = y;
					if (mVelocityTracker != null) {
						mVelocityTracker.addMovement(ev);
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				if (mIsDragging && mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
					// Velocities are in pixels per second. The fling fires if either axis reaches
					// the minimum fling velocity, and it passes the negated velocities with the
					// last drag position.
					mVelocityTracker.computeCurrentVelocity(1000);
					float vX = mVelocityTracker.getXVelocity();
					float vY = mVelocityTracker.getYVelocity();
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
						mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
					}
				}
				recycle();
				break;
			case MotionEvent.ACTION_CANCEL:
				recycle();
				break;
		}
		return true;
	}

	private void recycle() {
		mActivePointerId = -1;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public boolean isScaling() {
		return mScaleDetector.isInProgress();
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		mListener = listener;
	}
}
