/*
 * Blurs a bitmap with a one-dimensional box average, first along every row and then along every
 * column. A second pixel array lets the column pass read the row pass's output. Alpha and each
 * color channel are averaged separately.
 */
package com.norlano.updriving.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊：对每个像素取半径范围内的平均色（横向、纵向各做一次盒式模糊）
 */
public class FastBlurUtils {

	/**
	 * @param source 原图
	 * @param radius 模糊半径，小于 1 时原样返回
	 * @param canReuseInBitmap 为 true 时直接改原图，否则先复制一份
	 */
	public static Bitmap doBlur(Bitmap source, int radius, boolean canReuseInBitmap) {
		if (source == null) {
			return null;
		}
		// A needed copy is made mutable in ARGB_8888 because setPixels below writes into the
		// bitmap. The copy can be null, which the next check returns.
		Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1 || bitmap == null) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] out = new int[w * h];
		// Row pass: each row has w pixels 1 apart, and rows start w apart.
		blur(pix, out, w, h, radius, 1, w);
		// Column pass with the roles swapped: each column has h pixels w apart, and columns start
		// 1 apart. The result goes back into pix.
		blur(out, pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** 沿一个方向模糊：每行 len 个像素，行内步长 step，行间步长 lineStep */
	private static void blur(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges, so n varies: with radius 2, pixel 0 averages
				// pixels 0 to 2 (n = 3) instead of 5 pixels.
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int c = in[base + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
