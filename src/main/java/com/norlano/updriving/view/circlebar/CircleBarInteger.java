/*
 * Draws a ring-shaped progress gauge: a pale full circle with an orange arc over it, both starting
 * at the top. setSweepAngle stores the arc's target angle, and setText stores the numeric text and
 * starts a two-second animation. Each frame of BarAnimation scales both toward their targets,
 * stores the angle for onDraw and passes the current whole number to the listener. The target
 * angle must be set before setText, since the animation reads it on every frame.
 */
package com.norlano.updriving.view.circlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleBarInteger extends View {
	/**
	 * Whole number last reported to the listener: the parsed text scaled by animation progress.
	 */
	private int mCount;
	/**
	 * Angle actually drawn by onDraw; mSweepAngle is the target it grows to during the animation.
	 */
	private float mSweepAnglePer;
	private float mSweepAngle;
	private float mColorWheelRadius;
	private float circleStrokeWidth;
	private float pressExtraStrokeWidth;
	private Paint mColorWheelPaint;
	private Paint mDefaultWheelPaint;
	private RectF mColorWheelRectangle = new RectF();
	private BarAnimation anim;

	private IntegerValueListener listener;

	private String mText;

	public CircleBarInteger(Context context) {
		super(context);
		init(null, 0);
	}

	public CircleBarInteger(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public CircleBarInteger(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// The ring is 15dp thick, and 2dp thicker while pressed.
		circleStrokeWidth = dip2px(getContext(), 15);
		pressExtraStrokeWidth = dip2px(getContext(), 2);

		// Set up the paint for the progress arc
		mColorWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mColorWheelPaint.setColor(0xFFE77E23);
		mColorWheelPaint.setStyle(Paint.Style.STROKE);
		mColorWheelPaint.setStrokeWidth(circleStrokeWidth);

		// Set up the paint for the background circle
		mDefaultWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDefaultWheelPaint.setColor(0xFFEEEFEF);
		mDefaultWheelPaint.setStyle(Paint.Style.STROKE);
		mDefaultWheelPaint.setStrokeWidth(circleStrokeWidth);

		mText = "0";

		mSweepAngle = 0;

		// Animation
		anim = new BarAnimation();
		anim.setDuration(2000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both arcs start at -90 degrees, which is the top, because Canvas angles run clockwise
		// from three o'clock; the background always spans the full 360.
		canvas.drawArc(mColorWheelRectangle, s90, 360, false,
				mDefaultWheelPaint);
		canvas.drawArc(mColorWheelRectangle, s90, mSweepAnglePer, false,
				mColorWheelPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int s = Math.min(w, h);
		setMeasuredDimension(s, s);
		// The square side s sets the ring's box. It is inset by the stroke plus the extra width on
		// the left and top, and ends at s minus that width on the right and bottom, so half of
		// even the pressed stroke stays inside the view. With s=300px at density 2 (30px stroke,
		// 4px extra), the box runs from 34 to 266.
		mColorWheelRadius = s - circleStrokeWidth - pressExtraStrokeWidth;
		mColorWheelRectangle.set(circleStrokeWidth + pressExtraStrokeWidth,
				circleStrokeWidth + pressExtraStrokeWidth,
				mColorWheelRadius,
				mColorWheelRadius);
	}

	@Override
	public void setPressed(boolean pressed) {
		if (pressed) {
			mColorWheelPaint.setColor(0xFFD6701D);
			mColorWheelPaint.setStrokeWidth(circleStrokeWidth
					+ pressExtraStrokeWidth);
			mDefaultWheelPaint.setStrokeWidth(circleStrokeWidth
					+ pressExtraStrokeWidth);
		} else {
			mColorWheelPaint.setColor(0xFFE77E23);
			mColorWheelPaint.setStrokeWidth(circleStrokeWidth);
			mDefaultWheelPaint.setStrokeWidth(circleStrokeWidth);
		}
		super.setPressed(pressed);
		invalidate();
	}

	private static final int s90 = -90;

	public class BarAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Before the end, both values scale linearly: text "80", sweep 288 and time 0.25 give
			// an angle of 72 and a count of 20. Text that does not parse as a number throws here.
			if (interpolatedTime < 1.0f) {
				mSweepAnglePer = mSweepAngle * interpolatedTime;
				mCount = (int) (Float.parseFloat(mText) * interpolatedTime);
				if (listener != null) {
					listener.setValueListener(mCount);
				}
			} else {
				mSweepAnglePer = mSweepAngle;
				// mText may be an integer or decimal string. A decimal such as "3.5" is truncated,
				// as in the frames before it.
				mCount = (int) Double.parseDouble(mText);
				if (listener != null) {
					listener.setValueListener(mCount);
				}
			}
			postInvalidate();
		}
	}

	public void startCustomAnimation() {
		startAnimation(anim);
	}

	public void setText(String text){
		mText = text;
		startAnimation(anim);
		
	}

	public void setSweepAngle(float sweepVaule) {
		mSweepAngle = sweepVaule;
	}

	public void setValueListener(IntegerValueListener listener) {
		this.listener = listener;
	}
	
	 public static int dip2px(Context context, float dipValue) {
		 float scale = context.getResources().getDisplayMetrics().density;
		 // Rounds to the nearest pixel: 15dp at density 1.5 gives 22.5 + 0.5 = 23.
		 return (int) (dipValue * scale + 0.5f);
	  } 
}
