// Part of the small stand-in for the xUtils 2 library (not served by any registry), written from the app's calls.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the stages of one request, all on the main thread: onStart before it is sent,
 * onLoading while bytes go up or come down, then exactly one of onSuccess, onFailure or
 * onCancelled.
 */
public abstract class RequestCallBack<T> {

    private String requestUrl;

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
    }

    /** The URL being requested, query string included. */
    public String getRequestUrl() {
        return requestUrl;
    }

    /** Set by the request before onStart. */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
