/*
 * ImageView that shows a circular crop of a bitmap, drawn into a new square bitmap.
 */
package com.norlano.updriving.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：setPicBitmap 把图片按短边裁成圆形显示
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPicBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// The diameter is the shorter side. The shader is anchored at the top left, so a 200x300
		// source shows its top 200x200 area, not the center.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// Pixels outside the circle stay transparent in ARGB_8888. A null bitmap returns early and
		// leaves the current image in place.
		new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		setImageBitmap(circle);
	}
}
