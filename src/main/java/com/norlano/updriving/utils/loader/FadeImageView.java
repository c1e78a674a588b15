/*
 * ImageView that fades in over 300 ms whenever a bitmap is set.
 */
package com.norlano.updriving.utils.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * 加载到图片时淡入显示的 ImageView
 */
public class FadeImageView extends ImageView {

	public FadeImageView(Context context) {
		super(context);
	}

	public FadeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Runs on every setImageBitmap call, even for the same bitmap or null. setImageResource
		// and setImageDrawable do not fade.
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(300);
		startAnimation(fade);
	}
}
