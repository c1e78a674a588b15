/*
 * Downscales an image file to fit within 720x1280 and writes it as a quality-80 JPEG in TEMP_DIR,
 * leaving the source untouched. deleteTemPicture later empties that shared directory.
 */
package com.norlano.updriving.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩：上传前把图片缩小并压成 JPEG 临时文件，页面关闭时删除临时文件
 */
public class PictureUtil {
	/** 临时图片目录：拍照、裁剪和压缩的图片都放在这里 */
	public static final String TEMP_DIR = Environment.getExternalStorageDirectory() + "/updriving/temp/";

	private static final int MAX_WIDTH = 720;
	private static final int MAX_HEIGHT = 1280;
	private static final int QUALITY = 80;

	/**
	 * 压缩图片到临时文件，返回临时文件路径；原图不变。读不出图片或写入失败时返回空串
	 */
	public static String pathCompress(String filePath) {
		if (filePath == null || !new File(filePath).isFile()) {
			return "";
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first decode only fills in the size. A zero or negative size means the file could
		// not be decoded as an image.
		BitmapFactory.decodeFile(filePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return "";
		}
		// Sampling only divides by powers of two, so the result can be well under the limit:
		// 1500x2000 needs 4 (750 is still over 720) and decodes to 375x500.
		options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			return "";
		}
		File dir = new File(TEMP_DIR);
		dir.mkdirs();
		// nanoTime keeps names distinct across rapid calls.
		File out = new File(dir, "compress_" + System.nanoTime() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
			fos.flush();
			return out.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// The bitmap is recycled on every path, after compress has finished writing.
			bitmap.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 缩小倍数：取 2 的幂，使宽高都不超过上限 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (options.outWidth / inSampleSize > reqWidth || options.outHeight / inSampleSize > reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 删除临时目录中的图片
	 */
	public static void deleteTemPicture() {
		// Deletes every file in TEMP_DIR, including the camera, crop and pick copies from
		// PicSelectCropUtils, not only compressed ones. listFiles is null when the directory does
		// not exist, and non-empty subdirectories are not removed.
		File[] files = new File(TEMP_DIR).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
