/*
 * Provides one shared DbUtils handle to a database that starts as a copy of the updriving.db
 * asset. On first use, getDB copies the asset into place, then opens it and keeps the handle. It
 * opens the database again only when the database path changes.
 */
package com.norlano.updriving.setting;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据库设置：题库、城市和记录都在同一个库中
 */
public class DbSetting {
	public static final String DB_NAME = "updriving.db";
	private static DbUtils db;
	private static File dbFile;

	public static synchronized DbUtils getDB(Context context) {
		// 按库文件缓存：应用数据目录换了（如测试中每次新建的应用）就重新打开
		File file = context.getDatabasePath(DB_NAME);
		if (db == null || !file.equals(dbFile)) {
			try {
				// 题库要先于任何打开库的操作放好，否则会建出一个空库
				createDataBase(context);
			} catch (IOException e) {
				LogUtils.e("复制数据库异常", e);
				// The error is rethrown unchecked, so getDB never returns a handle to a database
				// without the bundled data.
				throw new IllegalStateException("复制数据库异常", e);
			}
			// The application context is passed so that the cached handle is not tied to the
			// caller's activity.
			db = DbUtils.create(context.getApplicationContext(), DB_NAME);
			dbFile = file;
		}
		return db;
	}

	/**
	 * 库文件还不存在时，把 assets 中预置的 updriving.db（题库和城市）复制到应用的数据库目录
	 */
	public static synchronized void createDataBase(Context context) throws IOException {
		File file = context.getDatabasePath(DB_NAME);
		if (file.exists()) {
			return;
		}
		// The database directory may not exist yet on a fresh install.
		file.getParentFile().mkdirs();
		// 先写到临时文件，复制完整后再改名，中途失败不会留下半个库
		File tmpFile = new File(file.getPath() + ".tmp");
		InputStream in = context.getAssets().open(DB_NAME);
		OutputStream out = null;
		try {
			out = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			if (out != null) {
				out.close();
			}
			in.close();
		}
		if (!tmpFile.renameTo(file)) {
			throw new IOException("无法写入数据库文件 " + file);
		}
	}
}
