/*
 * String helpers: emptiness checks, API addresses built from Url.url_base plus a string resource,
 * a stored or default image server address, ids, size labels and reading assets.
 */
package com.norlano.updriving.utils;

import android.content.Context;

import com.norlano.updriving.base.Url;
import com.norlano.updriving.entity.common.RequestUri;
import com.norlano.updriving.setting.BSConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

/**
 * 字符串工具
 */
public class StringFnUtils {

	public static boolean isEmpty(String str) {
		// Blank text and the literal "null" both count as empty, so a value that came through as
		// the text "null" is treated as missing.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** 接口地址：服务器地址加上接口路径 */
	public static String getUrl(Context context, int urlid) {
		return Url.url_base + context.getString(urlid);
	}

	/** 接口地址，并把地址中的 {key} 换成对应的值 */
	public static String getUrl(Context context, int urlid, List<RequestUri> uriList) {
		String url = getUrl(context, urlid);
		for (RequestUri uri : uriList) {
			// Every {key} occurrence is replaced. Placeholders with no matching entry stay in the
			// url, and a null list throws.
			url = url.replace("{" + uri.getKeyvar() + "}", String.valueOf(uri.getValuevar()));
		}
		return url;
	}

	/** 文件服务器地址 */
	public static String getImgFileUrl(Context context) {
		// An address saved under the key BSConstants.BaseImgUrl takes precedence; otherwise
		// Url.url_img is used.
		return PreferencesUtils.getString(context, BSConstants.getInstance().BaseImgUrl, Url.url_img);
	}

	public static String getUUID() {
		// Removing the dashes leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 字节数转成 KB 或 MB 文字 */
	public static String getbytes2kb(long bytes) {
		if (bytes >= 1024 * 1024) {
			// 1048576 bytes and up use MB, so 1572864 gives "1.50MB"; below that, 512 gives
			// "0.50KB".
			return String.format("%.2fMB", bytes / 1024f / 1024f);
		}
		return String.format("%.2fKB", bytes / 1024f);
	}

	/** 读取 assets 中的文本 */
	public static String getFromAssets(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A missing asset or a read error gives an empty string.
			return "";
		}
	}
}
