/*
 * Starts the camera, gallery picker and crop screens with startActivityForResult, and turns the
 * returned picture Uri into a readable file path. takePicture and cropPicture each create a new
 * file in PictureUtil.TEMP_DIR, record it in BSConstants.TempPath and ask the other app to write
 * there. The caller therefore reads TempPath in onActivityResult before starting another capture
 * or crop, because that replaces it. getPath first resolves the Uri through findPath and
 * getDataColumn, then falls back to copying the content into TEMP_DIR.
 */
package com.norlano.updriving.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.norlano.updriving.setting.BSConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、从相册选图、裁剪，以及把相册返回的 Uri 转成文件路径。
 * 拍照和裁剪的结果写到新的临时文件，路径放在 BSConstants.TempPath
 */
public class PicSelectCropUtils {
	/**
	 * Created on the first getInstance call. The class holds no other state: the current temp path
	 * lives in BSConstants.
	 */
	private static PicSelectCropUtils instance;

	public static PicSelectCropUtils getInstance() {
		if (instance == null) {
			instance = new PicSelectCropUtils();
		}
		return instance;
	}

	/** 新的临时图片文件，并记到 BSConstants.TempPath */
	private File newTempFile() {
		File dir = new File(PictureUtil.TEMP_DIR);
		dir.mkdirs();
		// Millisecond names give each capture a new file, so earlier temp files are kept unless
		// two calls fall in the same millisecond.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		BSConstants.TempPath = file.getAbsolutePath();
		return file;
	}

	/**
	 * 拍照，请求码 1，照片写到 BSConstants.TempPath
	 */
	public void takePicture(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera app writes the full-size photo to this file instead of
		// returning a thumbnail in the result Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newTempFile()));
		// Request code 1 is a literal here, unlike the BSConstants codes used by the other two
		// methods. onActivityResult must match on it.
		start(activity, intent, 1);
	}

	/**
	 * 从相册选一张图片：4.4 以下请求码 KITKAT_LESS，4.4 及以上 KITKAT_ABOVE
	 */
	public void selectPicture(Activity activity) {
		// Below KitKat GET_CONTENT is used. From KitKat on, OPEN_DOCUMENT returns document Uris
		// that findPath decodes through DocumentsContract. The two request codes let
		// onActivityResult tell which kind came back.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			start(activity, intent, BSConstants.getInstance().KITKAT_LESS);
		} else {
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			start(activity, intent, BSConstants.getInstance().KITKAT_ABOVE);
		}
	}

	/**
	 * 裁剪成正方形，请求码 INTENT_CROP，结果写到 BSConstants.TempPath
	 */
	public void cropPicture(Activity activity, Uri uri) {
		// If no app handles this crop action, start catches the exception and shows a toast
		// instead.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// The fixed 1:1 aspect and the 300x300 output give a square image.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		// With return-data false and EXTRA_OUTPUT, the bitmap stays out of the result Intent and
		// is read from TempPath instead.
		intent.putExtra("return-data", false);
		// newTempFile replaces TempPath. If uri pointed at the previous TempPath file, that path
		// is no longer recorded.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newTempFile()));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		start(activity, intent, BSConstants.getInstance().INTENT_CROP);
	}

	private void start(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			// Because the launch threw, onActivityResult is never called for this request. The
			// user only sees the toast.
			Toast.makeText(activity, "没有可用的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 相册返回的 Uri 对应的文件路径；content Uri 查不到可读的文件时，把图片复制到临时目录，返回副本路径；
	 * 都不行时返回 null
	 */
	public String getPath(Context context, Uri uri) {
		// findPath may return null, or a path that canRead rejects. For content Uris either case
		// falls back to copying the stream.
		String path = findPath(context, uri);
		// File Uris and other schemes never get the copy, so a null or unreadable path is returned
		// as it is.
		if ((path == null || !new File(path).canRead()) && "content".equalsIgnoreCase(uri.getScheme())) {
			path = copyToTemp(context, uri);
		}
		return path;
	}

	/** 把 content Uri 的内容复制到临时目录，返回副本路径；读不到时返回 null */
	private String copyToTemp(Context context, Uri uri) {
		File dir = new File(PictureUtil.TEMP_DIR);
		dir.mkdirs();
		// The file lives in TEMP_DIR, so PictureUtil.deleteTemPicture removes it along with the
		// other temp images.
		File file = new File(dir, "pick_" + System.currentTimeMillis() + ".jpg");
		try (InputStream in = context.getContentResolver().openInputStream(uri);
			 OutputStream out = new FileOutputStream(file)) {
			// openInputStream can return null, and the method then returns null without copying.
			if (in == null) {
				return null;
			}
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while opening or copying deletes the partial file and returns null.
			file.delete();
			return null;
		}
	}

	private String findPath(Context context, Uri uri) {
		// Document Uris are decoded by provider authority. docId has the form type:id, such as
		// "primary:DCIM/a.jpg" or "image:42".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String[] split = docId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// Only the primary volume maps to a path. Other volumes fall through to the final
				// null, and getPath then copies the content.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// 新系统的下载文档 id 可能直接是 "raw:" 加路径
				if (docId.startsWith("raw:")) {
					return docId.substring(4);
				}
				try {
					// A numeric docId is used as the row id in the public downloads table. A
					// non-numeric one throws, which yields null and again sends getPath to the
					// copy fallback.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
				// For media documents, the id after the colon is looked up by _ID in the external
				// images table. The type before the colon is not checked.
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
			}
			return null;
		}
		// Content Uris that are not documents are queried directly for the data column.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			// File Uris already carry the path.
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Reads the DATA column of the first matching row. It returns null when there is no row, the
	 * cursor is null, the column is missing or the query throws. The cursor is closed on every
	 * path.
	 */
	private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
