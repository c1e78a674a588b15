/*
 * Caches Serializable values with Java serialization, one file per key, under the application's
 * data cache directory. put and getAsObject log failures instead of throwing, and clear empties
 * the directory.
 */
package com.norlano.updriving.setting;

import com.norlano.updriving.base.BSApplication;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 数据缓存：每个键一个文件，存在数据缓存目录
 */
public class CacheSetting {
	private static CacheSetting instance;
	private final File dir;

	private CacheSetting(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static CacheSetting getInstance() {
		if (instance == null) {
			instance = new CacheSetting(new File(BSApplication.getInstance().DATA_CACHE_PATH));
		}
		return instance;
	}

	/**
	 * The key is used directly as the file name, so putting the same key again overwrites the
	 * earlier value.
	 */
	public void put(String key, Serializable value) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
			out.writeObject(value);
		} catch (Exception e) {
			LogUtils.e("缓存写入失败", e);
		}
	}

	/**
	 * Returns null both for a missing file and for a read or deserialization failure, so callers
	 * cannot tell the two apart.
	 */
	public Object getAsObject(String key) {
		File file = new File(dir, key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			LogUtils.e("缓存读取失败", e);
			return null;
		}
	}

	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
