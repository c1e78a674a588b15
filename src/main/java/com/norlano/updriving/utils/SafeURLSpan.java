/*
 * A URLSpan whose click swallows ActivityNotFoundException, plus a helper that parses HTML and
 * swaps every link span for one.
 */
package com.norlano.updriving.utils;

import android.content.ActivityNotFoundException;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;

/**
 * 链接点击时没有能打开它的应用也不会崩溃
 */
public class SafeURLSpan extends URLSpan {

	public SafeURLSpan(String url) {
		super(url);
	}

	@Override
	public void onClick(View widget) {
		try {
			super.onClick(widget);
		} catch (ActivityNotFoundException e) {
			// The exception is only logged, and the user sees no feedback.
			LogUtils.e("无法打开链接", e);
		}
	}

	/**
	 * 解析 HTML 文本，其中的链接换成 SafeURLSpan
	 */
	public static CharSequence parseSafeHtml(String html) {
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
		for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			int flags = text.getSpanFlags(span);
			// Each span is removed and re-added over the same range with the same flags, so the
			// link text and placement match the original.
			text.removeSpan(span);
			text.setSpan(new SafeURLSpan(span.getURL()), start, end, flags);
		}
		return text;
	}
}
