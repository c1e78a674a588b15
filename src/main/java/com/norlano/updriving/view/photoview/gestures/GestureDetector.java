/*
 * Touch gesture detector contract that consumes motion events, reports scaling, and forwards
 * gestures to a listener.
 */
package com.norlano.updriving.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	abstract boolean onTouchEvent(MotionEvent ev);

	abstract boolean isScaling();

	abstract void setOnGestureListener(OnGestureListener listener);
}
