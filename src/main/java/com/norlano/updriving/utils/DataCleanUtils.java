/*
 * Recursively deletes the files and folders under a path.
 */
package com.norlano.updriving.utils;

import java.io.File;

/**
 * 本地缓存清除
 */
public class DataCleanUtils {

	/** 删除目录下的全部文件和子目录，目录本身保留 */
	public static void cleanCustomCache(String filePath) {
		if (StringFnUtils.isEmpty(filePath)) {
			return;
		}
		File[] files = new File(filePath).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Subdirectories are emptied first because File.delete fails on a non-empty directory.
			if (file.isDirectory()) {
				cleanCustomCache(file.getPath());
			}
			file.delete();
		}
	}
}
