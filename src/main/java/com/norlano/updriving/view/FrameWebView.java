/*
 * WebView subclass that only forwards the three standard constructors, so it can be declared in
 * layouts; it adds no behavior of its own.
 */
package com.norlano.updriving.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the article reading screen.
 */
public class FrameWebView extends WebView {

    public FrameWebView(Context context) {
        super(context);
    }

    public FrameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
