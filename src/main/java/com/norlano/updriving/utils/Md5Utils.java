/*
 * Streams a file through MessageDigest in 8 KB chunks and formats the 16-byte MD5 result as hex.
 */
package com.norlano.updriving.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的 MD5 校验值
 */
public class Md5Utils {

	/** 文件内容的 MD5，32 位小写十六进制；读不到文件时返回空串 */
	public static String getFileMD5String(File file) {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking with 0xff keeps negative bytes positive, and %02x pads to two digits, so
				// 0x0a becomes "0a" and the whole result is 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (IOException | NoSuchAlgorithmException e) {
			return "";
		}
	}
}
